/*
 * Plays a short MP3 stored through the band database and checks that the player's pause and play
 * buttons take turns being enabled. The test copies the tone resource into a temporary folder and
 * opens an embedded db4o container whose blob directory is also there. It builds a one-resource
 * song through the looked-up model factory, stores it, and deletes the copy. A new player gets
 * that resource and the resource handler; its private slider and buttons are read by reflection
 * and clicked on the Swing event thread.
 */
package org.talrorex.partyband.mediaplayer;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.talrorex.partyband.db.api.IBandManager;
import org.talrorex.partyband.db.api.IBandMember;
import org.talrorex.partyband.db.api.IBandModelFactory;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongHandler;
import org.talrorex.partyband.db.api.handlers.ISongResourceHandler;

import static org.junit.Assert.*;

public class PlayerTopComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The timeout is the only limit on the polling in waitUntilEnabled, so a button that never
     * becomes enabled fails the test after 60 seconds.
     */
    @Test(timeout = 60000)
    public void playsAnMp3FromTheDatabaseAndPauses() throws Exception {
        File mp3 = new File(tmp.getRoot(), "tone.mp3");
        Files.copy(getClass().getResourceAsStream("tone.mp3"), mp3.toPath());
        EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
        config.file().blobPath(tmp.newFolder("resources").getPath());
        ObjectContainer db = Db4oEmbedded.openFile(config, new File(tmp.getRoot(), "partyband.db").getPath());
        IBandModelFactory factory = Lookup.getDefault().lookup(IBandModelFactory.class);
        IBandManager manager = factory.createBandManager(db);
        ISongResource res = factory.createSongResource(mp3.getPath(), mp3.length(), mp3.lastModified(), "audio/mpeg", null);
        ISong song = factory.createSong("Tone", factory.createAuthor("Sine"), new ArrayList<IBandMember>(),
                new ArrayList<ISongResource>(Arrays.asList(res)));
        manager.getHandlersLookup().lookup(ISongHandler.class).storeSong(song);
        // With the copy deleted, the player cannot read the tone from its original path, only
        // through the resource handler.
        assertTrue(mp3.delete());

        PlayerTopComponent player = new PlayerTopComponent();
        player.playSongResource(res, manager.getHandlersLookup().lookup(ISongResourceHandler.class), song);
        // The player's first child must be the JavaZoomPlayer; any other layout fails here with a
        // ClassCastException.
        JavaZoomPlayer jzp = (JavaZoomPlayer) player.getComponent(0);
        assertEquals(3, ((JSlider) field(jzp, "songSlider")).getMaximum());

        JButton play = (JButton) field(jzp, "playButton");
        JButton pause = (JButton) field(jzp, "pauseButton");
        waitUntilEnabled(pause);
        assertFalse(play.isEnabled());
        // invokeAndWait returns only after the click handler has run on the event thread.
        SwingUtilities.invokeAndWait(pause::doClick);
        waitUntilEnabled(play);
        assertFalse(pause.isEnabled());
        SwingUtilities.invokeAndWait(play::doClick);
        waitUntilEnabled(pause);
        db.close();
    }

    /**
     * getDeclaredField finds only fields declared on the owner's own class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void waitUntilEnabled(JButton button) throws Exception {
        while (true) {
            // The FutureTask carries isEnabled's answer back from the event thread, because
            // invokeAndWait itself returns nothing.
            FutureTask<Boolean> enabled = new FutureTask<Boolean>(button::isEnabled);
            SwingUtilities.invokeAndWait(enabled);
            if (enabled.get()) {
                return;
            }
            Thread.sleep(50);
        }
    }
}
