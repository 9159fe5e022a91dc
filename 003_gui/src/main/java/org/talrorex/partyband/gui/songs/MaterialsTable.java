/*
 * A Swing panel that lists the materials (song resources) of whichever song sits in a supplied
 * lookup, using a SwingX table backed by the inner MaterialsModel. A listener on that lookup swaps
 * the model's song, retitles the enclosing titled panel and selects the first row when nothing is
 * selected. Each selection change copies the selected resources into a private lookup and into the
 * MaterialsActionsPanel, whose actions are reached through key bindings, double-click and a
 * context popup. The model writes preferred-flag changes through the resource handler, and it
 * routes additions and deletions through the song handler before committing the object container.
 */
package org.talrorex.partyband.gui.songs;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongHandler;
import org.talrorex.partyband.db.api.handlers.ISongResourceHandler;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.Utilities;
import org.talrorex.partyband.gui.Utilities.CustomColumnFactory;
import org.talrorex.partyband.gui.Utilities.CustomColumnFactory.ColumnDescription;
import org.talrorex.partyband.gui.Utilities.CustomColumnFactory.PrototypeDescription;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.talrorex.partyband.importer.api.IMimeTypeDetector.ContentType;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.color.ColorUtil;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class MaterialsTable extends JPanel {

    /**
     * These three handlers are resolved once, when the class loads, so the importer services and
     * the band manager must already be available before the first MaterialsTable is created.
     */
    private static final IMimeTypeDetector mimeDetector =
            Lookup.getDefault().lookup(IImporterServices.class).getMimeDetector();
    private static final ISongHandler songHandler =
            DbManager.getBandManager().getHandlersLookup().lookup(ISongHandler.class);
    private static final ISongResourceHandler resHandler =
            DbManager.getBandManager().getHandlersLookup().lookup(ISongResourceHandler.class);
    /**
     * These identifiers serve both as the model's column names and as the keys for the column
     * descriptions registered below. Their order must match columnTypes and the column indexes
     * handled in getValueAt.
     */
    private static final String columnNames[] = {
                "preferred", "type", "material", "modified", "size"
    };
    private static final Class columnTypes[] = {
                Boolean.class, String.class, String.class, String.class, String.class
            };
    /**
     * Backs selMaterialsLkp; its content is replaced on every selection change, so the lookup
     * holds exactly the currently selected resources.
     */
    private final InstanceContent selMaterialsLkpContent;
    private final AbstractLookup selMaterialsLkp;
    private final MaterialsActionsPanel materialsPanel;
    private final MaterialsModel materialsModel;
    /**
     * Kept in a field so that the lookup result, and the listener added to it, stay referenced for
     * as long as the panel lives.
     */
    private final Lookup.Result<ISong> curSongLkpResult;

    /** Creates new form MaterialsTable */
    public MaterialsTable(Lookup curSongLkp, final JXTitledPanel titledPanel) {

        // Must run first, because everything below configures materialsTable, which this call
        // creates.
        initComponents();

        curSongLkpResult = curSongLkp.lookupResult(ISong.class);
        LookupListener curSongListener = new LookupListener() {

            public void resultChanged(LookupEvent ev) {
                Collection<? extends ISong> songsRes = curSongLkpResult.allInstances();
                // Only the first song in the lookup is shown; an empty lookup clears the table
                // through a null data source, and the panel title shows "---" as at start.
                ISong song = songsRes.isEmpty() ? null : songsRes.iterator().next();
                // Besides replacing the rows, a non-null song can make the model write corrected
                // preferred flags to the database.
                materialsModel.setDataSource(song);

                titledPanel.setTitle(NbBundle.getMessage(MaterialsTableTitledPanel.class,
                        "MaterialsTableTitledPanel.titlePanel.title", song != null ? song.getName() : "---"));

                // When the new song has rows and none is selected, selecting row 0 fires the
                // selection listener, so the actions panel always starts with a material to act
                // on.
                if (materialsModel.getRowCount() > 0) {
                    ListSelectionModel materialsSelModel = materialsTable.getSelectionModel();
                    if (materialsSelModel.isSelectionEmpty()) {
                        materialsSelModel.setSelectionInterval(0, 0);
                    }
                }
            }
        };
        curSongLkpResult.addLookupListener(curSongListener);

        // Enable zebra-striping
        materialsTable.addHighlighter(HighlighterFactory.createSimpleStriping());
        // Set the color to use when mouse is over a row
        // Please be sure to use a color with transparency, otherwise it will hide
        // the striping
        materialsTable.addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, ColorUtil.setAlpha(materialsTable.getSelectionBackground(), 30), null));

        CustomColumnFactory customCF = new CustomColumnFactory();

        // "preferred" column
        ColumnDescription preferredDesc = new ColumnDescription();
        preferredDesc.title = NbBundle.getMessage(MaterialsTable.class, "TIT_PreferredColumn");
        preferredDesc.tooltip = NbBundle.getMessage(MaterialsTable.class, "HINT_PreferredColumn");
        preferredDesc.cellEditor = new JXTable.BooleanEditor();
        customCF.setColumnDescription(columnNames[0], preferredDesc);

        // "type" column
        ColumnDescription typeDesc = new ColumnDescription();
        typeDesc.title = NbBundle.getMessage(MaterialsTable.class, "TIT_TypeColumn");
        typeDesc.tooltip = NbBundle.getMessage(MaterialsTable.class, "HINT_TypeColumn");
        customCF.setColumnDescription(columnNames[1], typeDesc);

        // "material" column
        ColumnDescription materialDesc = new ColumnDescription();
        materialDesc.title = NbBundle.getMessage(MaterialsTable.class, "TIT_MaterialColumn");
        materialDesc.tooltip = NbBundle.getMessage(MaterialsTable.class, "HINT_MaterialColumn");
        customCF.setColumnDescription(columnNames[2], materialDesc);

        // "modified" column
        ColumnDescription modifiedDesc = new ColumnDescription();
        modifiedDesc.title = NbBundle.getMessage(MaterialsTable.class, "TIT_ModifiedColumn");
        modifiedDesc.tooltip = NbBundle.getMessage(MaterialsTable.class, "HINT_ModifiedColumn");
        customCF.setColumnDescription(columnNames[3], modifiedDesc);

        // "size" column
        ColumnDescription sizeDesc = new ColumnDescription();
        sizeDesc.title = NbBundle.getMessage(MaterialsTable.class, "TIT_MaterialSizeColumn");
        sizeDesc.tooltip = NbBundle.getMessage(MaterialsTable.class, "HINT_MaterialSizeColumn");
        // The width of the size column is derived from the sample text "7777 Kb" together with the
        // two factors passed to PrototypeDescription.
        sizeDesc.prototypeDescription = new PrototypeDescription("7777 Kb", 1.3f, 2.3f);
        customCF.setColumnDescription(columnNames[4], sizeDesc);

        // The factory is installed before setModel so that the columns created from the model pick
        // up the titles, tooltips, editor and prototype registered above.
        materialsTable.setColumnFactory(customCF);

        selMaterialsLkpContent = new InstanceContent();
        selMaterialsLkp = new AbstractLookup(selMaterialsLkpContent);

        materialsModel = new MaterialsModel();
        materialsTable.setModel(materialsModel);
        // The selection is read back through getSelectedMaterials, so the lookup and the actions
        // panel receive model resources in view order, not raw view indexes.
        materialsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                List<ISongResource> selMaterials = getSelectedMaterials();
                // Setting an empty collection drops the previous selection before the new
                // resources are added; without it, deselected materials would linger in the
                // lookup.
                selMaterialsLkpContent.set(Collections.EMPTY_LIST, null);
                for (ISongResource songRes : selMaterials) {
                    selMaterialsLkpContent.add(songRes);
                }
                materialsPanel.setCurMaterials(selMaterials);
            }
        });

        // The panel is built after the selection listener is registered, but the listener only
        // reads it when the selection changes, which cannot happen before the current song is
        // loaded at the end of the constructor.
        materialsPanel = new MaterialsActionsPanel(selMaterialsLkp, curSongLkp, materialsModel);
        // These bindings use the table's focused-component input map, so Enter opens, Delete
        // deletes, Insert finds and Space plays only while the table has keyboard focus.
        ActionMap actionMap = materialsTable.getActionMap();
        InputMap inputMap = materialsTable.getInputMap();
        actionMap.put("OpenMaterialAction", materialsPanel.getOpenAction());
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OpenMaterialAction");
        actionMap.put("DelMaterialAction", materialsPanel.getDeleteAction());
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DelMaterialAction");
        actionMap.put("FindMaterialAction", materialsPanel.getFindResourcesAction());
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "FindMaterialAction");
        actionMap.put("PlayMp3MaterialAction", materialsPanel.getPlayMp3Action());
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "PlayMp3MaterialAction");
        // A song that is already current when the panel is created is shown at once.
        curSongListener.resultChanged(null);
    }

    /**
     * Hands the actions panel to the caller, which places it in the UI; this class only wires its
     * actions to the table.
     */
    public JComponent getMaterialsActionsPanel() {
        return materialsPanel;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        materialsTable = new JXTable();

        materialsTable.setShowHorizontalLines(false);
        materialsTable.setShowVerticalLines(false);
        // All three mouse events are forwarded to the private handlers below.
        materialsTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                materialsTableMouseClicked(evt);
            }

            @Override
            public void mousePressed(MouseEvent evt) {
                materialsTableMousePressed(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                materialsTableMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(materialsTable);

        // The scroll pane fills the panel inside container gaps, with a preferred size of 408 by
        // 100 and no upper limit in either direction.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE).addContainerGap()));
    }// </editor-fold>//GEN-END:initComponents

    private void materialsTableMouseClicked(MouseEvent evt) {//GEN-FIRST:event_materialsTableMouseClicked
        // A double-click runs the open action only while it is enabled; the action is invoked with
        // a null event, so it must not rely on one.
        if (evt.getClickCount() == 2) {
            Action openAction = materialsPanel.getOpenAction();
            if (openAction.isEnabled()) {
                openAction.actionPerformed(null);
            }
        }
    }//GEN-LAST:event_materialsTableMouseClicked

    /**
     * Popup triggers arrive on press on some platforms and on release on others, so both handlers
     * call showMaterialsPopup, which ignores every event that is not a trigger.
     */
    private void materialsTableMousePressed(MouseEvent evt) {//GEN-FIRST:event_materialsTableMousePressed
        showMaterialsPopup(evt);
    }//GEN-LAST:event_materialsTableMousePressed

    private void materialsTableMouseReleased(MouseEvent evt) {//GEN-FIRST:event_materialsTableMouseReleased
        showMaterialsPopup(evt);
    }//GEN-LAST:event_materialsTableMouseReleased

    private void showMaterialsPopup(MouseEvent evt) {
        if (!evt.isPopupTrigger()) {
            return;
        }

        // Make the row on which the user has clicked 'selected'
        Utilities.assureSelected(materialsTable, evt.getPoint());

        // Build popup menu
        JPopupMenu popup = new JPopupMenu();
        // Actions form groups (open/play, export/print, find/add, delete). A separator is added
        // only when earlier groups have already put items in the menu, so the menu never starts
        // with a separator.
        Utilities.addAction2Popup(popup, materialsPanel.getOpenAction());
        Utilities.addAction2Popup(popup, materialsPanel.getPlayMp3Action());

        if (popup.getSubElements().length > 0) {
            popup.add(new JSeparator());
        }

        Utilities.addAction2Popup(popup, materialsPanel.getExportAction());
        Utilities.addAction2Popup(popup, materialsPanel.getPrintAction());

        if (popup.getSubElements().length > 0) {
            popup.add(new JSeparator());
        }

        Utilities.addAction2Popup(popup, materialsPanel.getFindResourcesAction());
        Utilities.addAction2Popup(popup, materialsPanel.getAddAction());

        if (popup.getSubElements().length > 0) {
            popup.add(new JSeparator());
        }

        Utilities.addAction2Popup(popup, materialsPanel.getDeleteAction());

        popup.show(materialsTable, evt.getX(), evt.getY());
    }

    /**
     * Each selected view row is converted to a model index before lookup, because sorting or
     * filtering the table makes the two differ. For example, the first visible row may be model
     * row 3 after a sort. An empty selection yields an empty list.
     */
    public List<ISongResource> getSelectedMaterials() {
        List<ISongResource> result = new ArrayList<ISongResource>();
        int selRows[] = materialsTable.getSelectedRows();
        // The cast holds because the constructor installs a MaterialsModel and nothing in this
        // class replaces it.
        MaterialsModel model = (MaterialsModel) materialsTable.getModel();
        for (int i = 0; i < selRows.length; i++) {
            result.add(model.getResourceAtRow(materialsTable.convertRowIndexToModel(selRows[i])));
        }
        return result;
    }

    /**
     * Row i is resource i of the current song's resource list, read on every call rather than
     * cached, so changes made through the song handler appear once an event is fired. A null song
     * yields an empty table.
     */
    public class MaterialsModel extends AbstractTableModel {

        /**
         * Uses the default pattern and locale. The instance belongs to this model and is used only
         * when cells are rendered.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat();
        private ISong song;

        /**
         * A null song empties the table. Otherwise the preferred flags are repaired before
         * listeners are told to reload all rows.
         */
        public void setDataSource(ISong song) {
            this.song = song;
            if (song != null) {
                correctPreferredResources();
            }
            fireTableDataChanged();
        }

        public ISong getDataSource() {
            return song;
        }

        public int getRowCount() {
            return song != null ? song.getResources().size() : 0;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return columnTypes[columnIndex];
        }

        /**
         * Returns null when no song is set or when the list holds a null entry, which renders as
         * an empty cell.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (song == null) {
                return null;
            }
            ISongResource res = song.getResources().get(rowIndex);
            if (res == null) {
                return null;
            }
            String mimeType = res.getMimeType();
            switch (columnIndex) {
                case 0:
                    return res.isPreferred();
                case 1:
                    return mimeDetector.getContentType(mimeType).getDisplayName();
                case 2:
                    return mimeDetector.getMimeDisplayName(mimeType) + " (" + mimeType + ")";
                case 3:
                    // The resource's last-modified value is read as epoch milliseconds.
                    return sdf.format(new Date(res.getLastModified()));
                case 4:
                    long length = res.getLength();
                    String result;
                    // Sizes above 1024 bytes are shown as rounded kilobytes. For example, 1536
                    // becomes 1.5 and rounds to "2 Kb", and 1025 shows "1 Kb". Exactly 1024 is not
                    // above the limit and shows "1024 b".
                    if (length > 1024) {
                        result = Math.round((double) length / 1024) + " Kb";
                    } else {
                        result = length + " b";
                    }
                    return result;
                default:
                    throw new IllegalArgumentException("Illegal column index: " + columnIndex);
            }

        }

        /**
         * Only the preferred checkbox can be edited; every other column is display-only.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 0;
        }

        /**
         * Keeps one preferred resource per content type. If the edited row is already that type's
         * preferred resource, nothing changes, so clicking its checkbox has no effect. Otherwise
         * the current preferred resource takes the opposite value. For example, checking B while A
         * is preferred stores A=false and B=true, and unchecking a non-preferred B stores A=true
         * and B=false. Both resources are saved without their blob data.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            assert columnIndex == 0;
            Boolean prefValue = (Boolean) aValue;
            ISongResource res = song.getResources().get(rowIndex);
            ISongResource prefRes = Utilities.getPreferredResourceOfType(song, mimeDetector.getContentType(res.getMimeType()));
            if (!res.equals(prefRes)) {
                if (prefRes != null) {
                    prefRes.setPreferred(!prefValue);
                    resHandler.storeWithoutBlob(prefRes);
                }
                res.setPreferred(prefValue);
                resHandler.storeWithoutBlob(res);
                // The other row's flag changed too, so every row is redrawn.
                fireTableRowsUpdated(0, getRowCount() - 1);
            }
        }

        /**
         * Expects a song to be set and an index within its resource list; callers pass model
         * indexes of existing rows.
         */
        public ISongResource getResourceAtRow(int rowIndex) {
            return song.getResources().get(rowIndex);
        }

        /**
         * The song handler removes the resource, the table reloads, and then the object container
         * is committed to persist the change.
         */
        public void deleteResource(ISongResource songRes) {
            songHandler.removeResource(song, songRes);
            fireTableDataChanged();
            DbManager.getObjectContainer().commit();
        }

        /**
         * importData is passed straight to the song handler. The table is refreshed before the
         * commit, as in deleteResource.
         */
        public void addResource(ISongResource songRes, boolean importData) {
            songHandler.addResource(song, songRes, importData);
            fireTableDataChanged();
            DbManager.getObjectContainer().commit();
        }

        /**
         * Visits every ContentType. Whatever resource Utilities.getPreferredResourceOfType picks
         * for a type is flagged preferred and stored, but only when its flag is still false, so
         * songs that are already consistent cause no writes. A type with no such resource is
         * skipped.
         */
        private void correctPreferredResources() {
            // assures that a preferred resource is set for all material types
            for (ContentType ct : ContentType.values()) {
                ISongResource prefRes = Utilities.getPreferredResourceOfType(song, ct);
                if (prefRes != null) {
                    if (!prefRes.isPreferred()) {
                        prefRes.setPreferred(true);
                        resHandler.storeWithoutBlob(prefRes);
                    }
                }
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    /**
     * Created in initComponents. The listeners, key bindings and getSelectedMaterials all operate
     * on this table.
     */
    private JXTable materialsTable;
    // End of variables declaration//GEN-END:variables
}
