package org.talrorex.partyband.gui.imports;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * The first panel of the import wizard: the directory to import from and whether titles are
 * corrected. DetailsWizardPanel reads both from the wizard's properties.
 */
public class ChooseWizardPanel implements WizardDescriptor.Panel {

    private ChooseDirPanel chooseDirPanel;
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    @Override
    public Component getComponent() {
        if (chooseDirPanel == null) {
            chooseDirPanel = new ChooseDirPanel(this);
            // The wizard dialog takes its size from this first step, so it is made large enough
            // for the songs, resources and issues of the details step.
            chooseDirPanel.setPreferredSize(new Dimension(760, 460));
        }
        return chooseDirPanel;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // The wizard may ask before the panel is shown, so it is built here if need be.
        getComponent();
        // The wizard cannot go on until the path names an existing directory.
        return chooseDirPanel.getChosenDir().isDirectory();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    /**
     * Makes the wizard ask isValid again after the directory changes.
     */
    protected final void fireChangeEvent() {
        changeSupport.fireChange();
    }

    /**
     * Nothing to restore; the panel keeps its own state between steps.
     */
    @Override
    public void readSettings(Object settings) {
    }

    @Override
    public void storeSettings(Object settings) {
        WizardDescriptor wd = (WizardDescriptor) settings;
        // These keys are what DetailsWizardPanel looks up, so renaming one on this side alone
        // breaks the import.
        wd.putProperty("import_dir", chooseDirPanel.getChosenDir());
        wd.putProperty("correct", chooseDirPanel.isCorrect());
    }
}
