package org.talrorex.partyband.gui.exports;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.talrorex.partyband.db.api.ISongResource;
import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * The export wizard's panel: which resources, under which names, to which directory.
 */
public class ExportWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor> {

    /**
     * The wizard property that storeSettings puts the ExportVisualPanel1.Result under.
     */
    public static final String RESULT = "EXPORT_RESULT";

    private final Lookup.Result<ISongResource> resources;
    private ExportVisualPanel1 component;
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    public ExportWizardPanel1(Lookup.Result<ISongResource> resources) {
        this.resources = resources;
    }

    @Override
    public Component getComponent() {
        if (component == null) {
            // Built once and reused, so entered values survive going back and forth.
            component = new ExportVisualPanel1(this, resources);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // The wizard may ask before the component is shown, so it is built here if need be.
        getComponent();
        // Next and Finish stay off until the path names an existing directory.
        return component.getChosenDir().isDirectory();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    void fireChangeEvent() {
        // Makes the wizard ask isValid again; to be called whenever the chosen directory may have
        // changed.
        changeSupport.fireChange();
    }

    @Override
    public void readSettings(WizardDescriptor wd) {
    }

    /**
     * The directory is taken from the text field, so a typed path works as well as a chosen one.
     */
    @Override
    public void storeSettings(WizardDescriptor wd) {
        // The component must already exist, as storeSettings does not build it.
        ExportVisualPanel1.Result result = component.getResult();
        result.exportDir = component.getChosenDir();
        wd.putProperty(RESULT, result);
    }
}
