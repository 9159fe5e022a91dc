/*
 * Runs the export wizard to the end without showing a dialog. The resources of two stored songs go
 * into a lookup that the single panel reads, the target folder is typed into the panel's text
 * field, the settings are stored into the descriptor, and instantiate writes the files.
 */
package org.talrorex.partyband.gui.exports;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JTextField;

import org.junit.Test;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.WizardDescriptor;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.gui.DbTestCase;

import static org.junit.Assert.*;

public class ExportWizardIteratorTest extends DbTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void writesThePreferredTextsUnderNumberedNames() throws Exception {
        ISong yesterday = storeSong("Yesterday", "Beatles", file("in/yesterday.txt", "C G Am"), file("in/yesterday.mp3", "ID3"));
        ISong help = storeSong("Help", "Beatles", file("in/help.txt", "A D E"), file("in/help-old.txt", "A"));
        // Flags help.txt, the first resource of Help, as preferred, so help-old.txt should be
        // passed over.
        help.getResources().get(0).setPreferred(true);
        InstanceContent selection = new InstanceContent();
        // Every resource of both songs is selected, including yesterday.mp3, so the checks below
        // show which ones the export leaves out.
        for (ISong song : new ISong[] {yesterday, help}) {
            for (ISongResource res : song.getResources()) {
                selection.add(res);
            }
        }
        File dir = TMP.newFolder("export");
        ExportWizardPanel1 panel = new ExportWizardPanel1(new AbstractLookup(selection).lookupResult(ISongResource.class));
        ExportWizardIterator iterator = new ExportWizardIterator(new WizardDescriptor.Panel[] {panel});
        WizardDescriptor wd = new WizardDescriptor(iterator);
        iterator.attachDescriptor(wd);

        find((ExportVisualPanel1) panel.getComponent(), JTextField.class).setText(dir.getPath());
        assertTrue(panel.isValid());
        // storeSettings must run before instantiate, because the iterator works from what the
        // descriptor holds.
        panel.storeSettings(wd);
        iterator.instantiate(ProgressHandle.createHandle("export"));

        // Exactly two files are expected, one text per song, numbered 1 and 2 in the order the
        // songs were selected; the mp3 and help-old.txt are not written.
        assertEquals(new TreeSet<String>(Arrays.asList("1_yesterday.txt", "2_help.txt")),
                new TreeSet<String>(Arrays.asList(dir.list())));
        // The content shows that the preferred help.txt ("A D E") was copied, not help-old.txt
        // ("A").
        assertEquals("A D E", new String(Files.readAllBytes(new File(dir, "2_help.txt").toPath()), "UTF-8"));
    }
}
