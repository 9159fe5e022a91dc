/*
 * Performs the export when the wizard finishes. It reads the Result that the first panel left in
 * the descriptor and sets each resource's file path to the export directory plus its chosen name.
 * It then writes the resource out through the song resource handler and, for text-type resources,
 * converts the written file when a conversion target was chosen. Progress advances one unit per
 * resource, and attachDescriptor must be called before instantiate.
 */
package org.talrorex.partyband.gui.exports;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongResourceHandler;
import org.talrorex.partyband.dochandler.OOActions;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.Utilities;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.WizardDescriptor;

public class ExportWizardIterator extends WizardDescriptor.ArrayIterator<WizardDescriptor> implements WizardDescriptor.ProgressInstantiatingIterator<WizardDescriptor> {

    /**
     * Set only through attachDescriptor; instantiate reads the Result property from it.
     */
    private WizardDescriptor wd;

    public ExportWizardIterator(WizardDescriptor.Panel<WizardDescriptor>[] array) {
        super(array);
    }

    @Override
    public Set instantiate(final ProgressHandle ph) throws IOException {
        final ExportVisualPanel1.Result result = (ExportVisualPanel1.Result)wd.getProperty(ExportWizardPanel1.RESULT);

        final ISongResourceHandler songResHandler =
                DbManager.getBandManager().getHandlersLookup().lookup(ISongResourceHandler.class);
        final List<ISongResource> resources = result.resources;
        final File exportDir = result.exportDir;
        final List<String> fileNames = result.fileNames;

        // Total work units equal the resource count, so the last progress call reaches the total.
        ph.start(resources.size());
        int counter = 0;
        for (int i = 0; i < resources.size(); i++) {
            final ISongResource res = resources.get(i);
            // The path is stored on the resource itself. The handler then writes to that path and
            // the conversion reads it back, so this step must come first.
            res.setFilePath(exportDir.getPath() + File.separator + fileNames.get(i));
            songResHandler.exportFromDbToFile(res);
            if (result.convertTo != null && Utilities.isTextType(res)) {
                OOActions.convert(new File(res.getFilePath()), result.convertTo);
            }
            counter++;
            ph.progress(counter);
        }

        ph.finish();
        // Returns an empty set, so there is nothing for the wizard to open.
        return Collections.EMPTY_SET;
    }

    public void attachDescriptor(WizardDescriptor wd) {
        this.wd = wd;
    }

    @Override
    public Set instantiate() throws IOException {
        // Only the progress variant is meant to run; this form always throws.
        throw new IllegalStateException("Should never be called");
    }

    @Override
    public void initialize(WizardDescriptor wd) {
    }

    @Override
    public void uninitialize(WizardDescriptor wd) {
    }
}
