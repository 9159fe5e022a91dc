/*
 * Builds the first step of the export wizard. It shows song resources taken from a lookup result
 * and narrows them with a preferred-only checkbox and a content-type combo. It also offers an
 * export directory field and a choice of document conversion. ExportListModel recomputes the
 * filtered list whenever the lookup changes or one of those controls is used, and it shows each
 * entry as its export file name, optionally prefixed with a running number. getResult copies that
 * list, the shown names and the conversion target into one shared Result, whose exportDir comes
 * from the directory chooser. Edits to the directory text notify the wizard panel.
 */
package org.talrorex.partyband.gui.exports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.dochandler.OOActions;
import org.talrorex.partyband.gui.Utilities;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;

public final class ExportVisualPanel1 extends JPanel {

    /**
     * Resolved once from the global lookup when the panel is built. Only the preferred-only filter
     * uses it, to map a resource's MIME type to a content type.
     */
    private final IMimeTypeDetector mimeDetector = Lookup.getDefault().lookup(IImporterServices.class).getMimeDetector();
    /**
     * One instance lasts for the panel's life. The directory chooser writes exportDir into it, and
     * each getResult call overwrites the other fields.
     */
    private Result result;
    final Lookup.Result<ISongResource> resourcesLkpResult;
    /**
     * Runs parallel to the conversion combo's entries. Index 0 (null) means no conversion, so
     * reordering this array also reorders the labels and the value that getResult picks.
     */
    final OOActions.DocumentType[] docTypes = {
        null,
        OOActions.DocumentType.WORD,
        OOActions.DocumentType.PDF
    };
    private final ExportListModel exportListModel;
    private final Type2ExportModel type2ExportModel;

    /**
     * Order matters here. initComponents must create the checkboxes and combos before
     * ExportListModel is built, because its constructor filters using their current state. At that
     * moment the type combo still has its default empty model with no selection, so the first fill
     * applies only the preferred-only filter.
     */
    public ExportVisualPanel1(ExportWizardPanel1 wizardPanel, Lookup.Result<ISongResource> resourcesLkpResult) {
        this.resourcesLkpResult = resourcesLkpResult;

        initComponents();
        result = new Result();

        exportListModel = new ExportListModel();
        resList.setModel(exportListModel);
        // From here on, every change to the lookup's resources refills the list and repaints it.
        resourcesLkpResult.addLookupListener(exportListModel);

        // The combo shows these labels; its selected index picks the entry in docTypes.
        final String[] docDisplayNames = new String[docTypes.length];
        for (int i = 0; i < docTypes.length; i++) {
            if (docTypes[i] == null) {
                docDisplayNames[i] = "No conversion";
            } else {
                // Entries that have a document type use its conversion filter string as their
                // label.
                docDisplayNames[i] = docTypes[i].getConversionFilter();
            }
        }
        conversionCombo.setModel(new DefaultComboBoxModel(docDisplayNames));

        type2ExportModel = new Type2ExportModel();
        type2ExportCombo.setModel(type2ExportModel);
        // Changing the content type refilters the list. resultChanged does not use its event
        // argument, so null is passed.
        type2ExportCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                exportListModel.resultChanged(null);
            }
        });
        // Selected after the listener is registered, so the action event this fires on the combo
        // refilters the list to that content type. The item is found because the model lists every
        // ContentType value.
        type2ExportCombo.setSelectedItem(IMimeTypeDetector.ContentType.TEXT_WITH_CHORDS);



        // Every insert, removal or attribute change in the directory text fires the wizard panel's
        // change event, including the text set by the chooser button.
        dirTextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                wizardPanel.fireChangeEvent();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                wizardPanel.fireChangeEvent();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                wizardPanel.fireChangeEvent();
            }
        });
    }

    /**
     * Combo model with one extra first entry, a localized all-types label, followed by every
     * ContentType in declaration order. The selection is stored exactly as given, and this model
     * fires no change events itself.
     */
    private class Type2ExportModel extends AbstractListModel implements ComboBoxModel {

        final IMimeTypeDetector.ContentType[] contentTypes = IMimeTypeDetector.ContentType.values();
        private Object selItem;

        @Override
        public int getSize() {
            // One extra slot holds the label at index 0. For example, with four content types the
            // size is 5 and index 3 maps to contentTypes[2].
            return contentTypes.length + 1;
        }

        @Override
        public Object getElementAt(int index) {
            if (index == 0) {
                // This is a String, not a ContentType, so fillList2Export treats this choice as no
                // type filter.
                return NbBundle.getMessage(ExportVisualPanel1.class, "LBL_AllContentTypes");
            }
            return contentTypes[index - 1];
        }

        @Override
        public void setSelectedItem(Object anItem) {
            selItem = anItem;
        }

        @Override
        public Object getSelectedItem() {
            return selItem;
        }
    }

    /**
     * List model holding the currently filtered resources. It listens to the lookup result, and
     * the panel's controls also refresh it by hand.
     */
    private class ExportListModel extends AbstractListModel implements LookupListener {

        /**
         * Holds either the lookup's own list, when no filter applies, or a newly built filtered
         * ArrayList; it is replaced on each refill.
         */
        private List<ISongResource> list2Export;

        public ExportListModel() {
            fillList2Export();
        }

        @Override
        public int getSize() {
            return list2Export.size();
        }

        @Override
        public Object getElementAt(int index) {
            // The displayed text doubles as the export file name, because getResult reads the
            // names back through this method.
            final ISongResource res = list2Export.get(index);
            if (res != null) {
                if (numberingCheckBox.isSelected()) {
                    // The number width is the digit count of the total size. With 12 entries the
                    // width is 2, and entry index 0 is numbered 1 at width 2, then an underscore
                    // and the file name.
                    final int sizeCharCount = String.valueOf(getSize()).length();
                    final StringBuilder sb = new StringBuilder(Utilities.getStringNumber(index+1, sizeCharCount));
                    sb.append("_");
                    sb.append(res.getFileName());
                    return sb.toString();
                } else {
                    return res.getFileName();
                }
            }
            // Reached only for a null element in the list.
            return null;
        }

        @Override
        public void resultChanged(LookupEvent ev) {
            fillList2Export();
            fireContentsChanged(this, 0, getSize() - 1);
        }

        /**
         * getResult reads this same list object, so its order is the export order and matches the
         * numbering shown.
         */
        public List<ISongResource> getList2Export() {
            return list2Export;
        }

        private void fillList2Export() {
            final List<ISongResource> resList =
                    (List<ISongResource>) resourcesLkpResult.allInstances();
            // Both filters read the controls at call time, so any change to a control needs a
            // refill to take effect.
            boolean preferredOnly = preferredOnlyCheckBox.isSelected();
            Object selItem = type2ExportCombo.getSelectedItem();
            IMimeTypeDetector.ContentType selType = (selItem instanceof IMimeTypeDetector.ContentType ?
                (IMimeTypeDetector.ContentType) selItem : null);
            // With neither filter active, the lookup's collection is used directly rather than
            // copied.
            if (!preferredOnly && selType == null) {
                list2Export = resList;
            } else {
                list2Export = new ArrayList<ISongResource>();
                for (ISongResource curRes : resList) {
                    // A resource with a parent song is kept only if it is that song's preferred
                    // resource for the resource's own content type. A resource without a parent
                    // falls back to its own preferred flag.
                    if (preferredOnly) {
                        ISong parentSong = curRes.getParent();
                        if (parentSong != null) {
                            IMimeTypeDetector.ContentType resType = mimeDetector.getContentType(curRes.getMimeType());
                            if (!curRes.equals(Utilities.getPreferredResourceOfType(parentSong, resType))) {
                                continue;
                            }
                        } else {
                            if (!curRes.isPreferred()) {
                                continue;
                            }
                        }
                    }
                    // The type filter runs after the preferred check, so a resource must pass both
                    // to be kept.
                    if (selType != null && !Utilities.isResourceOfType(curRes, selType)) {
                        continue;
                    }
                    list2Export.add(curRes);
                }
            }
        }
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ExportVisualPanel1.class, "LBL_ChooseDirectory");
    }

    /**
     * Fills the shared Result from the current list and combos. exportDir is left as the chooser
     * set it.
     */
    public Result getResult() {
        result.resources = exportListModel.getList2Export();
        final int selIndex = conversionCombo.getSelectedIndex();
        // Index 0 is the No conversion entry and -1 means nothing is selected; both give null.
        result.convertTo = (selIndex <= 0 ? null : docTypes[selIndex]);

        // fileNames[i] is the display text of resources[i], so names and numbering line up one to
        // one with the resources.
        final int resCount = result.resources.size();
        result.fileNames = new ArrayList<String>(resCount);
        for (int i = 0; i < resCount; i++) {
            result.fileNames.add((String)exportListModel.getElementAt(i));
        }
        return result;
    }

    /**
     * Plain holder handed to the wizard. resources and fileNames are parallel lists of equal
     * length.
     */
    public static class Result {
        public List<ISongResource> resources;
        public File exportDir;
        public OOActions.DocumentType convertTo;
        public List<String> fileNames;
    }

    /**
     * Built from the text exactly as typed, independent of Result.exportDir.
     */
    public File getChosenDir() {
        return new File(dirTextField.getText());
    }

    /**
     * Creates the controls and their group layout. Both checkboxes start selected, which
     * determines how the list model filters and numbers on its first fill.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        resList = new JList();
        jLabel2 = new JLabel();
        dirTextField = new JTextField();
        dirButton = new JButton();
        conversionCombo = new JComboBox();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        type2ExportCombo = new JComboBox();
        preferredOnlyCheckBox = new JCheckBox();
        numberingCheckBox = new JCheckBox();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ExportVisualPanel1.class, "ExportVisualPanel1.jLabel1.text")); // NOI18N

        jScrollPane1.setViewportView(resList);

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(ExportVisualPanel1.class, "ExportVisualPanel1.jLabel2.text")); // NOI18N

        dirTextField.setText(NbBundle.getMessage(ExportVisualPanel1.class, "ExportVisualPanel1.dirTextField.text")); // NOI18N

        Mnemonics.setLocalizedText(dirButton, NbBundle.getMessage(ExportVisualPanel1.class, "ExportVisualPanel1.dirButton.text")); // NOI18N
        dirButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                dirButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(ExportVisualPanel1.class, "ExportVisualPanel1.jLabel3.text", new Object[] {})); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(ExportVisualPanel1.class, "ExportVisualPanel1.jLabel4.text")); // NOI18N

        preferredOnlyCheckBox.setSelected(true);
        Mnemonics.setLocalizedText(preferredOnlyCheckBox, NbBundle.getMessage(ExportVisualPanel1.class, "ExportVisualPanel1.preferredOnlyCheckBox.text")); // NOI18N
        preferredOnlyCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                preferredOnlyCheckBoxActionPerformed(evt);
            }
        });

        numberingCheckBox.setSelected(true);
        Mnemonics.setLocalizedText(numberingCheckBox, NbBundle.getMessage(ExportVisualPanel1.class, "ExportVisualPanel1.numberingCheckBox.text")); // NOI18N
        numberingCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                numberingCheckBoxActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel2)
                                    .addComponent(jLabel3))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(conversionCombo, 0, 209, Short.MAX_VALUE)
                                    .addComponent(dirTextField, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)))
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(preferredOnlyCheckBox)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(numberingCheckBox)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                    .addComponent(type2ExportCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dirButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(dirTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dirButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(conversionCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(type2ExportCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(preferredOnlyCheckBox)
                    .addComponent(numberingCheckBox))
                .addContainerGap(36, Short.MAX_VALUE))
        );
    }

    /**
     * Opens a chooser that accepts directories only. On approval the choice goes into the shared
     * Result and into the text field, whose document listener then notifies the wizard panel.
     * Cancelling leaves both unchanged.
     */
    private void dirButtonActionPerformed(ActionEvent evt) {
        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(NbBundle.getMessage(ExportVisualPanel1.class, "LBL_ExportSongDialogTitle"));

        final int resultOption = fileChooser.showDialog(
                SwingUtilities.getWindowAncestor(this),
                NbBundle.getMessage(ExportVisualPanel1.class, "LBL_PerformExport"));
        if (resultOption == JFileChooser.APPROVE_OPTION) {
            result.exportDir = fileChooser.getSelectedFile();
            dirTextField.setText(result.exportDir.getPath());
        }
    }

    /**
     * Toggling this changes the preferred filter, so the list is refilled.
     */
    private void preferredOnlyCheckBoxActionPerformed(ActionEvent evt) {
        exportListModel.resultChanged(null);
    }

    /**
     * Numbering changes only the labels, but the refill fires contentsChanged so the list redraws
     * the names.
     */
    private void numberingCheckBoxActionPerformed(ActionEvent evt) {
        exportListModel.resultChanged(null);
    }

    private JComboBox conversionCombo;
    private JButton dirButton;
    private JTextField dirTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JCheckBox numberingCheckBox;
    private JCheckBox preferredOnlyCheckBox;
    private JList resList;
    private JComboBox type2ExportCombo;
}
