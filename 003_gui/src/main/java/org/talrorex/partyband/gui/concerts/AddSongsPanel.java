/*
 * Shows a searchable list of songs from which the user picks several to add, and reports the picks
 * back to the caller. Each edit in the search field restarts a one-shot 250 ms timer. When it
 * fires, blank text swaps a hint label into the scroll pane, while other text runs a song query
 * and installs a fresh SongListModel of the matches. The caller hands over its add button through
 * attachAddButton; from then on that button is enabled only while the list has a selection.
 * getSelectedSongs maps the sorted view rows back to songs.
 */
package org.talrorex.partyband.gui.concerts;

import com.db4o.query.Predicate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.queries.ISongQuery;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.Utilities;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.INameEncoder;
import org.jdesktop.swingx.JXTextField;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class AddSongsPanel extends javax.swing.JPanel {

    private JButton addButton;
    /**
     * Resolved once when the class loads, from the band manager's query lookup, and shared by
     * every panel instance.
     */
    private final static ISongQuery songQuery =
            DbManager.getBandManager().getQueriesLookup().lookup(ISongQuery.class);
    private static final INameEncoder nameEncoder =
            Lookup.getDefault().lookup(IImporterServices.class).getNameEncoder();
    /**
     * Hint label that takes the list's place in the scroll pane while the search text is blank.
     */
    private JXTextField searchTipText;
    /**
     * Records which view the scroll pane shows. It starts false to match initComponents, which
     * puts songList in the viewport, so the final constructor call really swaps in the hint.
     */
    private boolean filterEmptyMode = false;

    /**
     * Debounces typing: because each change calls restart(), the search runs once, 250 ms after
     * the last keystroke, on the event thread.
     */
    private final Timer searchTimer;
    
    /** Creates new form AddSongsPanel */
    public AddSongsPanel() {
        initComponents();
        searchTipText = new JXTextField(NbBundle.getMessage(AddSongsPanel.class, "AddSongsPanel.searchTipText")); // NOI18N
        searchTipText.setHorizontalAlignment(JTextField.CENTER);
        songList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // With a row sorter the view order can differ from the model order, which is why
        // getSelectedSongs converts each index.
        songList.setAutoCreateRowSorter(true);
        songList.setHighlighters(HighlighterFactory.createSimpleStriping());
        // The elements are strings that all start with the same HTML prefix, so ascending order
        // follows the song name first.
        songList.setSortOrder(SortOrder.ASCENDING);
        // Every selection change re-evaluates whether the add button may be enabled.
        songList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                checkValidity();
            }
        });

        searchTimer = new Timer(250, new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Blank text only hides the list behind the hint; the previous model stays in
                // place until the next non-blank search.
                String searchText = searchField.getText().trim();
                if (searchText.isEmpty()) {
                    setFilterEmptyMode(true);
                }
                else {                    
                    // The model is replaced before the list is put back in the viewport, so the
                    // list reappears with the new matches rather than the old ones.
                    setFilterText(searchText);
                    setFilterEmptyMode(false);

                    // A single match is selected at once, and through the selection listener this
                    // enables the add button without a click.
                    if (songList.getElementCount() == 1) {
                        songList.setSelectedIndex(0);
                    }
                }
            }

        });

        // One-shot: without this the timer would rerun the query every 250 ms.
        searchTimer.setRepeats(false);

        // The listener is attached after initComponents has set the field's initial text, so that
        // text does not start a search.
        searchField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                searchTimer.restart();
            }

            public void removeUpdate(DocumentEvent e) {
                searchTimer.restart();
            }

            public void changedUpdate(DocumentEvent e) {
                searchTimer.restart();
            }
        });

        // Starts in hint mode whatever the field's initial text is.
        setFilterEmptyMode(true);
    }

    /**
     * Attach the button is coming from the dialog descriptor.
     * @param addButton
     */
    public void attachAddButton(JButton addButton) {
        // Checks at once so the button starts disabled when nothing is selected.
        this.addButton = addButton;
        checkValidity();
    }

    /**
     * Get selected songs
     * @return list of selected songs
     */
    public List<? extends ISong> getSelectedSongs() {
        // These are view rows; with sorting, view row 0 may be model row 3, so each goes through
        // convertIndexToModel before the song is looked up. The result follows view order and is
        // empty when nothing is selected.
        int[] indices = songList.getSelectedIndices();
        List<ISong> result = new ArrayList<ISong>(indices.length);
        SongListModel songListModel = (SongListModel) songList.getModel();
        for (int i = 0; i < indices.length; i++) {
            result.add(songListModel.getSongAt(songList.convertIndexToModel(indices[i])));
        }
        return result;
    }

    /**
     * Clear the search text and selection
     */
    public void clearSearchText() {
        // When the field held text this fires a document event, so the timer later switches the
        // panel back to the hint.
        searchField.setText("");
        songList.clearSelection();
    }

    private void setFilterEmptyMode(boolean filterEmpty) {

        // check if there should be a change in the label
        if (filterEmptyMode == filterEmpty) {
            return;
        }

        // update the flag
        filterEmptyMode = filterEmpty;

        if (filterEmptyMode) {
            // other wise display the label
            jScrollPane1.setViewportView(searchTipText);
            jScrollPane1.setEnabled(false);
        }
        else {
            // restore the list to the scroll pane
            jScrollPane1.setViewportView(songList);
            jScrollPane1.setEnabled(true);
        }

    }

    @Override
    public void addNotify() {
        // Focus can only be requested once the panel is displayable, so this runs after
        // super.addNotify.
        super.addNotify();
        searchField.requestFocusInWindow();
    }

    private void checkValidity() {
        // addButton stays null until attachAddButton is called, but selection events can arrive
        // before that.
        if (addButton != null) {
            addButton.setEnabled(!songList.isSelectionEmpty());
        }
    }


    public void setFilterText(String text) {
        // The trimmed copy is final so the anonymous predicate can capture it; a song the query
        // passes in is kept only if Utilities.isSongMatch accepts it.
        final String localText = text.trim();
        
        List<? extends ISong> songs = songQuery.findSongs(text, new Predicate<ISong>() {

            public boolean match(ISong song) {
                return Utilities.isSongMatch(song, localText);
            }
        });
        // Each search installs a new model, so view indices taken before this call refer to the
        // previous results.
        songList.setModel(new SongListModel(songs));
    }

    /**
     * Read-only model over a query result; it exposes at most 50 songs, while getSongAt reads the
     * full list.
     */
    private static class SongListModel extends AbstractListModel {

        private List<? extends ISong> songs;

        public SongListModel(List<? extends ISong> songs) {
            this.songs = songs;
        }

        public int getSize() {
            // Caps the visible rows: 120 matches give a size of 50, so only the first 50 songs in
            // query order are listed. A null list counts as empty.
            return songs == null ? 0 : Math.min(songs.size(), 50);
        }

        @Override
        public Object getElementAt(int index) {
            final ISong song = songs.get(index);
            // The HTML wrapper lets the author name render in italics. Markup characters in the
            // names are escaped, so they show as typed.
            return "<html>" + song.getName().replace("&", "&amp;").replace("<", "&lt;") + ", " + //$NON-NLS-1$
                    "<i>" + song.getAuthor().getName().replace("&", "&amp;").replace("<", "&lt;") //$NON-NLS-1$
                    + "</i></html>"; //$NON-NLS-1$
        }

        public ISong getSongAt(int index) {
            // Takes a model index, not a view row, so callers convert first.
            return songs.get(index);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        songList = new org.jdesktop.swingx.JXList();
        searchField = new javax.swing.JTextField();
        jXLabel1 = new org.jdesktop.swingx.JXLabel();
        jXTitledSeparator1 = new org.jdesktop.swingx.JXTitledSeparator();

        jScrollPane1.setViewportView(songList);

        searchField.setText(org.openide.util.NbBundle.getMessage(AddSongsPanel.class, "AddSongsPanel.searchField.text")); // NOI18N
        searchField.setToolTipText(org.openide.util.NbBundle.getMessage(AddSongsPanel.class, "AddSongsPanel.searchField.toolTipText")); // NOI18N

        jXLabel1.setDisplayedMnemonic('H');
        jXLabel1.setText(org.openide.util.NbBundle.getMessage(AddSongsPanel.class, "AddSongsPanel.jXLabel1.text")); // NOI18N
        jXLabel1.setToolTipText(org.openide.util.NbBundle.getMessage(AddSongsPanel.class, "AddSongsPanel.jXLabel1.toolTipText")); // NOI18N

        jXTitledSeparator1.setToolTipText(org.openide.util.NbBundle.getMessage(AddSongsPanel.class, "AddSongsPanel.jXTitledSeparator1.toolTipText")); // NOI18N
        jXTitledSeparator1.setFont(jXTitledSeparator1.getFont().deriveFont(jXTitledSeparator1.getFont().getStyle() | java.awt.Font.BOLD, jXTitledSeparator1.getFont().getSize()+1));
        jXTitledSeparator1.setTitle(org.openide.util.NbBundle.getMessage(AddSongsPanel.class, "AddSongsPanel.jXTitledSeparator1.title")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
                        .addGap(105, 105, 105))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jXTitledSeparator1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 244, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jXTitledSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 403, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jXLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private org.jdesktop.swingx.JXLabel jXLabel1;
    private org.jdesktop.swingx.JXTitledSeparator jXTitledSeparator1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField searchField;
    private org.jdesktop.swingx.JXList songList;
    // End of variables declaration//GEN-END:variables
}
