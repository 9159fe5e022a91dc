/*
 * Wizard step that builds its DetailsPanel lazily and starts import preparation on a background
 * request processor each time the wizard enters it. Finish is offered only after the prepared
 * recipe is on screen. readSettings takes the directory and title-correction flag from the wizard
 * descriptor. prepareImport wires the importer services off the event thread and hands the recipe
 * back to the event thread. storeSettings puts the panel's result under RESULT for the iterator to
 * read.
 */
package org.talrorex.partyband.gui.imports;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.talrorex.partyband.db.api.IBandModelFactory;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.importer.api.IDirectoryScanner;
import org.talrorex.partyband.importer.api.IImportRecipe;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.INameEncoder;
import org.talrorex.partyband.importer.api.ISongImporter;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;

/**
 * The second panel of the import wizard. It runs the import preparation task and presents the results.
 *
 */
public class DetailsWizardPanel implements WizardDescriptor.FinishablePanel  {

    /**
     * ImportWizardIterator reads the stored result under this same key.
     */
    public static final String RESULT = "RECIPE";

    /**
     * Written on the event thread and on the caller of readSettings, and read by the wizard
     * through isFinishPanel.
     */
    private volatile boolean prepareCompleted = false;

    private DetailsPanel detailsPanel;
    /**
     * Shared by all instances. RequestProcessor(String) has throughput one, so preparations run
     * one after another.
     */
    private static final RequestProcessor RP = new RequestProcessor("DetailsPanel");
    

    @Override
    public Component getComponent() {
        // When this is still null, readSettings skips showPreparing, because the new panel's
        // constructor already shows the progress view.
        if (detailsPanel == null) {
            detailsPanel = new DetailsPanel(this);
        }

        return detailsPanel;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }


    @Override
    public boolean isValid() {
        // Always true; whether Finish is offered is decided by isFinishPanel instead.
        return true;
    }

    // use WeakSet instead if you care about memory leaks
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    @Override
    public final void addChangeListener(ChangeListener l) {
        synchronized(listeners) {
            listeners.add(l);
        }
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        synchronized(listeners) {
            listeners.remove(l);
        }
    }

    protected final void fireChangeEvent() {
        Iterator<ChangeListener> it;
        synchronized(listeners) {
            // Copies the set under the lock so listeners run outside it and can add or remove
            // themselves while they are being notified.
            it = new HashSet<ChangeListener>(listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent(this);

        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }
    }

    @Override
    public void readSettings(Object settings) {
        // Reset first so Finish is not offered on earlier results while a new preparation runs.
        prepareCompleted = false;
        if (detailsPanel != null) {
            detailsPanel.showPreparing();
        }
        WizardDescriptor wd = (WizardDescriptor)settings;
        final File importDir = (File)wd.getProperty("import_dir");
        // The property must be present, because unboxing null here throws NullPointerException.
        final boolean isCorrect = (Boolean)wd.getProperty("correct");
        
        // Runs the scan off the event thread; the assert in prepareImport checks this.
        RP.post(new Runnable() {
            public void run() {
                prepareImport(importDir, isCorrect);
            }
        });
    }

    @Override
    public void storeSettings(Object settings) {
        WizardDescriptor wd = (WizardDescriptor)settings;
        // Needs showImport to have run already, since getResult reads the song table it creates.
        wd.putProperty(RESULT, detailsPanel.getResult());
    }

    private void prepareImport(File importDir, boolean isCorrect) {
        assert !SwingUtilities.isEventDispatchThread();

        // Now instantiate the services
        IBandModelFactory factory = Lookup.getDefault().lookup(IBandModelFactory.class);
        final IImporterServices services = Lookup.getDefault().lookup(IImporterServices.class);

        // One encoder is shared by the scanner and the importer. The title corrector is null when
        // correction is off. The directory is set before prepare is called.
        ISongImporter importer = services.getSongImporter();
        importer.setDbFactory(factory);
        IDirectoryScanner scanner = services.getDirectoryScanner();
        INameEncoder encoder = services.getNameEncoder();
        scanner.setEncoder(encoder);
        importer.setDirectoryScanner(scanner);
        importer.setNameEncoder(encoder);
        importer.setMimeTypeDetector(services.getMimeDetector());
        importer.setTitleCorrector(isCorrect ? services.getTitleCorrector() : null);
        scanner.setDirectory(importDir);
        importer.setDbManager(DbManager.getBandManager());
        // Blocks this background thread until the recipe is built.
        final IImportRecipe recipe = importer.prepare();
        // The panel is updated on the event thread. prepareCompleted is set just before
        // showImport, in the same event, so the change event that showImport fires finds Finish
        // offered, and Finish never appears before results are shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                prepareCompleted = true;
                detailsPanel.showImport(recipe, services.getMimeDetector());
            }
        });
    }

    @Override
    public boolean isFinishPanel() {
       // False from readSettings until the prepared recipe is displayed.
       return prepareCompleted;
    }
}
