package org.talrorex.partyband.gui.concerts;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.queries.IConcertQuery;
import org.talrorex.partyband.gui.DbManager;

/**
 * Rules over the stored concerts, from the concert query of DbManager's band manager.
 */
public final class ConcertUtils {

    private ConcertUtils() {
    }

    private static Iterable<? extends IConcert> getAllConcerts() {
        return DbManager.getBandManager().getQueriesLookup().lookup(IConcertQuery.class).getAllConcerts();
    }

    /**
     * How many stored concerts hold the song.
     */
    public static int getPlayedOnConcertsCount(ISong song) {
        int count = 0;
        for (IConcert concert : getAllConcerts()) {
            // A concert counts once, however often the song appears in it.
            if (concert.getSongs().contains(song)) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when no stored concert dated before the given one holds the song.
     */
    public static boolean isPlayedFirst(ISong song, IConcert concert) {
        for (IConcert other : getAllConcerts()) {
            // before is strict, so a concert on the same date, and the given concert itself, never
            // count. Every stored concert needs a date.
            if (other.getDate().before(concert.getDate()) && other.getSongs().contains(song)) {
                return false;
            }
        }
        // Also true when no concert holds the song at all.
        return true;
    }
}
