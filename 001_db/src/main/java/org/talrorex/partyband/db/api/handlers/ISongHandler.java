/*
 * Also exports a song and attaches or detaches resources, with a flag on attach that controls
 * whether file data is imported. Two narrower methods each take a whole song but are named for
 * storing only its name or its author's name.
 */
package org.talrorex.partyband.db.api.handlers;

import org.talrorex.partyband.db.api.IDbChangeable;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;

/**
 * Persists songs and their resources; removal can also delete the song's resources.
 */
public interface ISongHandler extends IDbChangeable {
    public void storeSong(ISong song);
    public void removeSong(ISong song, boolean removeResources);
    public void exportSong(ISong song);

    public void addResource(ISong song, ISongResource resource, boolean importData);
    public void removeResource(ISong song, ISongResource resource);

    public void storeSongName(ISong song);
    public void storeAuthorName(ISong song);
}
