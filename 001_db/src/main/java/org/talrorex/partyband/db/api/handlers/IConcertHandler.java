/*
 * Persists and deletes concerts and edits a concert's song list through the database. The indexed
 * overload takes the position after the song, the reverse of IConcert.addSong.
 */
package org.talrorex.partyband.db.api.handlers;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.IDbChangeable;
import org.talrorex.partyband.db.api.ISong;

public interface IConcertHandler extends IDbChangeable {
    public void storeConcert(IConcert concert);
    public void deleteConcert(IConcert concert);
    public void addSong(IConcert concert, ISong song);
    public void addSong(IConcert concert, ISong song, int index);
    public void removeSong(IConcert concert, ISong song);
}
