/*
 * Describes one file of a song: its path, MIME type, description, size, modification time,
 * preferred flag and owning song, plus the database blob that holds its content. The path is split
 * on a configurable separator to get the file name. The parent link lets a resource lead back to
 * its song.
 */
package org.talrorex.partyband.db.model;

import com.db4o.types.Blob;

import java.io.File;

import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;

/**
 * The blob stays null until the resource is stored; the database then gives it one.
 */
public class SongResource implements ISongResource {
    private String mimeType;
    private String filePath;
    /**
     * Defaults to the separator of the platform that builds the object. getFileName splits on it,
     * so a path written on another platform needs its own separator set.
     */
    private String pathSeparator = File.separator;
    private String description;
    /**
     * Stays 0, as does lastModified, unless the five-argument constructor or the setters give
     * values.
     */
    private long length;
    private long lastModified;
    private Blob blob;
    private boolean preferred;
    private ISong parent;

    public SongResource(String mimeType, String filePath, String description) {
        this.mimeType = mimeType;
        this.filePath = filePath;
        this.description = description;
    }

    public SongResource(String mimeType, String filePath, String description, long length, long lastModified) {
        // Chains to the short constructor so both constructors set the three text fields the same
        // way.
        this(mimeType, filePath, description);
        this.length = length;
        this.lastModified = lastModified;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getPathSeparator() {
        return pathSeparator;
    }

    @Override
    public void setPathSeparator(String pathSeparator) {
        this.pathSeparator = pathSeparator;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public Blob getBlob() {
        return blob;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setMimeType(String mime) {
        this.mimeType = mime;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String desc) {
        this.description = desc;
    }

    /**
     * The last part of the path, e.g. "song.mp3" for "/music/song.mp3".
     */
    @Override
    public String getFileName() {
        // lastIndexOf gives -1 when the separator is absent, so +1 yields 0 and the whole path
        // comes back, e.g. "song.mp3" for "song.mp3". A path that ends in the separator gives an
        // empty name.
        return filePath.substring(filePath.lastIndexOf(pathSeparator) + 1);
    }

    @Override
    public boolean isPreferred() {
        return preferred;
    }

    @Override
    public void setPreferred(boolean p) {
        this.preferred = p;
    }

    @Override
    public ISong getParent() {
        return parent;
    }

    @Override
    public void setParent(ISong parent) {
        this.parent = parent;
    }

}
