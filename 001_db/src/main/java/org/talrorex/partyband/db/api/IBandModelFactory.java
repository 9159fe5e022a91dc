/*
 * Creates band model objects and the band manager behind interfaces, so callers never name the
 * concrete model classes. Song resources can be created in two forms: with or without a known file
 * length and modification time.
 */
package org.talrorex.partyband.db.api;

import com.db4o.ObjectContainer;

import java.util.Date;
import java.util.List;

public interface IBandModelFactory {
    public IInstrument createInstrument(String instrName);

    public IAuthor createAuthor(String name);

    public ISong createSong(String name, IAuthor author, List<IBandMember> singers, List<ISongResource> resources);

    public ISongResource createSongResource(String filePath, String mimeType, String desc);

    public ISongResource createSongResource(String filePath, long length, long lastModifiedTime, String mimeType, String desc);

    public IBandMember createBandMember(String name, List<? extends IInstrument> instruments);

    public IConcert createConcert(Date date, String location, List<ISong> songs, Date startHour, String desc);

    public IBandDescription createBandDescription(String name, List<? extends IBandMember> members);

    /**
     * Binds a new manager to the given db4o container; it can later be moved to another container
     * through setObjectContainer.
     */
    public IBandManager createBandManager(ObjectContainer db);
}
