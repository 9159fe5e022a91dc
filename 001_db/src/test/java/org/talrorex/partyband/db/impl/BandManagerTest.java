/*
 * Tests the band manager against a real embedded db4o file in a fresh temporary folder for each
 * test. Each test stores data through the handlers, often closes and reopens the file, and then
 * checks the result through the queries. Handlers and queries come from the manager's two lookups,
 * and storeSong builds songs from files written into the same folder.
 */
package org.talrorex.partyband.db.impl;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.talrorex.partyband.db.api.IBandManager;
import org.talrorex.partyband.db.api.IBandModelFactory;
import org.talrorex.partyband.db.api.IBandMember;
import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.IConcertHandler;
import org.talrorex.partyband.db.api.handlers.ISongHandler;
import org.talrorex.partyband.db.api.handlers.ISongResourceHandler;
import org.talrorex.partyband.db.api.queries.IAuthorQuery;
import org.talrorex.partyband.db.api.queries.IConcertQuery;
import org.talrorex.partyband.db.api.queries.ISongQuery;
import org.talrorex.partyband.db.api.queries.ISongResourceQuery;

import static org.junit.Assert.*;

public class BandManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Lookup returns null when no factory is registered, and then open fails at createBandManager.
     */
    private final IBandModelFactory factory = Lookup.getDefault().lookup(IBandModelFactory.class);
    private ObjectContainer db;
    private IBandManager manager;

    @Before
    public void open() throws IOException {
        EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
        // Blob contents go into a resources directory beside the database file, inside the same
        // temporary folder, so nothing outlives the test.
        config.file().blobPath(new File(tmp.getRoot(), "resources").getPath());
        db = Db4oEmbedded.openFile(config, new File(tmp.getRoot(), "partyband.db").getPath());
        manager = factory.createBandManager(db);
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Closing and opening the same file forces later reads to come from disk rather than from
     * objects still held in memory.
     */
    private void reopen() throws IOException {
        close();
        open();
    }

    private <T> T handler(Class<T> type) {
        return manager.getHandlersLookup().lookup(type);
    }

    private <T> T query(Class<T> type) {
        return manager.getQueriesLookup().lookup(type);
    }

    private File file(String name, String content) throws IOException {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    /**
     * Each file becomes a text/plain resource with its path, size and modification time and no
     * description. Calling it with no files stores a song that has no resources.
     */
    private ISong storeSong(String name, String author, File... files) {
        List<ISongResource> resources = new ArrayList<ISongResource>();
        for (File f : files) {
            resources.add(factory.createSongResource(f.getPath(), f.length(), f.lastModified(), "text/plain", null));
        }
        ISong song = factory.createSong(name, factory.createAuthor(author), new ArrayList<IBandMember>(), resources);
        handler(ISongHandler.class).storeSong(song);
        return song;
    }

    @Test
    public void songWithResourcesIsFoundWithItsDataAfterReopen() throws IOException {
        File text = file("Yesterday.txt", "C G Am F");
        storeSong("Yesterday", "Beatles", text, file("Yesterday.mp3", "sound"));
        // Deleting the source file means the export below can only succeed from the content stored
        // in the database.
        assertTrue(text.delete());
        reopen();

        List<? extends ISong> songs = query(ISongQuery.class).getAllSongs();
        assertEquals(1, songs.size());
        ISong song = songs.get(0);
        assertEquals("Beatles", song.getAuthor().getName());
        assertEquals(2, song.getResources().size());
        ISongResource res = song.getResources().get(0);
        // Identity, not equality: the resource loaded after reopening points to the very song
        // object the query returned.
        assertSame(song, res.getParent());
        assertEquals("Yesterday.txt", res.getFileName());
        // Exporting writes the stored bytes back to the resource's path, recreating the deleted
        // file.
        handler(ISongResourceHandler.class).exportFromDbToFile(res);
        assertEquals("C G Am F", new String(Files.readAllBytes(text.toPath()), "UTF-8"));
    }

    @Test
    public void removeSongDeletesItsResourcesOnlyWhenAsked() throws IOException {
        File kept = file("a.txt", "a");
        File dropped = file("b.txt", "b");
        ISong keep = storeSong("Keep", "X", kept);
        ISong drop = storeSong("Drop", "Y", dropped);
        ISongResource droppedRes = drop.getResources().get(0);
        // With false, the song goes but its resource stays findable by path. With true, the
        // resource is removed too, as the checks below expect.
        handler(ISongHandler.class).removeSong(keep, false);
        handler(ISongHandler.class).removeSong(drop, true);
        reopen();

        assertTrue(query(ISongQuery.class).getAllSongs().isEmpty());
        ISongResourceQuery resQuery = query(ISongResourceQuery.class);
        assertEquals(1, resQuery.findSongResources(kept.getPath()).size());
        assertTrue(resQuery.findSongResources(dropped.getPath()).isEmpty());
        // droppedRes is the object held from before the reopen. The third argument is the
        // tolerance of the double comparison, so the status must be exactly -1.
        assertEquals(-1, droppedRes.getBlob().getStatus(), 0);
    }

    @Test
    public void authorStoredThroughSongIsFoundByName() {
        // A song with no files still stores its author, which the author query then finds by exact
        // name.
        storeSong("Help", "Beatles");
        assertEquals("Beatles", query(IAuthorQuery.class).findAuthor("Beatles").getName());
        assertNull(query(IAuthorQuery.class).findAuthor("Queen"));
    }

    @Test
    public void concertSongsAreAddedMovedRemovedAndKeptAndADeletedSongIsGone() throws IOException {
        // The handler calls trace [A], [A, B], [A, B, C], then [A, B], [C, A, B] and [C, B].
        // Deleting song B afterwards leaves its slot in the concert, and that slot reads back as
        // null.
        ISong a = storeSong("A", "X"), b = storeSong("B", "X"), c = storeSong("C", "X");
        IConcert concert = factory.createConcert(new Date(), "Pub", new ArrayList<ISong>(), new Date(), "");
        IConcertHandler handler = handler(IConcertHandler.class);
        handler.storeConcert(concert);
        handler.addSong(concert, a);
        handler.addSong(concert, b);
        handler.addSong(concert, c);
        handler.removeSong(concert, c);
        handler.addSong(concert, c, 0);
        handler.removeSong(concert, a);
        handler(ISongHandler.class).removeSong(b, true);
        reopen();

        List<? extends IConcert> concerts = query(IConcertQuery.class).getAllConcerts();
        assertEquals(1, concerts.size());
        List<String> names = new ArrayList<String>();
        for (ISong song : concerts.get(0).getSongs()) {
            names.add(song != null ? song.getName() : null);
        }
        assertEquals(Arrays.asList("C", null), names);
    }

    @Test
    public void concertsAreFoundByLocationAndDate() {
        IConcertHandler handler = handler(IConcertHandler.class);
        // Four concerts are stored, at Pub and Club, 30 and 5 days ago. One more Pub concert lies
        // 5 days ahead.
        for (int daysAgo : new int[] {30, 5}) {
            for (String location : new String[] {"Pub", "Club"}) {
                handler.storeConcert(factory.createConcert(daysAgo(daysAgo), location, new ArrayList<ISong>(), null, null));
            }
        }
        handler.storeConcert(factory.createConcert(daysAgo(-5), "Pub", new ArrayList<ISong>(), null, null));
        IConcertQuery concertQuery = query(IConcertQuery.class);

        // A Date argument matches Pub concerts after that date, so the ones 5 days ago and 5 days
        // ahead count as 2.
        assertEquals(2, concertQuery.findConcerts(daysAgo(10), "Pub").size());
        // A day count covers only the past 10 days, so the future Pub concert is left out and 1
        // remains.
        assertEquals(1, concertQuery.findConcerts(10, "Pub").size());
        // Both Club concerts, 30 and 5 days ago, fall within 40 days.
        assertEquals(2, concertQuery.findConcerts(40, "Club").size());
    }

    /**
     * A negative count gives a date in the future, e.g. -5 means five days from now.
     */
    private static Date daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return cal.getTime();
    }
}
