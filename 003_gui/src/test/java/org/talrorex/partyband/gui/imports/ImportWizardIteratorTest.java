/*
 * Drives the two-panel import wizard without showing a dialog. ChooseWizardPanel takes the folder,
 * DetailsWizardPanel prepares the import in the background and fills its table, the test switches
 * one song off, and instantiate stores the rest. It also records the Finish state the details
 * panel reports with each change event while its settings are read twice.
 */
package org.talrorex.partyband.gui.imports;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.WizardDescriptor;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.queries.ISongQuery;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.DbTestCase;

import static org.junit.Assert.*;

public class ImportWizardIteratorTest extends DbTestCase {

    /**
     * The timeout limits the polling loops below in case the panel never becomes ready to finish.
     */
    @Test(timeout = 60000)
    @SuppressWarnings("unchecked")
    public void importsOnlyTheSongsLeftEnabled() throws Exception {
        file("songs/beatles - yesterday.txt", "C G");
        file("songs/queen - innuendo.txt", "Am G");
        ChooseWizardPanel choose = new ChooseWizardPanel();
        DetailsWizardPanel details = new DetailsWizardPanel();
        ImportWizardIterator iterator = new ImportWizardIterator(new WizardDescriptor.Panel[] {choose, details});
        WizardDescriptor wd = new WizardDescriptor(iterator);
        iterator.attachDescriptor(wd);

        // The path field starts empty, so the first panel is invalid until a folder is typed.
        assertFalse(choose.isValid());
        find((ChooseDirPanel) choose.getComponent(), JTextField.class).setText(TMP.getRoot() + "/songs");
        assertTrue(choose.isValid());
        choose.storeSettings(wd);
        DetailsPanel detailsPanel = (DetailsPanel) details.getComponent();
        // what the wizard reads as Finish each time the panel tells it of a change
        List<Boolean> finishOnChange = new ArrayList<Boolean>();
        details.addChangeListener(e -> finishOnChange.add(details.isFinishPanel()));
        // Reading the settings starts a preparation that finishes later; the loop polls until the
        // panel says it can finish.
        details.readSettings(wd);
        while (!details.isFinishPanel()) {
            Thread.sleep(50);
        }
        // Reading again on the event thread acts like going Back and then Next. As asserted below,
        // Finish first drops to false and then becomes true again.
        SwingUtilities.invokeAndWait(() -> details.readSettings(wd)); // back and next again
        while (!details.isFinishPanel()) {
            Thread.sleep(50);
        }
        // An empty task on the event thread lets change events already queued there arrive before
        // the list is checked.
        SwingUtilities.invokeAndWait(() -> { });
        // The first true comes from the first preparation; the false and the second true come from
        // the repeated read.
        assertEquals(List.of(true, false, true), finishOnChange);
        SwingUtilities.invokeAndWait(() -> {
            JTable table = find(detailsPanel, JTable.class);
            for (int row = 0; row < table.getModel().getRowCount(); row++) {
                // Column 1 holds the song name and column 0 the enable flag, so unticking the
                // Innuendo row should keep that song out of the database.
                if ("Innuendo".equals(table.getModel().getValueAt(row, 1))) {
                    table.getModel().setValueAt(false, row, 0);
                }
            }
            // storeSettings runs on the event thread right after the table edit, so the descriptor
            // receives the changed choice.
            details.storeSettings(wd);
        });
        iterator.instantiate(ProgressHandle.createHandle("import"));

        List<String> names = new ArrayList<String>();
        for (ISong song : DbManager.getBandManager().getQueriesLookup().lookup(ISongQuery.class).getAllSongs()) {
            names.add(song.getAuthor().getName() + " - " + song.getName());
        }
        // Only Yesterday is stored, with author and name taken from "beatles - yesterday.txt" and
        // written with capital letters.
        assertEquals(List.of("Beatles - Yesterday"), names);
    }
}
