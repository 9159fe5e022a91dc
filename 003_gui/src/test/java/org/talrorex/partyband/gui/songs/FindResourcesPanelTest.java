/*
 * Checks that each search in FindResourcesPanel replaces the earlier results. A folder holding one
 * matching file yields one material, and a following search in an empty folder must yield none,
 * not the old result.
 */
package org.talrorex.partyband.gui.songs;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.openide.util.NbBundle;
import org.talrorex.partyband.db.api.IBandMember;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.gui.DbTestCase;

import static org.junit.Assert.*;

public class FindResourcesPanelTest extends DbTestCase {

    @Test(timeout = 30000)
    public void aSearchThatFindsNothingLeavesNothingSelected() throws Exception {
        file("found/yesterday.txt", "C G");
        TMP.newFolder("empty");
        ISong song = FACTORY.createSong("Yesterday", FACTORY.createAuthor("Beatles"),
                new ArrayList<IBandMember>(), new ArrayList<ISongResource>());
        FindResourcesPanel panel = new FindResourcesPanel(song, null);
        // The button is found by its text, read from the panel's resource bundle, so the lookup
        // does not depend on the locale.
        JButton search = button(panel, NbBundle.getMessage(FindResourcesPanel.class, "FindResourcesPanel.searchButton.text"));

        assertEquals(1, search(panel, search, "found").size());
        assertEquals(List.of(), search(panel, search, "empty"));
    }

    private static JButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            // Searches depth first for a button with exactly this text; null means no such button
            // exists anywhere under the container.
            JButton found = c instanceof JButton && text.equals(((JButton) c).getText()) ? (JButton) c
                    : c instanceof Container ? button((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<?> search(FindResourcesPanel panel, JButton search, String folder) throws Exception {
        // The path is typed and the button is clicked on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            find(panel, JTextField.class).setText(TMP.getRoot() + "/" + folder);
            search.doClick();
        });
        boolean[] done = new boolean[1];
        // The loop waits until the search button is enabled again and treats that as the end of
        // the search. Each check reads isEnabled on the event thread.
        while (!done[0]) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> done[0] = search.isEnabled());
        }
        List<?>[] materials = new List<?>[1];
        // The materials are also read on the event thread; the one-element array carries the value
        // out of the lambda.
        SwingUtilities.invokeAndWait(() -> materials[0] = panel.getMaterials());
        return materials[0];
    }
}
