/*
 * Persists concerts and edits their song lists in a db4o container; after each list change the
 * list object itself is stored, and deletion removes the list before the concert.
 */
package org.talrorex.partyband.db.impl.handlers;

import com.db4o.ObjectContainer;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.handlers.IConcertHandler;

public class ConcertHandler implements IConcertHandler {

    private ObjectContainer db;

    public ConcertHandler(ObjectContainer db) {
        this.db = db;
    }

    @Override
    public void storeConcert(IConcert concert) {
        db.store(concert);
        // Stored as its own call so the list contents are written too.
        db.store(concert.getSongs());
    }

    @Override
    public void deleteConcert(IConcert concert) {
        db.delete(concert.getSongs());
        db.delete(concert);
    }

    @Override
    public void addSong(IConcert concert, ISong song) {
        concert.getSongs().add(song);
        db.store(concert.getSongs());
    }

    @Override
    public void addSong(IConcert concert, ISong song, int index) {
        // The index must be 0 to size, e.g. 0 to 3 for three songs, or List.add throws
        // IndexOutOfBoundsException.
        concert.getSongs().add(index, song);
        db.store(concert.getSongs());
    }

    @Override
    public void removeSong(IConcert concert, ISong song) {
        concert.getSongs().remove(song);
        db.store(concert.getSongs());
    }

    @Override
    public void setObjectContainer(ObjectContainer db) {
        this.db = db;
    }

}
