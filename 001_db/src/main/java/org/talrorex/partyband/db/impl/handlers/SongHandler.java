/*
 * Persists songs and their resources in a db4o container, passing all resource work (storing with
 * file import, deletion, export to file) to a resource handler fetched lazily from the band
 * manager's handler lookup. Song objects and their resource lists are written to the container
 * directly. Adding or removing a single resource stores only the resource list, not the whole
 * song.
 */
package org.talrorex.partyband.db.impl.handlers;

import com.db4o.ObjectContainer;

import org.talrorex.partyband.db.api.IBandManager;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongHandler;
import org.talrorex.partyband.db.api.handlers.ISongResourceHandler;

public class SongHandler implements ISongHandler {

    private ObjectContainer db;
    private final IBandManager manager;
    /**
     * Cached by getResHandler on first use; null until then.
     */
    private ISongResourceHandler resHandler;

    public SongHandler(ObjectContainer db, IBandManager manager) {
        this.db = db;
        this.manager = manager;
    }

    @Override
    public void removeSong(ISong song, boolean removeResources) {
        // With removeResources false, only the song object is deleted and its resources stay in
        // the container.
        if (removeResources) {
            for (ISongResource curRes : song.getResources()) {
                if (curRes != null) {
                    getResHandler().delete(curRes);
                }
            }
        }
        db.delete(song);
    }

    @Override
    public void storeSong(ISong song) {
        for (ISongResource curRes : song.getResources()) {
            getResHandler().store(curRes);
        }
        db.store(song);
    }

    private ISongResourceHandler getResHandler() {
        if (resHandler == null) {
            resHandler = manager.getHandlersLookup().lookup(ISongResourceHandler.class);
        }
        return resHandler;
    }

    @Override
    public void exportSong(ISong song) {
        for (ISongResource curRes : song.getResources()) {
            getResHandler().exportFromDbToFile(curRes);
        }
    }

    @Override
    public void addResource(ISong song, ISongResource songRes, boolean importData) {
        if (importData) {
            // With importData false the resource is only linked to the song; its file is not read
            // into the database here.
            getResHandler().store(songRes);
        }
        song.getResources().add(songRes);
        db.store(song.getResources());
    }

    @Override
    public void removeResource(ISong song, ISongResource songRes) {
        song.getResources().remove(songRes);
        getResHandler().delete(songRes);
        db.store(song.getResources());
    }

    @Override
    public void storeSongName(ISong song) {
        db.store(song);
    }

    @Override
    public void storeAuthorName(ISong song) {
        db.store(song.getAuthor());
    }

    @Override
    public void setObjectContainer(ObjectContainer db) {
        this.db = db;
    }

}
