/*
 * Contract for a file attached to a song: its path and path separator, size, modification time,
 * MIME type, description and a preferred flag. The content is exposed as a db4o Blob. Each
 * resource links back to its parent song.
 */
package org.talrorex.partyband.db.api;

import com.db4o.types.Blob;

public interface ISongResource {
    public String getFilePath();
    public void setFilePath(String filePath);
    public String getPathSeparator();
    public void setPathSeparator(String pathSeparator);
    public long getLength();
    public void setLength(long length);
    public long getLastModified();
    public void setLastModified(long lastModified);
    public Blob getBlob();
    public String getMimeType();
    public void setMimeType(String mime);
    public String getDescription();
    public void setDescription(String desc);
    public String getFileName();
    
    public boolean isPreferred();
    public void setPreferred(boolean p);
    
    public ISong getParent();
    public void setParent(ISong parent);
}
