/*
 * Checks Utilities' static helpers without a database: matching a song by name or author, picking
 * the preferred resource of a content type, keeping a table selection when a popup opens on a
 * selected row, and padding numbers with zeros.
 */
package org.talrorex.partyband.gui;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;
import org.openide.util.Lookup;
import org.talrorex.partyband.db.api.IBandMember;
import org.talrorex.partyband.db.api.IBandModelFactory;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.importer.api.IMimeTypeDetector.ContentType;

import static org.junit.Assert.*;

public class UtilitiesTest {

    private final IBandModelFactory factory = Lookup.getDefault().lookup(IBandModelFactory.class);

    private ISongResource resource(String path, long lastModified, String mime) {
        // Every resource has length 1 and no further data; only path, modification time and MIME
        // type vary between tests.
        return factory.createSongResource(path, 1, lastModified, mime, null);
    }

    @Test
    public void songMatchesThroughTheNameEncoder() {
        ISong song = factory.createSong("Rock-n Roll", factory.createAuthor("Mötley Crüe"),
                new ArrayList<IBandMember>(), new ArrayList<ISongResource>());
        // The query is compared through the name encoder. "rock_n_roll" is expected to match the
        // name "Rock-n Roll", and "motley" is expected to match the author "Mötley Crüe" despite
        // the umlauts.
        assertTrue(Utilities.isSongMatch(song, "rock_n_roll"));
        assertTrue(Utilities.isSongMatch(song, "motley"));
        assertFalse(Utilities.isSongMatch(song, "queen"));
        ISong noAuthor = factory.createSong(null, null, new ArrayList<IBandMember>(), new ArrayList<ISongResource>());
        // A song with neither name nor author must give false, not throw.
        assertFalse(Utilities.isSongMatch(noAuthor, "x"));
    }

    @Test
    public void preferredResourceOfAType() {
        ISongResource old = resource("/a/old.txt", 1, "text/plain");
        ISongResource newer = resource("/a/new.txt", 5, "text/plain");
        ISongResource mp3 = resource("/a/song.mp3", 9, "audio/mpeg");
        ISong song = factory.createSong("S", null, new ArrayList<IBandMember>(),
                new ArrayList<ISongResource>(Arrays.asList(old, newer, mp3)));

        // With no resource flagged, the newer text (modified at 5 against 1) is chosen. The mp3 is
        // newer still but is not text.
        assertSame(newer, Utilities.getTextWithChords(song));
        old.setPreferred(true);
        // Once old is flagged preferred, the flag wins over its earlier modification time.
        assertSame(old, Utilities.getTextWithChords(song));
        assertSame(mp3, Utilities.getAudio(song));
        assertNull(Utilities.getVideo(song));
    }

    @Test
    public void aPopupOutsideTheSelectionSelectsItsRowAlone() {
        JTable table = new JTable(3, 1);
        table.setRowSelectionInterval(0, 1);
        // The point with y = 1 lies in row 0, which is already selected, so the selection of rows
        // 0 and 1 is kept.
        Utilities.assureSelected(table, new Point(1, 1));
        assertArrayEquals(new int[] {0, 1}, table.getSelectedRows());
        // The point with y = 2 × rowHeight + 1 falls in row 2, outside the selection, so row 2
        // becomes the only selected row.
        Utilities.assureSelected(table, new Point(1, 2 * table.getRowHeight() + 1));
        assertArrayEquals(new int[] {2}, table.getSelectedRows());
    }

    @Test
    public void numbersArePaddedWithZeros() {
        // 7 at width 3 becomes "007"; 123 fills the width exactly; 1234 needs four digits and must
        // throw IllegalArgumentException.
        assertEquals("007", Utilities.getStringNumber(7, 3));
        assertEquals("123", Utilities.getStringNumber(123, 3));
        try {
            Utilities.getStringNumber(1234, 3);
            fail("four digits do not fit in three");
        } catch (IllegalArgumentException expected) {
        }
    }
}
