/*
 * Checks ConcertUtils against concerts created through CreateConcertAction and filled through the
 * concert handler. It counts how many concerts played a song, decides whether a concert was the
 * first to play it, and checks that a created concert is still found after the database is
 * reopened.
 */
package org.talrorex.partyband.gui.concerts;

import java.util.Date;

import org.junit.Test;
import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.handlers.IConcertHandler;
import org.talrorex.partyband.db.api.queries.IConcertQuery;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.DbTestCase;

import static org.junit.Assert.*;

public class ConcertUtilsTest extends DbTestCase {

    @Test
    public void playedCountAndFirstPlayedFollowTheStoredConcerts() throws Exception {
        ISong yesterday = storeSong("Yesterday", "Beatles", file("y.txt", "C"));
        ISong help = storeSong("Help", "Beatles", file("h.txt", "A"));
        // The first argument is the concert date. Earlier's timestamp is the smaller of the two,
        // so earlier precedes later.
        IConcert earlier = CreateConcertAction.createConcert(new Date(1000000000000L), new Date(), "Pub", "");
        IConcert later = CreateConcertAction.createConcert(new Date(1100000000000L), new Date(), "Club", "");
        IConcertHandler handler = DbManager.getBandManager().getHandlersLookup().lookup(IConcertHandler.class);
        handler.addSong(earlier, yesterday);
        handler.addSong(later, yesterday);
        handler.addSong(later, help);

        // Yesterday was added to both concerts and Help only to the later one, giving counts of 2
        // and 1.
        assertEquals(2, ConcertUtils.getPlayedOnConcertsCount(yesterday));
        assertEquals(1, ConcertUtils.getPlayedOnConcertsCount(help));
        // Yesterday was first played at earlier. Help appears only at later, so later counts as
        // its first.
        assertTrue(ConcertUtils.isPlayedFirst(yesterday, earlier));
        assertFalse(ConcertUtils.isPlayedFirst(yesterday, later));
        assertTrue(ConcertUtils.isPlayedFirst(help, later));
    }

    @Test
    public void createdConcertIsThereAfterReopening() throws Exception {
        CreateConcertAction.createConcert(new Date(), new Date(), "Garden", "wedding");
        // Setting the container to the folder already in use reopens the database, so finding the
        // concert below shows that it was stored, not only held in memory.
        DbManager.setLocalContainer(DbManager.getLocalDir());

        IConcert garden = null;
        for (IConcert concert : DbManager.getBandManager().getQueriesLookup().lookup(IConcertQuery.class).getAllConcerts()) {
            if ("Garden".equals(concert.getLocation())) {
                garden = concert;
            }
        }
        // garden stays null if no concert has the location "Garden", and then this line throws.
        assertEquals("wedding", garden.getDescription());
        assertTrue(garden.getSongs().isEmpty());
    }
}
