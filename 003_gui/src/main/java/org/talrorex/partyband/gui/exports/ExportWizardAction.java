/*
 * Ties an action's enabled state to the song resources in a lookup and opens a one-panel export
 * wizard over the same live result. The wizard panel receives that result, so it sees the
 * resources present when it builds its view.
 */
package org.talrorex.partyband.gui.exports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.talrorex.partyband.db.api.ISongResource;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/**
 * Opens the export wizard over the song resources in the given lookup; enabled while it holds
 * some.
 */
public final class ExportWizardAction extends AbstractAction implements LookupListener {

    /**
     * Held in a field because the enabled state is recomputed from it on every change, and the
     * wizard panel reads the same result.
     */
    private final Lookup.Result<ISongResource> resources;

    public ExportWizardAction(String name, Lookup resourcesLkp) {
        super(name);
        resources = resourcesLkp.lookupResult(ISongResource.class);
        resources.addLookupListener(this);
        // The listener fires only on later changes, so the starting enabled state is computed here
        // once.
        resultChanged(null);
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        setEnabled(!resources.allInstances().isEmpty());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void actionPerformed(ActionEvent e) {
        ExportWizardIterator iterator = new ExportWizardIterator(
                new WizardDescriptor.Panel[] {new ExportWizardPanel1(resources)});
        WizardDescriptor wd = new WizardDescriptor(iterator);
        // The descriptor needs the iterator to be built, and the iterator then receives that
        // descriptor, so the two steps must come in this order.
        iterator.attachDescriptor(wd);
        DialogDisplayer.getDefault().createDialog(wd).setVisible(true);
    }
}
