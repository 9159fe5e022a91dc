/*
 * Default factory that maps each interface creation method onto a model class constructor, passing
 * the arguments through, and creates a BandManager for a given container. Each call returns a new
 * object.
 */
package org.talrorex.partyband.db.impl;

import com.db4o.ObjectContainer;

import java.util.Date;
import java.util.List;

import org.talrorex.partyband.db.api.IAuthor;
import org.talrorex.partyband.db.api.IBandDescription;
import org.talrorex.partyband.db.api.IBandManager;
import org.talrorex.partyband.db.api.IBandMember;
import org.talrorex.partyband.db.api.IBandModelFactory;
import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.IInstrument;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.model.Author;
import org.talrorex.partyband.db.model.BandDescription;
import org.talrorex.partyband.db.model.BandMember;
import org.talrorex.partyband.db.model.Concert;
import org.talrorex.partyband.db.model.Instrument;
import org.talrorex.partyband.db.model.Song;
import org.talrorex.partyband.db.model.SongResource;

public class BandModelFactory implements IBandModelFactory {
    public IInstrument createInstrument(String name) {
        return new Instrument(name);
    }

    public IBandDescription createBandDescription(String name, List<? extends IBandMember> members) {
        return new BandDescription(name, members);
    }

    /**
     * The instrument list is passed to BandMember exactly as given.
     */
    public IBandMember createBandMember(String name, List<? extends IInstrument> playsOn) {
        return new BandMember(name, playsOn);
    }

    public ISong createSong(String name, IAuthor author, List<IBandMember> singers, List<ISongResource> songResources) {
        return new Song(name, author, singers, songResources);
    }

    public IConcert createConcert(Date date, String location, List<ISong> songs, Date startHour, String description) {
        return new Concert(date, location, songs, startHour, description);
    }

    public ISongResource createSongResource(String filePath, String mimeType, String desc) {
        // The model constructor takes the MIME type first, then the path and description, so its
        // argument order differs from this method's.
        return new SongResource(mimeType, filePath, desc);
    }

    /**
     * Each call builds a new manager with its own query and handler objects, so two managers from
     * this factory share none of them.
     */
    public IBandManager createBandManager(ObjectContainer db) {
        return new BandManager(db);
    }

    @Override
    public ISongResource createSongResource(String filePath,
                                            long length,
                                            long lastModified,
                                            String mimeType,
                                            String description) {
        // Same reordering as the short overload, with length and modification time appended at the
        // end.
        return new SongResource(mimeType, filePath, description, length, lastModified);
    }

    /**
     * Only the name is supplied; the author is not stored here.
     */
    public IAuthor createAuthor(String name) {
        return new Author(name);
    }

}
