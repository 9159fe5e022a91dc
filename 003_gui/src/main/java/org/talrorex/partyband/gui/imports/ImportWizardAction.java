package org.talrorex.partyband.gui.imports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;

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
        iterator.attachDescriptor(wd);
        wd.setTitleFormat(new MessageFormat("{0}"));
        wd.setTitle(NbBundle.getMessage(ImportWizardAction.class, "TIT_ImportWizard"));
        DialogDisplayer.getDefault().createDialog(wd).setVisible(true);
    }
}
