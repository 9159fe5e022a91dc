/*
 * Shows a recipe's song imports as a table of import checkbox, song name and author name, tinting
 * each row by the severity of its import's evaluation issues. The constructor configures the
 * generated table with column descriptions and highlighters, then installs the inner
 * RecipeTableModel, which reads and writes the recipe's song imports directly. Editing a name or
 * author re-evaluates that import with the shared evaluator, recomputes its checkbox, shows its
 * issues in the IssuesList and hands the import and its flag to the SongResourcesTable.
 * getEnabledMap reports the checkbox state of every row.
 */
package org.talrorex.partyband.gui.imports;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.talrorex.partyband.gui.Utilities;
import org.talrorex.partyband.importer.api.IImportRecipe;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.ISongImport;
import org.talrorex.partyband.importer.api.Utils;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.color.ColorUtil;
import org.jdesktop.swingx.decorator.BorderHighlighter;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.util.OS;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class NameAuthorTable extends javax.swing.JPanel {
    
    /**
     * Obtained once when the class loads and shared by every instance; only the name and author
     * edits use it, to re-evaluate one import after a change.
     */
    private static final ISongImport.IEvaluator evaluator = Lookup.getDefault().lookup(IImporterServices.class).getImportEvaluator();
    
    private final IImportRecipe recipe;
    private final IssuesList issuesList;
    private final SongResourcesTable resourcesTable;
    
    /**
     * Indexed by model column in step with columnNames; the Boolean in column 0 makes the table
     * render and edit that column as a checkbox.
     */
    private static final Class[] columnTypes = new Class[]{Boolean.class, String.class, String.class};
    
    /**
     * Used as the model's column names and as the keys under which the column factory finds each
     * column's description; the visible headers come from those descriptions.
     */
    public static final String[] columnNames = {"doImportColumn", "songNameColumn", "songAuthorColumn"};

    /** Creates new form NameAuthorTable */
    public NameAuthorTable(final IImportRecipe recipe, IssuesList issuesList, SongResourcesTable resourcesTable) {
        this.recipe = recipe;
        this.issuesList = issuesList;
        this.resourcesTable = resourcesTable;
        // Must run first, because every following step configures songsTable, which initComponents
        // creates.
        initComponents();
        
        // Striping takes the place of the grid lines that initComponents turns off.
        songsTable.addHighlighter(HighlighterFactory.createSimpleStriping());
        songsTable.addHighlighter(new BorderHighlighter(HighlightPredicate.HAS_FOCUS,
                BorderFactory.createLineBorder(Color.black)));
        songsTable.addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW,
                ColorUtil.setAlpha(songsTable.getSelectionBackground(), 30), null));

        Utilities.CustomColumnFactory customCF = new Utilities.CustomColumnFactory();
        
        Utilities.CustomColumnFactory.ColumnDescription importCheckboxDesc = new Utilities.CustomColumnFactory.ColumnDescription();
        // The checkbox column has an empty header, so only its tooltip explains it.
        importCheckboxDesc.title = "";
        importCheckboxDesc.tooltip = NbBundle.getMessage(NameAuthorTable.class, "HINT_ImportSongColumn");
        importCheckboxDesc.prototypeDescription = new Utilities.CustomColumnFactory.PrototypeDescription("  ", 1.5f, 2.5f);
        importCheckboxDesc.cellEditor = new JXTable.BooleanEditor();
        customCF.setColumnDescription(columnNames[0], importCheckboxDesc);
        
        Utilities.CustomColumnFactory.ColumnDescription songNameDesc = new Utilities.CustomColumnFactory.ColumnDescription();
        songNameDesc.title = NbBundle.getMessage(NameAuthorTable.class, "TIT_SongColumn");
        songNameDesc.tooltip = NbBundle.getMessage(NameAuthorTable.class, "HINT_SongColumn");
        songNameDesc.cellEditor = new JXTable.GenericEditor();
        customCF.setColumnDescription(columnNames[1], songNameDesc);
        
        Utilities.CustomColumnFactory.ColumnDescription authorDesc = new Utilities.CustomColumnFactory.ColumnDescription();
        authorDesc.title = NbBundle.getMessage(NameAuthorTable.class, "TIT_AuthorColumn");
        authorDesc.tooltip = NbBundle.getMessage(NameAuthorTable.class, "HINT_AuthorColumn");
        authorDesc.cellEditor = new JXTable.GenericEditor();
        
        // Tints a row red when its import has any issue of DEFECT severity.
        ColorHighlighter defectH = new ColorHighlighter(new HighlightPredicate() {

            @Override
            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                // adapter.row is a view index; converting it keeps the tint on the right import
                // when the table is sorted or filtered, since the recipe's list is in model order.
                final int modelRow = adapter.convertRowIndexToModel(adapter.row);
                return hasSomeDefect(recipe.getSongImports().get(modelRow));
            }
        }, ColorUtil.setAlpha(Color.RED, 20), null);
        
        // The yellow warning tint is suppressed on rows that also have a defect, so a row never
        // gets both tints and defects take precedence.
        ColorHighlighter warningH = new ColorHighlighter(new HighlightPredicate() {

            @Override
            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                final int modelRow = adapter.convertRowIndexToModel(adapter.row);
                ISongImport si = recipe.getSongImports().get(modelRow);
                if (hasSomeDefect(si)) return false;
                else return hasSomeWarning(si);
            }
        }, ColorUtil.setAlpha(Color.YELLOW, 20), null);
        
        customCF.setColumnDescription(columnNames[2], authorDesc);
        // The factory is set before the model so that the columns created when the model is
        // installed use these titles, tooltips and editors.
        songsTable.setColumnFactory(customCF);
        songsTable.addHighlighter(warningH);
        songsTable.addHighlighter(defectH);
        
        RecipeTableModel model = new RecipeTableModel();
        songsTable.setModel(model);
        
        // These UIManager keys change defaults for the whole application, not just this table,
        // removing the border drawn around the focused cell.
        if (OS.isLinux()) {
            UIManager.put("Table.focusSelectedCellHighlightBorder", BorderFactory.createEmptyBorder(0, 0, 0, 0));
            UIManager.put("Table.focusCellHighlightBorder", BorderFactory.createEmptyBorder(0, 0, 0, 0));
        }
    }
    
    public IImportRecipe getRecipe() {
        return recipe;
    }
    
    /**
     * Pairs the import at each model row with that row's checkbox value; model indices are used,
     * so view sorting does not affect the result, and imports that are equal as keys collapse into
     * one entry with the later row winning.
     */
    public Map<ISongImport, Boolean> getEnabledMap() {
        TableModel model = songsTable.getModel();
        Map<ISongImport, Boolean> result = new HashMap<>(model.getRowCount());
        List<? extends ISongImport> songImports = recipe.getSongImports();
        for (int i = 0; i < model.getRowCount(); i++) {
            result.put(songImports.get(i), (Boolean)model.getValueAt(i, 0));
        }
        return result;
    }

    JTable getTable() {
        return songsTable;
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
        songsTable = new JXTable();

        // Leaves a 2-pixel gap on the right edge only.
        setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 2));

        songsTable.setShowHorizontalLines(false);
        songsTable.setShowVerticalLines(false);
        jScrollPane1.setViewportView(songsTable);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane fills the panel in both directions, preferring 283 by 338 pixels and
        // growing without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private JXTable songsTable;
    // End of variables declaration//GEN-END:variables
    
    private class RecipeTableModel extends AbstractTableModel {
        
        /**
         * Captured once at construction; rows are addressed by the same index in this list and in
         * importEnabled.
         */
        private final List<? extends ISongImport> songImports;
        /**
         * Checkbox state per row; it starts true for every import without a defect, so defective
         * imports begin unchecked.
         */
        private List<Boolean> importEnabled;

        public RecipeTableModel() {
            this.songImports = recipe.getSongImports();
            importEnabled = new ArrayList<>(songImports.size());
            for (ISongImport si : songImports) {
                importEnabled.add(!hasSomeDefect(si));
            }
        }

        @Override
        public int getRowCount() {
            return recipe.getSongImports().size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0: return importEnabled.get(rowIndex);
                case 1: return songImports.get(rowIndex).getSongToImport().getName();
                case 2: return songImports.get(rowIndex).getSongToImport().getAuthor().getName();
                default: throw new IllegalArgumentException();
            }
        }
        
        /**
         * The checkbox can be toggled only when the evaluation reports no defects, so a defective
         * import stays unchecked; the evaluation decides separately whether name and author are
         * editable.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            ISongImport.IEvaluation eval = songImports.get(rowIndex).getEvaluation();
            switch (columnIndex) {
                case 0: return !Utils.hasDefects(eval);
                case 1: return eval.isImportEnabled(ISongImport.IEvaluation.Field.NAME);
                case 2: return eval.isImportEnabled(ISongImport.IEvaluation.Field.AUTHOR);
                default: throw new IllegalArgumentException();
            }
        }

        /**
         * For column 0 only the flag changes; for name and author the new text is first written
         * into the song to import and then re-evaluated.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0: importEnabled.set(rowIndex, (Boolean) aValue);
                        importChanged(rowIndex); break;
                case 1: songImports.get(rowIndex).getSongToImport().setName((String)aValue);
                        songNameChanged(rowIndex); break;
                case 2: songImports.get(rowIndex).getSongToImport().getAuthor().setName((String)aValue);
                        authorNameChanged(rowIndex); break;
                default: throw new IllegalArgumentException();
            }
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            return columnTypes[columnIndex];
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }
        
        /**
         * Re-evaluates from the previous evaluation, then resets the checkbox from the new
         * defects: if the edit clears the only defect, the row becomes checked and loses its red
         * tint, and a row the user had unchecked is checked again once it has no defect.
         */
        private void authorNameChanged(int rowIndex) {
            ISongImport si = songImports.get(rowIndex);
            ISongImport.IEvaluation eval = si.getEvaluation();
            si.setEvaluation(evaluator.reevaluateAuthor(si, eval));
            importEnabled.set(rowIndex, !hasSomeDefect(si));
            // The issues list is labelled with the song name and shows this import's issues as
            // they stand after the edit.
            issuesList.setContent(si.getEvaluation().getIssues(), si.getSongToImport().getName());
            importChanged(rowIndex);
        }

        /**
         * Shared final step of every edit, which passes the import and its current flag to the
         * resources table before the row repaints.
         */
        private void importChanged(int rowIndex) {
            resourcesTable.setSongImport(songImports.get(rowIndex), importEnabled.get(rowIndex));
            // The checkbox and the row tint may have changed with the evaluation.
            fireTableRowsUpdated(rowIndex, rowIndex);
        }

        /**
         * Same sequence as authorNameChanged, except that the evaluator re-checks the name field.
         */
        private void songNameChanged(int rowIndex) {
            ISongImport si = songImports.get(rowIndex);
            ISongImport.IEvaluation eval = si.getEvaluation();
            si.setEvaluation(evaluator.reevaluateSongName(si, eval));
            importEnabled.set(rowIndex, !hasSomeDefect(si));
            issuesList.setContent(si.getEvaluation().getIssues(), si.getSongToImport().getName());
            importChanged(rowIndex);
        }

    }

    /**
     * Scans the current evaluation's issues in order; an empty list gives false, and because
     * equals is called on the constant, an issue with a null severity never counts.
     */
    private static boolean hasSomeDefect(ISongImport si) {
        for (ISongImport.IImportIssue issue : si.getEvaluation().getIssues()) {
            if (ISongImport.IImportIssue.Severity.DEFECT.equals(issue.getSeverity()))
                return true;
        }
        return false;
    }

    /**
     * Same scan for WARNING severity; the yellow tint uses it only when hasSomeDefect is false.
     */
    private static boolean hasSomeWarning(ISongImport si) {
        for (ISongImport.IImportIssue issue : si.getEvaluation().getIssues()) {
            if (ISongImport.IImportIssue.Severity.WARNING.equals(issue.getSeverity()))
                return true;
        }
        return false;
    }
}
