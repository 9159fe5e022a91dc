/*
 * Lets the user pick a directory, scan it on a background thread for files whose names resemble
 * the song's name, and choose some of the files found. Each edit of the directory field runs
 * checkDir, which turns the field red and disables searching unless the path is an existing
 * directory. A directory picked through the chooser is saved in module preferences and restored
 * when the next panel is built. A search disables the inputs, runs the shared scanner on one
 * worker thread, then hands the results back to the event thread, where they fill the list model
 * and are all selected. Once a DialogDescriptor is attached, the dialog's validity follows the
 * list selection, and getMaterials returns the selected files.
 */
package org.talrorex.partyband.gui.songs;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.importer.api.IDirectoryScanner;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.openide.DialogDescriptor;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public class FindResourcesPanel extends JPanel {
    /**
     * Preference key under which the last directory picked in the chooser is saved and then read
     * back by the constructor.
     */
    private static final String FIND_RES_DIR = "findResDir"; //NOI18N

    /**
     * Looked up once when the class loads. If the global Lookup has no implementation this is
     * null, and the scanner initializer below then fails class initialization.
     */
    private static final IImporterServices importerServices = Lookup.getDefault().lookup(IImporterServices.class);

    /**
     * One scanner is shared by every panel, so the encoder and directory set on it are shared
     * state. Each search sets the directory again just before use.
     */
    private static final IDirectoryScanner dirScanner = importerServices.getDirectoryScanner();

    /**
     * A single worker thread, so queued searches run one after another in submission order and
     * never overlap.
     */
    private static final ExecutorService EXEC = Executors.newSingleThreadExecutor();

    private final ISong song;

    /**
     * Backing model for the result list. Its content is replaced as a whole after each search.
     */
    private final MaterialsModel materialsModel;

    private final JComponent dlgParent;

    /**
     * Captured before the saved path is applied and before any validation, so checkDir can restore
     * the normal colour after showing red.
     */
    private final Color origForeground;

    /**
     * Null until attachDialogDescriptor is called. While null, selection changes do not affect
     * dialog validity.
     */
    private DialogDescriptor dd;

    /** Creates new form FindResourcesPanel */
    public FindResourcesPanel(ISong song, JComponent dlgParent) {
        // Must run first, because every following step uses components that it creates.
        initComponents();

        this.song = song;
        this.dlgParent = dlgParent;

        // Reapplied to the shared scanner for each new panel.
        dirScanner.setEncoder(importerServices.getNameEncoder());        

        // The busy indicator stays hidden until a search starts.
        searchInProgressLabel.setVisible(false);
        materialsModel = new MaterialsModel();
        materialsList.setModel(materialsModel);

        materialsList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                checkMaterialSelection();
            }
        });

        origForeground = dirTextField.getForeground();
        dirTextField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) { checkDir(); }
            public void removeUpdate(DocumentEvent e) { checkDir(); }
            public void changedUpdate(DocumentEvent e) { checkDir(); }
        });

        // setText fires the document listener. The explicit checkDir call still covers the case
        // where no path was saved and no event fired.
        String resDirPath = NbPreferences.forModule(FindResourcesPanel.class).get(FIND_RES_DIR, null);
        if (resDirPath != null) {
            dirTextField.setText(resDirPath);
        }
        checkDir();
        // dd is still null at this point, so this has no effect. attachDialogDescriptor repeats
        // the call once a descriptor exists.
        checkMaterialSelection();
    }

    /**
     * Call after construction. It applies the current selection at once, so the dialog starts
     * invalid when nothing is selected.
     */
    void attachDialogDescriptor(DialogDescriptor dd) {
        this.dd = dd;

        checkMaterialSelection();
    }

    /**
     * Example: a path naming an existing folder keeps the normal colour and enables search. An
     * empty field or a path to a regular file gives red text and a disabled button.
     */
    private void checkDir() {
        File file = new File(dirTextField.getText());
        if (file.isDirectory() && file.exists()) {
            dirTextField.setForeground(origForeground);
            searchButton.setEnabled(true);
        } else {
            dirTextField.setForeground(Color.red);
            searchButton.setEnabled(false);
        }
    }

    /**
     * The dialog is valid when at least one row is selected. getSelectedIndex returns -1 for an
     * empty selection.
     */
    private void checkMaterialSelection() {
        if (dd != null) {
            dd.setValid(materialsList.getSelectedIndex() != -1);
        }
    }

    /**
     * Maps each selected row back to its File through the model, in ascending index order. An
     * empty selection yields an empty list.
     */
    public List<File> getMaterials() {
        int[] selIndices = materialsList.getSelectedIndices();
        List<File> result = new ArrayList<File>();
        for (int i = 0; i < selIndices.length; i++) {
            result.add(materialsModel.getFileAt(selIndices[i]));
        }
        return result;
    }

    /**
     * Rows display only file names, while getFileAt gives the full File for the same index. Both
     * return null or 0 before the first search.
     */
    private class MaterialsModel extends AbstractListModel {
        private List<File> files;

        /**
         * Keeps the list it is given rather than a copy. It then signals a change over the whole
         * range, for example 0 to 2 for three files.
         */
        void setContent(List<File> files) {
            this.files = files;
            fireContentsChanged(this, 0, files.size()-1);
        }

        File getFileAt(int index) {
            return files != null ? files.get(index) : null;
        }

        public int getSize() {
            return files != null ? files.size() : 0;
        }

        /**
         * Only the last path element is shown, so files with the same name in different folders
         * look identical in the list.
         */
        public Object getElementAt(int index) {
            return files != null ? files.get(index).getName() : null;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        dirTextField = new javax.swing.JTextField();
        chooseDirButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        searchButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        materialsList = new org.jdesktop.swingx.JXList();
        searchInProgressLabel = new org.jdesktop.swingx.JXBusyLabel();

        jLabel1.setText(org.openide.util.NbBundle.getMessage(FindResourcesPanel.class, "FindResourcesPanel.jLabel1.text")); // NOI18N
        jLabel1.setToolTipText(org.openide.util.NbBundle.getMessage(FindResourcesPanel.class, "FindResourcesPanel.jLabel1.toolTipText")); // NOI18N

        dirTextField.setText(org.openide.util.NbBundle.getMessage(FindResourcesPanel.class, "FindResourcesPanel.dirTextField.text")); // NOI18N
        dirTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dirTextFieldActionPerformed(evt);
            }
        });

        chooseDirButton.setText(org.openide.util.NbBundle.getMessage(FindResourcesPanel.class, "FindResourcesPanel.chooseDirButton.text")); // NOI18N
        chooseDirButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseDirButtonActionPerformed(evt);
            }
        });

        jLabel2.setText(org.openide.util.NbBundle.getMessage(FindResourcesPanel.class, "FindResourcesPanel.jLabel2.text")); // NOI18N

        searchButton.setText(org.openide.util.NbBundle.getMessage(FindResourcesPanel.class, "FindResourcesPanel.searchButton.text")); // NOI18N
        searchButton.setToolTipText(org.openide.util.NbBundle.getMessage(FindResourcesPanel.class, "FindResourcesPanel.searchButton.toolTipText")); // NOI18N
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });

        jScrollPane1.setViewportView(materialsList);

        searchInProgressLabel.setText(org.openide.util.NbBundle.getMessage(FindResourcesPanel.class, "FindResourcesPanel.searchInProgressLabel.text")); // NOI18N

        // Horizontally: the label and directory field share a column with the busy label, the two
        // buttons share a column of equal width, and the list spans the full width below.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(dirTextField, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE))
                            .addComponent(searchInProgressLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(searchButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(chooseDirButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        // Vertically: label, field and choose button form the first row, search button and busy
        // label the second, then the list caption, then the list, which takes all extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(dirTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chooseDirButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(searchButton)
                    .addComponent(searchInProgressLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void dirTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dirTextFieldActionPerformed
    }//GEN-LAST:event_dirTextFieldActionPerformed

    private void chooseDirButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chooseDirButtonActionPerformed
        File curDir = new File(dirTextField.getText());

        // Opens at the typed path when it exists, otherwise at the chooser's default directory.
        JFileChooser fileChooser = curDir.exists() ? new JFileChooser(curDir) : new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(NbBundle.getMessage(FindResourcesPanel.class, "LBL_FindResDirTitle"));

        // The chooser dialog is owned by the window that contains dlgParent. On cancel, both the
        // field and the saved preference stay unchanged.
        int resultOption = fileChooser.showDialog(SwingUtilities.getWindowAncestor(dlgParent),
            NbBundle.getMessage(FindResourcesPanel.class, "LBL_ChooseResDir"));
        if (resultOption == JFileChooser.APPROVE_OPTION) {
            File dir = fileChooser.getSelectedFile();
            dirTextField.setText(dir.getPath());
            // Only a directory chosen here is saved. A path typed by hand into the field is not
            // stored.
            NbPreferences.forModule(FindResourcesPanel.class).put(FIND_RES_DIR, dir.getPath());
        }
    }//GEN-LAST:event_chooseDirButtonActionPerformed

    private void searchButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchButtonActionPerformed
        // Inputs are disabled before the scan is queued, so the directory cannot change and no
        // second search can start until the results arrive.
        searchInProgress(true);

        // Set on the event thread before the task is queued. The worker then reads this directory
        // through the shared scanner.
        dirScanner.setDirectory(new File(dirTextField.getText()));
        EXEC.execute(new Runnable() {
            public void run() {
                // Runs on the worker thread and matches files against the song's name.
                final List<File> foundMaterials = dirScanner.findSimilar(song.getName());
                // Results go back to the event thread, because the list model and Swing components
                // are updated only there.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        materialsModel.setContent(foundMaterials);
                        // Selects every result by default. With 3 files this is the interval 0 to
                        // 2. With no files nothing stays selected.
                        materialsList.clearSelection();
                        materialsList.setSelectionInterval(0, foundMaterials.size()-1);
                        searchInProgress(false);
                    }
                });
            }
        });

    }//GEN-LAST:event_searchButtonActionPerformed

    /**
     * Switches every input control and the busy indicator together. false re-enables all inputs,
     * including the search button.
     */
    private void searchInProgress(boolean inProgress) {
        dirTextField.setEnabled(!inProgress);
        chooseDirButton.setEnabled(!inProgress);
        searchInProgressLabel.setVisible(inProgress);
        searchInProgressLabel.setBusy(inProgress);
        materialsList.setEnabled(!inProgress);
        searchButton.setEnabled(!inProgress);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton chooseDirButton;
    private javax.swing.JTextField dirTextField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private org.jdesktop.swingx.JXList materialsList;
    private javax.swing.JButton searchButton;
    private org.jdesktop.swingx.JXBusyLabel searchInProgressLabel;
    // End of variables declaration//GEN-END:variables

}
