/*
 * Base class for GUI tests that need the program's database. Once per test class it points
 * user.home and DbManager's local container into a JUnit temporary folder, and it closes the
 * container after the class. Subclasses write small UTF-8 files with file, wrap them as song
 * resources with their detected MIME type, and store songs through the song handler found in
 * DbManager's band manager. The database stays open for the whole class, so songs stored by one
 * test are still there in later tests of the same class.
 */
package org.talrorex.partyband.gui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.talrorex.partyband.db.api.IBandMember;
import org.talrorex.partyband.db.api.IBandModelFactory;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongHandler;
import org.talrorex.partyband.importer.api.IImporterServices;

/**
 * Opens the program's database through DbManager in a temporary home, and stores songs in it.
 */
public abstract class DbTestCase {

    /**
     * A class rule, so one temporary root serves every test in the class and is deleted after the
     * last one.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    protected static final IBandModelFactory FACTORY = Lookup.getDefault().lookup(IBandModelFactory.class);

    @BeforeClass
    public static void openDatabase() throws IOException {
        // user.home is set before DbManager opens anything, so any code that resolves the home
        // folder during the tests gets the temporary root.
        System.setProperty("user.home", TMP.getRoot().getPath());
        DbManager.setLocalContainer(TMP.newFolder("db").getPath());
    }

    @AfterClass
    public static void closeDatabase() {
        DbManager.closeObjectContainer();
    }

    protected static File file(String name, String content) throws IOException {
        File f = new File(TMP.getRoot(), name);
        // Creating the parent folders lets names such as "in/help.txt" work, and Files.write
        // replaces the content of an existing file.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    protected static ISongResource resource(File f) {
        // The MIME type comes from the importer services' detector. Length and modification time
        // are read from disk at this moment, so later edits to the file are not reflected in the
        // resource.
        String mime = Lookup.getDefault().lookup(IImporterServices.class).getMimeDetector().getMimeType(f);
        return FACTORY.createSongResource(f.getPath(), f.length(), f.lastModified(), mime, null);
    }

    protected static ISong storeSong(String name, String author, File... files) {
        List<ISongResource> resources = new ArrayList<ISongResource>();
        for (File f : files) {
            resources.add(resource(f));
        }
        ISong song = FACTORY.createSong(name, FACTORY.createAuthor(author), new ArrayList<IBandMember>(), resources);
        DbManager.getBandManager().getHandlersLookup().lookup(ISongHandler.class).storeSong(song);
        return song;
    }

    /** The first component of the type inside the container. */
    protected static <T extends Component> T find(Container container, Class<T> type) {
        // Searches depth first in component order: a matching child is returned before its own
        // children are searched, and null comes back when nothing matches.
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
