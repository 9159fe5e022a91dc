package org.talrorex.partyband.gui.imports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;

/**
 * Opens the import wizard: the directory first, then the details of the songs found there.
 */
public final class ImportWizardAction implements ActionListener {

    @SuppressWarnings("unchecked")
    @Override
    public void actionPerformed(ActionEvent e) {
        ImportWizardIterator iterator = new ImportWizardIterator(
                new WizardDescriptor.Panel[] {new ChooseWizardPanel(), new DetailsWizardPanel()});
        WizardDescriptor wd = new WizardDescriptor(iterator);
        // The iterator is built before the descriptor that wraps it, so it can only be handed that
        // descriptor here, before the dialog opens.
        iterator.attachDescriptor(wd);
        DialogDisplayer.getDefault().createDialog(wd).setVisible(true);
    }
}
