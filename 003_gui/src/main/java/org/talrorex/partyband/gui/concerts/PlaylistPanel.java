/*
 * Shows a concert's songs as a two-column table of position and "name, author", with keyboard
 * bindings and a popup menu that run song actions. Each selection change rebuilds three lookups:
 * the selected songs, their resources, and the chord-text resources among them. The actions read
 * from these lookups, so they always act on the current selection. The table model reads
 * concert.getSongs() on every call, and refresh() repaints the table after that list has been
 * changed elsewhere.
 */
package org.talrorex.partyband.gui.concerts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.gui.AbstractSongTableModel;
import org.talrorex.partyband.gui.Utilities;
import org.talrorex.partyband.gui.songs.ActionsFactory;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.color.ColorUtil;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.renderer.LabelProvider;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class PlaylistPanel extends javax.swing.JPanel {
    /**
     * Resolved once when the class loads, so an IImporterServices implementation must already be
     * registered in the default lookup by then.
     */
    private static final IMimeTypeDetector mimeDetector = Lookup.getDefault().lookup(IImporterServices.class).getMimeDetector();
    private final IConcert concert;
    private final PlaylistModel playlistModel;
    /**
     * Writable side of selSongLkp; only the selection listener fills it.
     */
    private final InstanceContent selSongContent;
    private final Lookup selSongLkp;
    private final Action moveUpAction;
    private final Action moveDownAction;
    private final Action addAction;
    private final Action deleteAction;
    private final Action openTextAction;
    /**
     * Writable side of selSongsResourcesLkp, which holds the resources of the selected songs.
     */
    private final InstanceContent selSongsResourcesContent;
    private final AbstractLookup selSongsResourcesLkp;
    private final Action exportAction;
    private final Action playMp3Action;
    private final Action printAction;
    private final Action printPlaylistAction;
    /**
     * Writable side of selSongTextsLkp, which holds only the preferred chord-text resources of the
     * selected songs.
     */
    private final InstanceContent selSongTextsContent;
    private final AbstractLookup selSongTextsLkp;

    /**
     * Creates new form PlaylistPanel
     */
    public PlaylistPanel(IConcert concert) {
        this.concert=concert;
        // Must run first because it creates playlistTable, which every later step configures.
        initComponents();
        // The lookups are created before the actions because the factories receive them.
        selSongContent = new InstanceContent();
        selSongLkp = new AbstractLookup(selSongContent);
        selSongsResourcesContent = new InstanceContent();
        selSongsResourcesLkp = new AbstractLookup(selSongsResourcesContent);
        selSongTextsContent = new InstanceContent();
        selSongTextsLkp = new AbstractLookup(selSongTextsContent);
        addAction = ConcertActionsFactory.createAddAction(concert, this);
        // The last argument is the step: -1 moves the selection up one place, and 1 in the next
        // line moves it down.
        moveUpAction = ConcertActionsFactory.createMoveSongAction(NbBundle.getMessage(ConcertActionsPanel.class, "ACT_MoveUp"), NbBundle.getMessage(ConcertActionsPanel.class, "HINT_MoveUp"), concert, this, selSongLkp, -1);
        moveDownAction = ConcertActionsFactory.createMoveSongAction(NbBundle.getMessage(ConcertActionsPanel.class, "ACT_MoveDown"), NbBundle.getMessage(ConcertActionsPanel.class, "HINT_MoveDown"), concert, this, selSongLkp, 1);
        deleteAction = ConcertActionsFactory.createDeleteSongAction(concert, this, selSongLkp);
        exportAction = ConcertActionsFactory.createExportSongAction(selSongsResourcesLkp);
        // Several non-adjacent songs can be selected and passed together to the delete, export and
        // print actions.
        playlistTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        playlistTable.setHighlighters(new Highlighter[]{HighlighterFactory.createSimpleStriping()});
        // Each binding maps an action key to an action in the action map and a keystroke to that
        // key in the input map; Insert adds songs.
        playlistTable.getActionMap().put("AddSongsAction", addAction);
        playlistTable.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_INSERT, 0), "AddSongsAction"); // NOI18N

        playlistTable.getActionMap().put("MoveUpAction", moveUpAction);
        // Alt+Up and Alt+Down reorder the songs, leaving plain arrows for row navigation.
        playlistTable.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK), "MoveUpAction"); // NOI18N

        playlistTable.getActionMap().put("MoveDownAction", moveDownAction);
        playlistTable.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), "MoveDownAction"); // NOI18N

        playlistTable.getActionMap().put("DeleteSongAction", deleteAction);
        playlistTable.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0), "DeleteSongAction"); // NOI18N

        openTextAction = ActionsFactory.createOpenTextSongAction(selSongLkp);
        playlistTable.getActionMap().put("OpenTextAction", openTextAction);
        // Enter opens the song text, the same as a double-click.
        playlistTable.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0), "OpenTextAction"); // NOI18N

        playMp3Action = ActionsFactory.createPlayMp3SongAction(selSongLkp);
        playlistTable.getActionMap().put("PlayMp3Action", playMp3Action);
        playlistTable.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_SPACE, 0), "PlayMp3Action"); // NOI18N

        printAction = ActionsFactory.createPrintMaterialsAction(
                selSongTextsLkp,
                NbBundle.getMessage(ConcertActionsPanel.class, "ACT_PrintSelected"),
                NbBundle.getMessage(ConcertActionsPanel.class, "HINT_PrintSelected"));
        printPlaylistAction = ConcertActionsFactory.createPrintPlaylistAction(concert, this);
        Utilities.CustomColumnFactory customCF = new Utilities.CustomColumnFactory();
        Utilities.CustomColumnFactory.ColumnDescription orderColumn = new Utilities.CustomColumnFactory.ColumnDescription();
        // The prototype string is sized from the song count at construction, e.g. 12 songs gives
        // "12 . ", so the column fits the widest position number.
        orderColumn.prototypeDescription = new Utilities.CustomColumnFactory.PrototypeDescription(String.valueOf(concert.getSongs().size()) + " . ", 0.5f, 1.5f);
        orderColumn.componentProvider = new LabelProvider(SwingConstants.CENTER);
        customCF.setColumnDescription(columnIds[0], orderColumn);
        playlistTable.setColumnFactory(customCF);
        // Green mixed with the table background by a factor of .3, so played-first rows stay
        // readable.
        Color playedFirstC = ColorUtil.interpolate(Color.green, playlistTable.getBackground(), .3f);
        ColorHighlighter playedFirstH = new ColorHighlighter(new HighlightPredicate() {

            @Override
            @SuppressWarnings("element-type-mismatch")
            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                // Converts the view row to the model row before indexing concert.getSongs(), so
                // sorting or filtering cannot tint the wrong song.
                int modelRow = adapter.convertRowIndexToModel(adapter.row);
                return ConcertUtils.isPlayedFirst(concert.getSongs().get(modelRow), concert);
            }
        }, playedFirstC, null);
        playlistTable.addHighlighter(playedFirstH);
        // The model is set after the column factory so its columns are built with the custom order
        // column.
        playlistModel = new PlaylistModel();
        playlistTable.setModel(playlistModel);
        playlistTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Cleared first and then refilled, so the lookup holds exactly the current
                // selection and keeps nothing from the previous one.
                selSongContent.set(Collections.EMPTY_LIST, null);

                for (ISong song : Utilities.getSelectedSongs(playlistTable, playlistModel)) {
                    selSongContent.add(song);
                }

                selSongsResourcesContent.set(Collections.EMPTY_LIST, null);
                selSongTextsContent.set(Collections.EMPTY_LIST, null);

                for (ISongResource songRes : Utilities.getSelectedResources(playlistTable, playlistModel)) {
                    selSongsResourcesContent.add(songRes);

                    ISong parentSong = songRes.getParent();

                    // Only a resource equal to its song's preferred text-with-chords resource goes
                    // to the print lookup; resources without a parent song are skipped.
                    if (parentSong != null && songRes.equals(Utilities.getPreferredResourceOfType(parentSong, IMimeTypeDetector.ContentType.TEXT_WITH_CHORDS))) {
                        selSongTextsContent.add(songRes);
                    }
                }
            }
        });
    }

    public Lookup getSelSongLookup() {
        return selSongLkp;
    }

    public Lookup getSelResourcesLookup() {
        return selSongsResourcesLkp;
    }

    public Lookup getSelSongTextsLookup() {
        return selSongTextsLkp;
    }

    public void refresh() {
        playlistModel.refresh();
    }

    /**
     * Selects the single row at the view index and drops any other selection; JTable throws
     * IllegalArgumentException if the index is out of range.
     */
    public void setSelectedIndex(int index) {
        playlistTable.setRowSelectionInterval(index, index);
    }

    private void showPopupMenu(MouseEvent evt) {
        // Called on both press and release, because platforms differ on which mouse event is the
        // popup trigger.
        if (!evt.isPopupTrigger()) {
            return;
        }

        // Passes the click point so the selection can be adjusted before the actions read the
        // lookups.
        Utilities.assureSelected(playlistTable, evt.getPoint());

        JPopupMenu popup = new JPopupMenu();
        Utilities.addAction2Popup(popup, openTextAction);
        Utilities.addAction2Popup(popup, playMp3Action);

        // Separators are not MenuElements, so this counts menu items only; a separator is added
        // only when the group before it added items, so the menu never starts with one.
        int popupItemsCount = popup.getSubElements().length;
        if (popupItemsCount > 0) {
            popup.add(new JSeparator());
            popupItemsCount = popup.getSubElements().length;
        }

        Utilities.addAction2Popup(popup, addAction);
        Utilities.addAction2Popup(popup, deleteAction);

        // Compares with the count taken after the last separator, so a separator follows the
        // add/delete group only if that group added something.
        if (popup.getSubElements().length > popupItemsCount) {
            popup.add(new JSeparator());
            popupItemsCount = popup.getSubElements().length;
        }

        Utilities.addAction2Popup(popup, moveUpAction);
        Utilities.addAction2Popup(popup, moveDownAction);

        // No recount is needed here, because no later group is followed by a separator.
        if (popup.getSubElements().length > popupItemsCount) {
            popup.add(new JSeparator());
        }

        Utilities.addAction2Popup(popup, exportAction);
        Utilities.addAction2Popup(popup, printAction);
        Utilities.addAction2Popup(popup, printPlaylistAction);
        popup.show(playlistTable, evt.getX(), evt.getY());
    }

    public JTable getPlaylistTable() {
        return playlistTable;
    }

    /**
     * Reads the concert's live song list on every call and keeps no copy, so refresh() is enough
     * after the list changes.
     */
    private class PlaylistModel extends AbstractSongTableModel {

        @Override
        public String getColumnName(int column) {
            return columnIds[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public int getRowCount() {
            return concert.getSongs().size();
        }

        @Override
        public int getColumnCount() {
            return columnIds.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                // The position is 1-based, e.g. model row 0 shows "1.".
                return rowIndex + 1 + ".";
            }

            ISong song = concert.getSongs().get(rowIndex);
            // A null entry in the song list shows as "deleted"; a song that is present must have a
            // non-null author.
            return song != null ? song.getName() + ", " + song.getAuthor().getName() : "deleted";
        }

        public void refresh() {
            // Signals a full data change, which also makes JTable clear its selection, so the
            // lookups are emptied through the selection listener.
            fireTableDataChanged();
        }

        /**
         * Takes a model index, not a view index.
         */
        public ISong getSongAtRow(int index) {
            return concert.getSongs().get(index);
        }
    }
    /**
     * Each id also serves as its column's name; index 0 is the position column that gets the
     * custom description.
     */
    private static final String[] columnIds = {"positionColumn", "songAuthorColumn"};

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        playlistTable = new org.jdesktop.swingx.JXTable();
        actionsPane = new org.jdesktop.swingx.JXCollapsiblePane();

        setLayout(new java.awt.BorderLayout());

        // The last column (song and author) takes up any spare width.
        playlistTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
        playlistTable.setShowHorizontalLines(false);
        playlistTable.setShowVerticalLines(false);
        // No header is shown, so the column names are never displayed.
        playlistTable.setTableHeader(null);
        playlistTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                playlistTableMouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                playlistTableMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                playlistTableMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(playlistTable);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
        add(actionsPane, java.awt.BorderLayout.AFTER_LINE_ENDS);
    }// </editor-fold>//GEN-END:initComponents

    private void playlistTableMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_playlistTableMousePressed
        showPopupMenu(evt);
    }//GEN-LAST:event_playlistTableMousePressed

    private void playlistTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_playlistTableMouseClicked
        // A double-click opens the text only if the action is enabled for the current selection;
        // the action is given a null event.
        if (evt.getClickCount() == 2 && openTextAction.isEnabled()) {
            openTextAction.actionPerformed(null);
        }
    }//GEN-LAST:event_playlistTableMouseClicked

    private void playlistTableMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_playlistTableMouseReleased
        showPopupMenu(evt);
    }//GEN-LAST:event_playlistTableMouseReleased
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXCollapsiblePane actionsPane;
    private javax.swing.JScrollPane jScrollPane1;
    private org.jdesktop.swingx.JXTable playlistTable;
    // End of variables declaration//GEN-END:variables
}
