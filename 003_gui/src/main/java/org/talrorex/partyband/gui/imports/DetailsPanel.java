/*
 * Shows a progress view while an import is being prepared, then swaps it for three linked views: a
 * song table, a resources table and an issues list, laid out in a split pane. Selecting a row in
 * the song table loads that song's resources and issues into the other two views. Each switch
 * between the progress and result views notifies the owning wizard panel, but only when the
 * preparing flag actually changes. getResult reads the recipe and enable map from the song table,
 * so showImport must have run first.
 */
package org.talrorex.partyband.gui.imports;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.talrorex.partyband.gui.Utilities;
import org.talrorex.partyband.importer.api.IImportRecipe;
import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.talrorex.partyband.importer.api.ISongImport;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.openide.util.NbBundle;

public final class DetailsPanel extends JPanel {

    /**
     * Null until showImport runs, and getResult dereferences it.
     */
    private NameAuthorTable nameAuthorTable;

    /**
     * This is written from showPreparing and showImport and read through isPreparing. Volatile
     * makes the latest value visible on other threads. The panel starts out preparing, so the
     * constructor fires no change while the wizard panel is still waiting for this component.
     */
    private volatile boolean preparing = true;
    private final DetailsWizardPanel wizardPanel;
    private SongResourcesTable resourcesTable;
    private IssuesList issuesList;
    /** Creates new form DetailsPanel */
    public DetailsPanel(DetailsWizardPanel wizardPanel) {
        this.wizardPanel = wizardPanel;
        initComponents();
        showPreparing();
    }

    @Override
    public String getName() {
        // NbBundle looks the key up in the bundle of ChooseDirPanel's package, which is also this
        // class's package.
        return NbBundle.getMessage(ChooseDirPanel.class, "LBL_DetailsPanel");
    }

    public void showPreparing() {
        boolean oldValue = preparing;
        preparing = true;
        // Fires only when switching back from results to preparing, and it fires before the views
        // are swapped.
        if (oldValue != preparing)
            wizardPanel.fireChangeEvent();
        // Discards whatever views were there before. Adding and removing children at run time
        // needs the revalidate and repaint calls below before the change shows.
        removeAll();
        add(new PreparingProgressPanel());
        revalidate();
        repaint();
    }

    public void showImport(final IImportRecipe recipe, IMimeTypeDetector mimeDetector) {
        // Each call builds new views, so the selection listener of an earlier table goes away with
        // that table.
        removeAll();

        issuesList = new IssuesList();
        resourcesTable = new SongResourcesTable(mimeDetector);
        // The song table is given the other two views, so it can also update them itself.
        nameAuthorTable = new NameAuthorTable(recipe, issuesList, resourcesTable);

        JXMultiSplitPane msp = new JXMultiSplitPane();
        // Layout model: a column whose top row takes 0.8 of the height, split evenly between the
        // song and resource views, with the issues list below at 0.2. The leaf names must match
        // the constraints used in the add calls.
        StringBuilder sb = new StringBuilder();
        sb.append("(COLUMN");
        sb.append(" (ROW weight=0.8");
        sb.append("(LEAF name=nameAuthor weight=0.5) (LEAF name=resources weight=0.5))");
        sb.append("(LEAF name=issues weight=0.2))");
        MultiSplitLayout.Node modelRoot = MultiSplitLayout.parseModel(sb.toString());
        msp.getMultiSplitLayout().setModel(modelRoot);
        msp.add(nameAuthorTable, "nameAuthor");
        msp.add(resourcesTable, "resources");
        msp.add(issuesList, "issues");
        msp.setDividerSize(8);
        msp.setDividerPainter(Utilities.createDividerPainter(msp));
        // CENTER relies on the BorderLayout set in initComponents.
        add(msp, BorderLayout.CENTER);

        nameAuthorTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                ListSelectionModel selModel = nameAuthorTable.getTable().getSelectionModel();
                // Returns -1 when the selection is empty, so clearing the selection leaves the
                // other two views unchanged.
                int index = selModel.getMinSelectionIndex();
                if (index != -1) {
                    // The view row is converted because the table may be sorted. For example, view
                    // row 0 could be model row 3. The model index then indexes
                    // recipe.getSongImports(), so the table rows must follow that list's order.
                    int modelIndex = nameAuthorTable.getTable().convertRowIndexToModel(index);
                    ISongImport songImport = recipe.getSongImports().get(modelIndex);
                    resourcesTable.setSongImport(songImport, nameAuthorTable.getEnabledMap().get(songImport));
                    issuesList.setContent(songImport.getEvaluation().getIssues(), songImport.getSongToImport().getName());
                }
            }

        });


        revalidate();
        repaint();

        // The flag changes only after the result views are in place, so listeners that call
        // isPreparing during the event see false.
        boolean oldValue = preparing;
        preparing = false;
        if (oldValue != preparing)
            wizardPanel.fireChangeEvent();
    }

    public boolean isPreparing() {
        return preparing;
    }

    public ImportResult getResult() {
        return new ImportResult(nameAuthorTable.getRecipe(), nameAuthorTable.getEnabledMap());
    }

    /**
     * The fields are package-private and are read directly by ImportWizardIterator.instantiate.
     */
    public static final class ImportResult {
        IImportRecipe recipe;
        Map<ISongImport, Boolean> importEnabled;
        public ImportResult(IImportRecipe recipe, Map<ISongImport, Boolean> importEnabled) {
            this.recipe = recipe;
            this.importEnabled = importEnabled;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setLayout(new java.awt.BorderLayout());
    }// </editor-fold>//GEN-END:initComponents

}
