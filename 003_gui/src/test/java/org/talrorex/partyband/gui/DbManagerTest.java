/*
 * Tests DbManager on the temporary database that DbTestCase opens. It checks that switching the
 * local container to another folder and back shows each folder's own songs, and that the location
 * dialog refuses a folder that does not exist.
 */
package org.talrorex.partyband.gui;

import java.io.File;

import javax.swing.JTextField;

import org.junit.Test;
import org.openide.DialogDescriptor;
import org.talrorex.partyband.db.api.queries.ISongQuery;

import static org.junit.Assert.*;

public class DbManagerTest extends DbTestCase {

    private static int songCount() {
        return DbManager.getBandManager().getQueriesLookup().lookup(ISongQuery.class).getAllSongs().size();
    }

    @Test
    public void movingTheDatabaseOpensTheOtherFolderAndBack() throws Exception {
        String first = DbManager.getLocalDir();
        storeSong("Yesterday", "Beatles", file("y.txt", "C G"));
        // The second folder lies under the class's temporary root and is not created here, and the
        // test expects a database with no songs to open there.
        String second = new File(TMP.getRoot(), "moved").getPath();

        DbManager.setLocalContainer(second);
        assertEquals(second, DbManager.getLocalDir());
        assertEquals(0, songCount());
        // Returning to the first folder must bring back the song stored before the switch.
        DbManager.setLocalContainer(first);
        assertEquals(1, songCount());
    }

    @Test
    public void aFolderThatDoesNotExistIsRefused() throws Exception {
        DbLocationClientConfig config = new DbLocationClientConfig();
        DialogDescriptor dd = new DialogDescriptor(config, "");
        dd.createNotificationLineSupport();
        config.attachDescriptor(dd);
        // The descriptor is valid before any edit, so the invalid result below comes from the
        // typed path alone.
        assertTrue(dd.isValid());
        find(config, JTextField.class).setText(new File(TMP.getRoot(), "missing").getPath());
        assertFalse(dd.isValid());
    }
}
