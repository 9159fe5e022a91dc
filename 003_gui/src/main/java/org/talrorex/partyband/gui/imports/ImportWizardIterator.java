/*
 * Runs the wizard's final step. It takes the ImportResult stored by the details step and adds to a
 * recipe made from it only the song imports whose enabled flag is true. It then imports them
 * through the importer service and commits the db4o container. Progress is reported in two units.
 * attachDescriptor must be called before instantiate, which reads the descriptor.
 */
package org.talrorex.partyband.gui.imports;

import com.db4o.ObjectContainer;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.importer.api.IImportRecipe;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.ISongImport;
import org.talrorex.partyband.importer.api.ISongImporter;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.WizardDescriptor;
import org.openide.util.Lookup;

/**
 * Wizard-Iterator for the Import Wizard.
 *
 */
public class ImportWizardIterator extends WizardDescriptor.ArrayIterator<WizardDescriptor> implements WizardDescriptor.ProgressInstantiatingIterator<WizardDescriptor> {

    private WizardDescriptor wd;

    public ImportWizardIterator(WizardDescriptor.Panel<WizardDescriptor>[] array) {
        super(array);
    }


    @SuppressWarnings("unchecked")
    @Override
    public Set instantiate(ProgressHandle ph) throws IOException {
        DetailsPanel.ImportResult ir = (DetailsPanel.ImportResult)wd.getProperty(DetailsWizardPanel.RESULT);

        // Two units: one after filtering, and the rest when finish is called after the commit.
        ph.start(2);

        IImportRecipe recipe = ir.recipe;
        IImportRecipe newRecipe = recipe.createRecipe();
        Set<Map.Entry<ISongImport, Boolean>> entries = ir.importEnabled.entrySet();
        for (Map.Entry<ISongImport, Boolean> entry : entries) {
            // Unboxes the flag. For example, a map of A=true and B=false leaves only A in
            // newRecipe.
            if (entry.getValue()) {
                newRecipe.addSongImport(entry.getKey());
            }
        }

        ph.progress(1);
        final IImporterServices services = Lookup.getDefault().lookup(IImporterServices.class);
        ISongImporter importer = services.getSongImporter();
        ObjectContainer db = DbManager.getObjectContainer();
        importer.setDbManager(DbManager.getBandManager());
        importer.doImport(newRecipe);
        // Commits after doImport, so if the import throws, nothing is committed here.
        db.commit();
        
        ph.finish();
        
        // Empty because the wizard has no created objects to open.
        return Collections.emptySet();
    }

    public void attachDescriptor(WizardDescriptor wd) {
        this.wd = wd;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set instantiate() throws IOException {
        // The wizard calls the ProgressHandle variant instead, because this class is a
        // ProgressInstantiatingIterator.
        throw new IllegalStateException("Should never be called");
    }

    @Override
    public void initialize(WizardDescriptor wd) {
    }

    @Override
    public void uninitialize(WizardDescriptor wd) {
    }

}
