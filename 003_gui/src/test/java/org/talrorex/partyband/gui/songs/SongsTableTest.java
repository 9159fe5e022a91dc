/*
 * Tests SongsTable on the shared database. The filter combo in its actions panel should narrow the
 * table to songs lacking text, audio or a concert, or having full materials. The current-song
 * lookup, and the title of a MaterialsTableTitledPanel built on the table, should follow row
 * selection, a reload and a deletion.
 */
package org.talrorex.partyband.gui.songs;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.junit.Test;
import org.openide.util.NbBundle;
import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.handlers.IConcertHandler;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.DbTestCase;

import static org.junit.Assert.*;

public class SongsTableTest extends DbTestCase {

    @Test
    public void viewFiltersShowTheSongsTheyName() throws Exception {
        // The songs are built so that each filter leaves a different set: Full has text and audio,
        // TextOnly has only text, and AudioOnly has only an mp3.
        ISong full = storeSong("Full", "A", file("full.txt", "C"), file("full.mp3", "ID3"));
        storeSong("TextOnly", "A", file("text.txt", "C"));
        storeSong("AudioOnly", "A", file("audio.mp3", "ID3"));
        IConcert concert = FACTORY.createConcert(new Date(), "Pub", new ArrayList<ISong>(), new Date(), "");
        IConcertHandler concertHandler = DbManager.getBandManager().getHandlersLookup().lookup(IConcertHandler.class);
        concertHandler.storeConcert(concert);
        // Only Full is added to the concert, which makes it the one song the no-concert filter
        // hides.
        concertHandler.addSong(concert, full);

        SongsTable songsTable = new SongsTable();
        // The rows are read only after refreshData, which loads the songs stored above.
        songsTable.refreshData();
        JXTable table = find(songsTable, JXTable.class);
        // The combo is found inside the actions panel; its items are the localized filter names
        // from the bundle, so they are selected by those same strings.
        JComboBox<?> filters = find((JComponent) songsTable.getSongsActionsPanel(), JComboBox.class);

        assertEquals(Set.of("Full", "TextOnly", "AudioOnly"), shown(table));
        filters.setSelectedItem(NbBundle.getMessage(SongsTable.class, "NoTextFilter"));
        // The no-text filter keeps only AudioOnly, and the no-audio filter keeps only TextOnly.
        assertEquals(Set.of("AudioOnly"), shown(table));
        filters.setSelectedItem(NbBundle.getMessage(SongsTable.class, "NoAudioFilter"));
        assertEquals(Set.of("TextOnly"), shown(table));
        filters.setSelectedItem(NbBundle.getMessage(SongsTable.class, "NoConcertFilter"));
        assertEquals(Set.of("TextOnly", "AudioOnly"), shown(table));
        filters.setSelectedItem(NbBundle.getMessage(SongsTable.class, "FullSongsFilter"));
        // The full filter keeps only Full, the one song with both text and audio.
        assertEquals(Set.of("Full"), shown(table));
    }

    @Test
    public void aReloadOrADeleteDropsTheCurrentSong() throws Exception {
        storeSong("Kept", "B", file("kept.txt", "C"));
        SongsTable songsTable = new SongsTable();
        songsTable.refreshData();
        JXTable table = find(songsTable, JXTable.class);
        SongsTable.SongsModel model = (SongsTable.SongsModel) table.getModel();
        JXTitledPanel materials = find(new MaterialsTableTitledPanel(songsTable), JXTitledPanel.class);
        // The title the panel shows when no song is current, built from the same bundle pattern
        // with "---" in place of a song.
        String noSong = NbBundle.getMessage(MaterialsTableTitledPanel.class, "MaterialsTableTitledPanel.titlePanel.title", "---");

        // Selecting row 0 makes its song the current one in the lookup.
        table.setRowSelectionInterval(0, 0);
        ISong current = songsTable.getCurSongLkp().lookup(ISong.class);
        assertNotNull(current);
        table.clearSelection();
        // Clearing the selection keeps the last song current. Only refreshData clears it, and the
        // panel title then falls back to the placeholder.
        assertSame(current, songsTable.getCurSongLkp().lookup(ISong.class));
        songsTable.refreshData();
        assertNull(songsTable.getCurSongLkp().lookup(ISong.class));
        assertEquals(noSong, materials.getTitle());

        table.setRowSelectionInterval(0, 0);
        // Selecting again puts the song into the title.
        assertNotEquals(noSong, materials.getTitle());
        // a panel made while a song is current shows that song
        assertEquals(materials.getTitle(), find(new MaterialsTableTitledPanel(songsTable), JXTitledPanel.class).getTitle());
        // Deleting the current song through the model must clear the lookup and reset the title,
        // just as a reload does.
        model.deleteSong(songsTable.getCurSongLkp().lookup(ISong.class), false);
        assertNull(songsTable.getCurSongLkp().lookup(ISong.class));
        assertEquals(noSong, materials.getTitle());
    }

    private static Set<String> shown(JXTable table) {
        Set<String> names = new TreeSet<String>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // Column 0 holds the song name; getRowCount and getValueAt give the filtered view, and
            // the set ignores row order.
            names.add((String) table.getValueAt(row, 0));
        }
        return names;
    }
}
