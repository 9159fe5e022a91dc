/*
 * Tests the importer services on a db4o file opened anew for each test in a temporary folder, with
 * a band manager created over it rather than through DbManager. The prepare helper wires the song
 * importer with factory, scanner, name encoder, MIME detector and an optional title corrector,
 * then prepares an import of the songs folder. Tests write files there, read the song imports in
 * the resulting recipe and their evaluated issues, and in one case run doImport and read the
 * stored songs back. The EchoNest artist search is turned off in setUp and given an API in only
 * one test.
 */
package org.talrorex.partyband.importer.impl;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;
import com.echonest.api.v4.EchoNestAPI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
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
import org.talrorex.partyband.db.api.queries.ISongQuery;
import org.talrorex.partyband.importer.api.IDirectoryScanner;
import org.talrorex.partyband.importer.api.IImportObserver;
import org.talrorex.partyband.importer.api.IImportRecipe;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.talrorex.partyband.importer.api.IMimeTypeDetector.ContentType;
import org.talrorex.partyband.importer.api.IScanResult;
import org.talrorex.partyband.importer.api.ISongImport;
import org.talrorex.partyband.importer.api.ISongImport.IImportIssue.Category;
import org.talrorex.partyband.importer.api.ISongImport.IImportIssue.Severity;
import org.talrorex.partyband.importer.api.ISongImporter;
import org.talrorex.partyband.importer.api.Utils;

import static org.junit.Assert.*;

public class ImporterServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final IBandModelFactory factory = Lookup.getDefault().lookup(IBandModelFactory.class);
    private final IImporterServices services = Lookup.getDefault().lookup(IImporterServices.class);
    private ObjectContainer db;
    private IBandManager manager;
    private File songsDir;
    private ISongImporter importer;

    @Before
    public void setUp() throws IOException {
        EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
        // The blob path points db4o's blob storage to a folder in the temporary root, so stored
        // resource contents stay inside it.
        config.file().blobPath(tmp.newFolder("resources").getPath());
        db = Db4oEmbedded.openFile(config, new File(tmp.getRoot(), "partyband.db").getPath());
        manager = factory.createBandManager(db);
        songsDir = tmp.newFolder("songs");
        importer = services.getSongImporter();
        // Null keeps the artist search out of every test except
        // authorIsConfirmedByTheDatabaseOrTheArtistSearch, which sets an API of its own.
        importer.setEchoNestAPI(null);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** Wires the services the way DetailsWizardPanel.prepareImport does. */
    private IImportRecipe prepare(boolean correct) {
        // Each call rewires the same importer, so a second call in one test replaces the title
        // corrector set by the first, as prepareGuessesAuthorAndNameAndReportsIssues relies on.
        importer.setDbFactory(factory);
        IDirectoryScanner scanner = services.getDirectoryScanner();
        scanner.setEncoder(services.getNameEncoder());
        importer.setDirectoryScanner(scanner);
        importer.setNameEncoder(services.getNameEncoder());
        importer.setMimeTypeDetector(services.getMimeDetector());
        // Without a corrector, names stay as written in the file names; prepare(false) below
        // expects lowercase "let it be" and "beatles".
        importer.setTitleCorrector(correct ? services.getTitleCorrector() : null);
        scanner.setDirectory(songsDir);
        // The manager gives the importer access to the songs already stored, against which it
        // compares authors and files.
        importer.setDbManager(manager);
        return importer.prepare();
    }

    private File file(String path, String content) throws IOException {
        File f = new File(songsDir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    private static Map<String, ISongImport> byName(IImportRecipe recipe) {
        Map<String, ISongImport> result = new HashMap<String, ISongImport>();
        for (ISongImport si : recipe.getSongImports()) {
            // Keyed by song name, so if two imports share a name only the last one is kept.
            result.put(si.getSongToImport().getName(), si);
        }
        return result;
    }

    private static boolean has(ISongImport si, Category category, Severity severity) {
        return Utils.hasIssue(si.getEvaluation(), category, severity);
    }

    private ISong storeSong(String name, String author, File... files) {
        List<ISongResource> resources = new ArrayList<ISongResource>();
        for (File f : files) {
            // Stored resources get the type "text/plain" whatever their extension, and their size
            // and date as they are on disk now.
            resources.add(factory.createSongResource(f.getPath(), f.length(), f.lastModified(), "text/plain", null));
        }
        ISong song = factory.createSong(name, factory.createAuthor(author), new ArrayList<IBandMember>(), resources);
        manager.getHandlersLookup().lookup(ISongHandler.class).storeSong(song);
        return song;
    }

    @Test
    public void scanGroupsFilesWhoseNamesEncodeAlike() throws IOException {
        file("Beatles - Yesterday.txt", "a");
        file("beatles-yesterday.mp3", "b");
        file("live/Beatles - Yesterday.txt", "c");
        file("Queen - Innuendo.txt", "d");
        IDirectoryScanner scanner = services.getDirectoryScanner();
        scanner.setEncoder(services.getNameEncoder());
        scanner.setDirectory(songsDir);

        // Files whose names encode alike are grouped under one root name, so "Beatles -
        // Yesterday.txt" and "beatles-yesterday.mp3" are expected to share a root.
        IScanResult result = scanner.scan();
        assertEquals(new TreeSet<String>(Arrays.asList("Beatles - Yesterday", "Queen - Innuendo")),
                new TreeSet<String>(result.getRootNames()));
        // Only two of the three Yesterday files fall under that root, while findSimilar on the
        // bare title finds all three.
        assertEquals(2, result.getFiles("Beatles - Yesterday").size());
        assertEquals(3, scanner.findSimilar("Yesterday").size());
    }

    @Test
    public void prepareGuessesAuthorAndNameAndReportsIssues() throws IOException {
        // The file names cover "author - name", "author_-_name", "author_name" without a dash, an
        // image file, and a title with no author.
        file("beatles - let it be.txt", "a");
        file("queen_-_innuendo.mp3", "b");
        file("abba_waterloo.txt", "c");
        file("Metallica - One.png", "d");
        file("Yesterday.txt", "e");
        // A song without files, stored so that Metallica is a known author in the database.
        storeSong("Help", "Metallica");

        Map<String, ISongImport> imports = byName(prepare(true));
        assertEquals("Beatles", imports.get("Let It Be").getSongToImport().getAuthor().getName());
        assertEquals("Queen", imports.get("Innuendo").getSongToImport().getAuthor().getName());
        assertEquals("Abba", imports.get("Waterloo").getSongToImport().getAuthor().getName());
        assertTrue(has(imports.get("Waterloo"), Category.AUTHOR, Severity.WARNING));
        ISongImport one = imports.get("One");
        // One's author is known from the stored song, so it has no author warning. It still has a
        // general defect, because a png file is its only resource.
        assertFalse(has(one, Category.AUTHOR, Severity.WARNING));
        assertTrue(has(one, Category.GENERAL, Severity.DEFECT));
        // A file name with no author part gives an author defect.
        assertTrue(has(imports.get("Yesterday"), Category.AUTHOR, Severity.DEFECT));
        assertFalse(Utils.hasDefects(imports.get("Waterloo").getEvaluation()));

        assertEquals("beatles", byName(prepare(false)).get("let it be").getSongToImport().getAuthor().getName());
    }

    @Test
    public void authorIsConfirmedByTheDatabaseOrTheArtistSearch() throws IOException {
        // The author comes second in "Yesterday - Beatles", yet Beatles is expected as the author,
        // without a warning, because it matches the stored song.
        file("Yesterday - Beatles.txt", "a");
        file("Queen - Innuendo.txt", "b");
        storeSong("Help", "Beatles");
        // The API is built from two artist names, and Queen among them is expected to confirm the
        // Innuendo author without a warning.
        importer.setEchoNestAPI(new EchoNestAPI(Arrays.asList("Queen", "Queensryche")));

        Map<String, ISongImport> imports = byName(prepare(false));
        assertEquals("Beatles", imports.get("Yesterday").getSongToImport().getAuthor().getName());
        assertFalse(has(imports.get("Yesterday"), Category.AUTHOR, Severity.WARNING));
        assertFalse(has(imports.get("Innuendo"), Category.AUTHOR, Severity.WARNING));
    }

    @Test
    public void evaluationWithoutResourcesIsADefect() {
        SongImport si = new SongImport();
        si.setSongToImport(factory.createSong("X", factory.createAuthor("Y"), new ArrayList<IBandMember>(),
                new ArrayList<ISongResource>()));
        // A song with no resources is evaluated as a general defect.
        assertTrue(Utils.hasIssue(services.getImportEvaluator().evaluate(si), Category.GENERAL, Severity.DEFECT));
    }

    @Test
    public void prepareComparesFilesWithTheSongInTheDatabase() throws IOException {
        File same = file("Beatles - Yesterday.txt", "same");
        File newer = file("Beatles - Yesterday.mp3", "old");
        File differ = file("Beatles - Yesterday.odt", "old text");
        // All three files are stored first and then changed. "same" stays as it is, "newer" is
        // rewritten larger and dated 5000 ms later, and "differ" is rewritten shorter.
        storeSong("Yesterday", "Beatles", same, newer, differ);
        Files.write(newer.toPath(), "newer and bigger".getBytes("UTF-8"));
        // Dating the file 5000 ms after "same" makes it surely later, however coarse the file
        // system's timestamps are.
        newer.setLastModified(same.lastModified() + 5000);
        Files.write(differ.toPath(), "new".getBytes("UTF-8"));

        ISongImport si = prepare(false).getSongImports().get(0);
        ISongImport.IEvaluation eval = si.getEvaluation();
        assertNotNull(si.getSongInDb());
        List<Severity> severities = new ArrayList<Severity>();
        for (ISongImport.IImportIssue issue : eval.getIssues()) {
            if (issue.getCategory() == Category.RESOURCES) {
                severities.add(issue.getSeverity());
                // A resource is enabled for import exactly when its issue is a warning, so info
                // and defect resources are switched off.
                assertEquals(issue.getSeverity() == Severity.WARNING, eval.isImportEnabled(issue.getResourceToImport()));
            }
        }
        // Together the resource issues must include info, warning and defect.
        assertEquals(new TreeSet<Severity>(Arrays.asList(Severity.INFO, Severity.WARNING, Severity.DEFECT)),
                new TreeSet<Severity>(severities));

        si.getSongToImport().getAuthor().setName(" ");
        // reevaluateAuthor and reevaluateSongName reuse the earlier evaluation. A blank author or
        // an empty name gives a defect, and restoring the value removes it.
        assertTrue(Utils.hasIssue(services.getImportEvaluator().reevaluateAuthor(si, eval), Category.AUTHOR, Severity.DEFECT));
        si.getSongToImport().getAuthor().setName("Beatles");
        assertFalse(Utils.hasIssue(services.getImportEvaluator().reevaluateAuthor(si, eval), Category.AUTHOR, Severity.DEFECT));
        si.getSongToImport().setName("");
        assertTrue(Utils.hasIssue(services.getImportEvaluator().reevaluateSongName(si, eval), Category.NAME, Severity.DEFECT));
        si.getSongToImport().setName("Yesterday");
        assertFalse(Utils.hasIssue(services.getImportEvaluator().reevaluateSongName(si, eval), Category.NAME, Severity.DEFECT));
    }

    @Test
    public void doImportStoresNewSongsWithoutFilesSwitchedOffMergesExistingAndSkipsDefects() throws IOException {
        File old = file("Beatles - Yesterday.mp3", "old");
        ISong inDb = storeSong("Yesterday", "Beatles", old);
        // The stored file grows to 16 bytes and is dated 5000 ms later, so the import should
        // update the song already in the database.
        Files.write(old.toPath(), "newer and bigger".getBytes("UTF-8"));
        old.setLastModified(inDb.getResources().get(0).getLastModified() + 5000);
        file("Queen - Innuendo.txt", "Innuendo text");
        file("Queen - Innuendo.mp3", "switched off");
        // A png with no text gives a defect, so this song is expected to be skipped.
        file("Metallica - One.png", "no text");
        final int[] told = {0};
        IImportObserver observer = new IImportObserver() {
            @Override
            public void importPerformed() {
                told[0]++;
            }
        };
        importer.addImportObserver(observer);
        IImportRecipe recipe = prepare(false);
        for (ISongImport si : recipe.getSongImports()) {
            for (ISongResource res : si.getSongToImport().getResources()) {
                // mp3 files stay enabled only for songs already in the database, so Innuendo's mp3
                // is switched off while Yesterday's stays on.
                si.getEvaluation().setImportEnabled(res, !res.getFilePath().endsWith(".mp3") || si.getSongInDb() != null);
            }
        }
        try {
            importer.doImport(recipe);
        } finally {
            // The observer is removed even if doImport throws, so it is not left attached to the
            // importer.
            importer.removeImportObserver(observer);
        }

        // The observer is told once for the whole import, not once for each song.
        assertEquals(1, told[0]);
        Map<String, ISong> songs = new HashMap<String, ISong>();
        for (ISong song : manager.getQueriesLookup().lookup(ISongQuery.class).getAllSongs()) {
            songs.put(song.getName(), song);
        }
        // One is absent because its defect kept it out.
        assertEquals(new TreeSet<String>(Arrays.asList("Yesterday", "Innuendo")), new TreeSet<String>(songs.keySet()));
        // 16 is the byte length of "newer and bigger", so the existing resource took the new
        // file's size.
        assertEquals(16, songs.get("Yesterday").getResources().get(0).getLength());
        // Innuendo has only its text; the mp3 that was switched off is not stored.
        assertEquals(1, songs.get("Innuendo").getResources().size());
        ISongResource text = songs.get("Innuendo").getResources().get(0);
        File exported = new File(tmp.getRoot(), "exported.txt");
        // The resource is pointed at a new path and then exported, so the file written there holds
        // the content the database stored.
        text.setFilePath(exported.getPath());
        manager.getHandlersLookup().lookup(ISongResourceHandler.class).exportFromDbToFile(text);
        assertEquals("Innuendo text", new String(Files.readAllBytes(exported.toPath()), "UTF-8"));
    }

    @Test
    public void contentTypesAndDisplayNames() throws IOException {
        IMimeTypeDetector detector = services.getMimeDetector();
        File odt = new File(songsDir, "song.odt");
        // The ODT file is built as a zip whose first entry, "mimetype", holds the OpenDocument
        // text type, which is how such packages declare their type.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(odt.toPath()))) {
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/vnd.oasis.opendocument.text".getBytes("UTF-8"));
        }
        assertEquals(ContentType.TEXT_WITH_CHORDS, detector.getContentType(detector.getMimeType(file("song.txt", "C G"))));
        assertEquals(ContentType.TEXT_WITH_CHORDS, detector.getContentType(detector.getMimeType(odt)));
        assertEquals(ContentType.AUDIO, detector.getContentType(detector.getMimeType(file("song.mp3", "ID3"))));
        // "audio/x-gtp" counts as tablatures and notes, not audio, so classification goes by the
        // whole type and not by its "audio/" prefix.
        assertEquals(ContentType.TABLATURES_NOTES, detector.getContentType("audio/x-gtp"));
        assertEquals(ContentType.UNKNOWN, detector.getContentType("image/png"));
        // Display names differ from the raw MIME types; the odt type is shown as "OpenOffice
        // text".
        assertEquals("OpenOffice text", detector.getMimeDisplayName(detector.getMimeType(odt)));
        assertEquals("image", detector.getMimeDisplayName("image/png"));
        assertEquals("Audio", ContentType.AUDIO.toString());
    }
}
