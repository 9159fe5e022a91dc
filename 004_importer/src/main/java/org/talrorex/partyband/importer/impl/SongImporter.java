package org.talrorex.partyband.importer.impl;

import com.echonest.api.v4.Artist;
import com.echonest.api.v4.EchoNestAPI;
import com.echonest.api.v4.EchoNestException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.talrorex.partyband.db.api.IAuthor;
import org.talrorex.partyband.db.api.IBandManager;
import org.talrorex.partyband.db.api.IBandMember;
import org.talrorex.partyband.db.api.IBandModelFactory;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongHandler;
import org.talrorex.partyband.db.api.queries.IAuthorQuery;
import org.talrorex.partyband.db.api.queries.ISongQuery;
import org.talrorex.partyband.importer.api.IDirectoryScanner;
import org.talrorex.partyband.importer.api.IImportObserver;
import org.talrorex.partyband.importer.api.IImportRecipe;
import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.talrorex.partyband.importer.api.INameEncoder;
import org.talrorex.partyband.importer.api.IScanResult;
import org.talrorex.partyband.importer.api.ISongImport;
import org.talrorex.partyband.importer.api.ISongImporter;
import org.talrorex.partyband.importer.api.ITitleCorrector;
import org.talrorex.partyband.importer.api.Utils;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Tries to import songs from the given location (preferably folder names represents song names may contain author also).
 * 
 */
public class SongImporter implements ISongImporter, ISongImport.IEvaluator {
    
    /**
     * Must be set before prepare(); the assertions check it only when assertions are enabled.
     */
    private IDirectoryScanner dirScanner;
    private IMimeTypeDetector mimeDetector;
    private INameEncoder encoder;
    private IBandModelFactory dbFactory;
    private IBandManager dbManager;
    /**
     * Optional; when it is null, author lookup uses only the database.
     */
    private EchoNestAPI echoNest;
    /**
     * Optional; when it is null, parsed names are kept as they are.
     */
    private ITitleCorrector titleCorrector;
    private List<IImportObserver> importObservers = new ArrayList<IImportObserver>(1);
    
    @Override
    public IImportRecipe prepare() {
        assert dirScanner != null : "Need directory scanner";
        assert mimeDetector != null : "Need mime detector";
        assert encoder != null : "Need name encoder";
        assert dbFactory != null : "Need Db model factory";
        assert dbManager != null : "Need Db manager";
        
        // scan structure
        IScanResult scanResult = dirScanner.scan();
        // Gets one song import for each root name the scanner reports, in scan order.
        IImportRecipe result = new ImportRecipe();
        
        // retrieve all songs that are in database
        ISongQuery songQuery = dbManager.getQueriesLookup().lookup(ISongQuery.class);
        // Loaded once and matched in memory for every root, so songs stored during this call are
        // not seen.
        List<? extends ISong> allSongsInDb = songQuery.getAllSongs();
        
        // create import
        for (String rootName : scanResult.getRootNames()) {
            // try to guess author and song name
            NameAuthorInfo nameAuthorInfo = guessSongNameAndAuthor(rootName);
                    
            // can find song only when author is specified
            ISong songInDb = nameAuthorInfo.author != null
                    ? findSong(nameAuthorInfo.name, nameAuthorInfo.author, allSongsInDb) :null;
            
            // correct title names
            if (titleCorrector != null) {
                // Runs after findSong, so matching against the database uses the uncorrected name.
                if (nameAuthorInfo.name != null) {
                    nameAuthorInfo.name = titleCorrector.getSongName(nameAuthorInfo.name);
                }
                if (nameAuthorInfo.author != null) {
                    nameAuthorInfo.author = titleCorrector.getAuthorName(nameAuthorInfo.author);
                }
            }
            
            // create import object
            ISongImport songImport = new SongImport();
            songImport.setSongInDb(songInDb);
            // Files become resources here, so a root with no files yields a DEFECT from
            // evaluate().
            songImport.setSongToImport(createSongToImport(nameAuthorInfo.name,
                    nameAuthorInfo.author, scanResult.getFiles(rootName)));
            
            // make evaluation
            ISongImport.IEvaluation eval = evaluate(songImport);
            
            // append issues (if any)
            if (nameAuthorInfo.issues != null) {
                // Name-parsing warnings are added after evaluation, so evaluate() never clears
                // them.
                for (ISongImport.IImportIssue issue : nameAuthorInfo.issues) {
                    eval.addIssue(issue);
                }
            }
            songImport.setEvaluation(eval);
            
            // append new import
            result.addSongImport(songImport);
        }
        
        return result;
    }
    
    @Override
    public void doImport(IImportRecipe recipe) {
        // Every import in the recipe goes through this one handler.
        ISongHandler songHandler = dbManager.getHandlersLookup().lookup(ISongHandler.class);
        
        for (ISongImport songImport : recipe.getSongImports()) {
            ISongImport.IEvaluation eval = songImport.getEvaluation();
            
            // look for defects
            boolean isDefect = false;
            // One DEFECT anywhere, including an unresolved resource conflict, skips the whole
            // song.
            for (ISongImport.IImportIssue curIssue : eval.getIssues()) {
                if (ISongImport.IImportIssue.Severity.DEFECT.equals(curIssue.getSeverity())) {
                    isDefect = true;
                }
            }
            
            if (isDefect) {
                // skip import with defects
                continue;
            }
            
            // determine if song will be imported from scratch or updated
            ISong songInDb = songImport.getSongInDb();
            ISong songToImport;
            // A new song is stored as built; only a song already in the database is merged field
            // by field.
            if (songInDb == null) {
                // create new, without the files switched off
                songToImport = songImport.getSongToImport();
                for (ISongResource resource : new ArrayList<ISongResource>(songToImport.getResources())) {
                    if (!eval.isImportEnabled(resource)) {
                        songToImport.removeResource(resource);
                    }
                }
            } else {
                // merge with DB song
                songToImport = songInDb;
                // Every field that is not enabled keeps its database value.
                ISong copyFrom = songImport.getSongToImport();
                        
                // name
                if (eval.isImportEnabled(ISongImport.IEvaluation.Field.NAME)) {
                    songToImport.setName(copyFrom.getName());
                }
                
                // author
                if (eval.isImportEnabled(ISongImport.IEvaluation.Field.AUTHOR)) {
                    songToImport.setAuthor(copyFrom.getAuthor());
                }
                
                // singers - always replace singers (could be marged)
                if (eval.isImportEnabled(ISongImport.IEvaluation.Field.SINGERS)) {
                    // remove old singers
                    for (IBandMember singer : songToImport.getSingers()) {
                        // This removes from the list being iterated; it relies on getSingers() not
                        // failing on that.
                        songToImport.removeSinger(singer);
                    }
                    // add singers
                    for (IBandMember singer : copyFrom.getSingers()) {
                        songToImport.addSinger(singer);
                    }
                }
                
                // resources
                for (ISongResource resource : copyFrom.getResources()) {
                    // skip disabled resources
                    if (!eval.isImportEnabled(resource)) {
                        // Unchanged resources were disabled in compareResources, so they are
                        // neither removed nor re-added.
                        continue;
                    }
                    
                    // remove resource (if any)
                    ISongResource dbResource = eval.getDbResource(resource);
                    // An import resource with no matching database file has no pair and is just
                    // added.
                    if (dbResource != null) {
                        songToImport.removeResource(dbResource);
                    }
                    
                    // add to song resources
                    songToImport.addResource(resource);
                }
            }
            
            // store song
            songHandler.storeSong(songToImport);
        }
        
        // Observers are notified once, even when every import was skipped.
        fireImportChanged();
    }
    
    @Override
    public ISongImport.IEvaluation evaluate(ISongImport songImport) {
        // Builds a fresh evaluation; name-parsing issues from prepare() are not part of it.
        ISongImport.IEvaluation result = new SongImport.Evaluation();

        ISong songInDb = songImport.getSongInDb();
        ISong songToImport = songImport.getSongToImport();

        // verify existence of any resources
        List<ISongResource> importRes = songToImport.getResources();
        // No resources at all is a DEFECT whether or not the song is already stored.
        if (importRes.isEmpty()) {
            result.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.DEFECT,
                    NbBundle.getMessage(SongImporter.class, "MSG_NoResource"),
                    ISongImport.IImportIssue.Category.GENERAL));
        }

        // Only a new song needs chords text or audio and an author; an existing song already has
        // them.
        if (songInDb == null) {
            // song is not in DB
            // verify existence of "text with chords" or audio
            List<ISongResource> textRes = findResources(importRes, IMimeTypeDetector.ContentType.TEXT_WITH_CHORDS);
            List<ISongResource> audioRes = findResources(importRes, IMimeTypeDetector.ContentType.AUDIO);

            if (textRes.isEmpty() && audioRes.isEmpty()) {
                // neither audio or text with chords are in import
                result.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.DEFECT,
                        NbBundle.getMessage(SongImporter.class, "MSG_NoChordsAudio"),
                        ISongImport.IImportIssue.Category.GENERAL));
            }

            // verify if author is specified
            checkAuthor(songToImport, result);
        } else {
            // song is already in DB
            // evaluate existing fields
            evalFields(songInDb, songToImport, result);
            
            // evaluate resources (existing and new)
            evalResources(songInDb.getResources(), importRes, result);
        }

        return result;
    }
    
    /**
     * Adds at most one AUTHOR DEFECT and removes it once a name is set, so it can be called again
     * after edits.
     */
    private static void checkAuthor(ISong songToImport, ISongImport.IEvaluation eval) {
        IAuthor author = songToImport.getAuthor();
        // A name made only of whitespace counts as missing.
        if (author == null || author.getName() == null || author.getName().trim().isEmpty()) {
            // Author not assigned
            if (!Utils.hasIssue(eval, ISongImport.IImportIssue.Category.AUTHOR,
                    ISongImport.IImportIssue.Severity.DEFECT)) {
                eval.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.DEFECT,
                        NbBundle.getMessage(SongImporter.class, "MSG_NoAuthor"),
                        ISongImport.IImportIssue.Category.AUTHOR));
            }
        } else {
            // skip, author is OK
            ISongImport.IImportIssue toRemove = Utils.findIssue(eval, ISongImport.IImportIssue.Category.AUTHOR,
                    ISongImport.IImportIssue.Severity.DEFECT);
            if (toRemove != null) {
                eval.removeIssue(toRemove);
            }
        }
    }
    
    /**
     * Only a WARNING, so a song with no singers can still be imported.
     */
    private static void checkSingers(ISong songToImport, ISongImport.IEvaluation result) {
        // verify if singers are specified
        if (songToImport.getSingers() == null || songToImport.getSingers().isEmpty()) {
            // warning if there are no singers
            result.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.WARNING,
                NbBundle.getMessage(SongImporter.class, "MSG_NoSingers"),
                ISongImport.IImportIssue.Category.SINGERS));
        }
    }
    
    /**
     * Unlike checkAuthor, this does not trim, so a name of only blanks passes.
     */
    private void checkSongName(ISong songToImport, ISongImport.IEvaluation eval) {
        String songName = songToImport.getName();
        if (songName == null || songName.isEmpty()) {
            // Song name not assigned
            if (!Utils.hasIssue(eval, ISongImport.IImportIssue.Category.NAME,
                    ISongImport.IImportIssue.Severity.DEFECT)) {
                eval.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.DEFECT,
                        NbBundle.getMessage(SongImporter.class, "MSG_NoSongName"),
                        ISongImport.IImportIssue.Category.NAME));
            }
        } else {
            // skip, song name is OK
            ISongImport.IImportIssue toRemove = Utils.findIssue(eval, ISongImport.IImportIssue.Category.NAME,
                    ISongImport.IImportIssue.Severity.DEFECT);
            if (toRemove != null) {
                eval.removeIssue(toRemove);
            }
        }
    }

    public void setDirectoryScanner(IDirectoryScanner dirScan) {
        this.dirScanner = dirScan;
    }

    public void setMimeTypeDetector(IMimeTypeDetector mimeDetector) {
        this.mimeDetector = mimeDetector;
    }

    public void setNameEncoder(INameEncoder encoder) {
        this.encoder = encoder;
    }

    public void setDbFactory(IBandModelFactory factory) {
        this.dbFactory = factory;
    }

    public void setDbManager(IBandManager manager) {
        this.dbManager = manager;
    }
    
    private ISong findSong(String songName, String songAuthor, List<? extends ISong> songs) {
        // Names and authors are compared after encoding, so spelling differences the encoder
        // removes still match.
        String encodedName = encoder.encodeName(songName);
        String encodedAuthor = encoder.encodeName(songAuthor);
        for (ISong song : songs) {
            // Returns the first match; later songs with the same encoded name are never returned.
            if (encodedName.equals(encoder.encodeName(song.getName())) && (song.getAuthor() != null)
                    && encodedAuthor.equals(encoder.encodeName(song.getAuthor().getName()))) {
                return song;
            }
        }
        
        return null;
    }
    
    private ISong createSongToImport(String songName, String songAuthor,
            Set<File> files) {
        List<ISongResource> songResources = new ArrayList<ISongResource>();
        for (File curFile : files) {
            songResources.add(
                    dbFactory.createSongResource(curFile.getPath(), curFile.length(),
                    curFile.lastModified(), mimeDetector.getMimeType(curFile), null));
        }
        // A new song starts with no singers.
        return dbFactory.createSong(songName, dbFactory.createAuthor(songAuthor),
                Collections.EMPTY_LIST, songResources);
    }
    
    /**
     * Compares content types derived from the MIME type, not raw MIME strings.
     */
    private List<ISongResource> findResources(List<ISongResource> resources, IMimeTypeDetector.ContentType contentType) {
        List<ISongResource> result = new ArrayList<ISongResource>();

        for (ISongResource curRes : resources) {
            if (contentType.equals(mimeDetector.getContentType(curRes.getMimeType()))) {
                result.add(curRes);
            }
        }

        return result;
    }

    /**
     * Evaluates resource that are in DB and/or import (DB are only possible
     * replaced, never removed).
     * 
     * @param dbResources resources in database
     * @param importRes resources to import
     * @param evaluation value of the result
     */
    private void evalResources(List<ISongResource> dbResources, List<ISongResource> importRes,
            ISongImport.IEvaluation evaluation) {
        
        // evaluate resources already in DB (could be possible replaced)
        for (ISongResource dbRes : dbResources) {
            // find same (equals) resource in import
            for (ISongResource impRes : importRes) {
                // Every pair is compared, but only pairs with the same encoded file name record
                // anything.
                compareResources(dbRes, impRes, evaluation);
            }
        }
    }
    
    /**
     * Compares two resources and records the result in the evaluation.
     * Resources with different file names are ignored.
     * 
     * @param dbRes database resource
     * @param impRes resource to import
     * @param eval evaluation that receives the result
     */
    private void compareResources(ISongResource dbRes, ISongResource impRes,
            ISongImport.IEvaluation eval) {
        // extract file names
        String dbFilePath = dbRes.getFilePath();
        String impFilePath = impRes.getFilePath();
        String displayFileName;
        
        // directly without last name part
        String dbFileName;
        String impFileName;
        
        // The kept name still starts with the separator, for example "/song.pdf", and both sides
        // keep it, so they compare the same way.
        int index = dbFilePath.lastIndexOf(dbRes.getPathSeparator());
        if (index != -1) {
            // get file name (with path separator)
            displayFileName = dbFilePath.substring(index);
            
            // get encoded file name part
            dbFileName = encoder.encodeName(displayFileName);
        } else {
            // use complete string
            displayFileName = dbFilePath;
            dbFileName = encoder.encodeName(dbFilePath);
        }
        
        index = impFilePath.lastIndexOf(impRes.getPathSeparator());
        if (index != -1) {
            // get encoded file name part
            impFileName = encoder.encodeName(impFilePath.substring(index));
        } else {
            // use complete string
            impFileName = encoder.encodeName(impFilePath);
        }
        
        // Resources with different file names have nothing to do with each other.
        if (!dbFileName.equals(impFileName)) {
            return;
        }
        
        // read information about file
        long dbLastModified = dbRes.getLastModified();
        long dbLength = dbRes.getLength();
        long impLastModified = impRes.getLastModified();
        long impLength = impRes.getLength();
        
        // A value of 0 means unknown, so a zero time or length never counts as identical.
        if (dbLastModified > 0 && dbLastModified == impLastModified &&
                dbLength > 0 && dbLength == impLength) {
            // both resources are the same
            eval.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.INFO,
                    dbRes, impRes, NbBundle.getMessage(SongImporter.class,
                            "MSG_ResourcesTheSame", displayFileName)));
            // naturally disable import
            eval.setImportEnabled(impRes, dbRes, false);
            
            return;
        }
        
        // Both values must be larger; newer but smaller, for example, ends up as a DEFECT.
        if (dbLastModified < impLastModified && dbLength < impLength) {
            // Import is newer and greater
            eval.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.WARNING,
                    dbRes, impRes, NbBundle.getMessage(SongImporter.class,
                            "MSG_ResourceNewerBigger", displayFileName
                    )));
            
            // enable import and default
            eval.setImportEnabled(impRes, dbRes, true);
            
            return;
        }
        
        // all other situations requires user decision what to do
        eval.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.DEFECT,
                dbRes, impRes, NbBundle.getMessage(SongImporter.class,
                        "MSG_ResourceDiffer", displayFileName)));
        
        // we can provide information but no default
        eval.setImportEnabled(impRes, dbRes, false);
    }
    
    private void evalFields(ISong songInDb, ISong songToImport, ISongImport.IEvaluation result) {
        // name
        result.setImportEnabled(ISongImport.IEvaluation.Field.NAME, false);
        result.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.INFO,
                NbBundle.getMessage(SongImporter.class, "MSG_NameInDb"),
                ISongImport.IImportIssue.Category.NAME));

        // author
        if (songInDb.getAuthor() != null) {
            // author has been already assigned
            result.setImportEnabled(ISongImport.IEvaluation.Field.AUTHOR, false);
            result.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.INFO,
                NbBundle.getMessage(SongImporter.class, "MSG_AuthorInDb"),
                ISongImport.IImportIssue.Category.AUTHOR));
        } else {
            // available new
            checkAuthor(songToImport, result);
        }

        // singers
        if (songInDb.getSingers() != null && !songInDb.getSingers().isEmpty()) {
            // singers have been already assigned
            result.setImportEnabled(ISongImport.IEvaluation.Field.SINGERS, false);
            result.addIssue(new SongImport.ImportIssue(ISongImport.IImportIssue.Severity.INFO,
                NbBundle.getMessage(SongImporter.class, "MSG_SingersInDb"),
                ISongImport.IImportIssue.Category.SINGERS));
        } else {
            // no singers in DB
            checkSingers(songToImport, result);
        }
    }

    /**
     * Delimiters are tried from most specific to least; a match confirmed by the database or the
     * net wins at once.
     */
    NameAuthorInfo guessSongNameAndAuthor(String rootName) {
        // try to guess in the order:
        // 1. use delim at first "_-_"
        // 2. use delim at first "-"
        // 3. use delim at first "_"
        // 4. else name is complete line with no author specified
        NameAuthorInfo result = findAuthorSong("_-_", rootName);
        if (result.authorMatch) {
            return result;
        }
        // An author was guessed but not confirmed, so it is flagged as unknown.
        if (result.author != null) {
            result.issues = new ArrayList<ISongImport.IImportIssue>();
            result.issues.add(new SongImport.ImportIssue(
                    ISongImport.IImportIssue.Severity.WARNING,
                    NbBundle.getMessage(SongImporter.class, "MSG_AuthorNotKnown"),
                    ISongImport.IImportIssue.Category.AUTHOR));
        }
        NameAuthorInfo result2 = findAuthorSong("-", rootName);
        if (result2.authorMatch) {
            return result2;
        }
        if (result2.author != null) {
            result2.issues = new ArrayList<ISongImport.IImportIssue>();
            result2.issues.add(new SongImport.ImportIssue(
                    ISongImport.IImportIssue.Severity.WARNING,
                    NbBundle.getMessage(SongImporter.class, "MSG_AuthorNotKnown"),
                    ISongImport.IImportIssue.Category.AUTHOR));
        }
        NameAuthorInfo result3 = findAuthorSong("_", rootName);
        if (result3.authorMatch) {
            return result3;
        }
        if (result3.author != null) {
            result3.issues = new ArrayList<ISongImport.IImportIssue>();
            result3.issues.add(new SongImport.ImportIssue(
                    ISongImport.IImportIssue.Severity.WARNING,
                    NbBundle.getMessage(SongImporter.class, "MSG_AuthorNotKnown"),
                    ISongImport.IImportIssue.Category.AUTHOR));
        }

        // take nearest pattern match
        if (result.patternMatch) {
            return result;
        }
        if (result2.patternMatch) {
            return result2;
        }
        if (result3.patternMatch) {
            return result3;
        }
        
        // restore original name (from 1st result should be best - "_-_" delim)
        result.author = null;
        result.name = rootName;
        return result;
    }

    /**
     * Tries to find song and author in given string using given delimiter.
     * 
     * @param delim delimiter that is supposed to be between author and song
     * @param text text that may contain author and song name
     * @return {@link NameAuthorInfo} with the guessed name and author
     */
    private NameAuthorInfo findAuthorSong(String delim, String text) {
        NameAuthorInfo result = new NameAuthorInfo();

        // prepare tokens
        text = text.trim();
        // split takes a regex; "-" and "_" and "_-_" have no special meaning there.
        String[] tokens = text.split(delim);

        // cleanup
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokens[i].trim();
        }
        
        // Exactly two parts is a clean author/name pattern; three or more parts can still confirm
        // an author.
        result.patternMatch = tokens.length == 2;

        if (tokens.length > 1) {
            String token1 = tokens[0];
            String token2 = tokens[1];

            // author is probably longer name
            if (token1.length() < 3) {
                // Cuts at the first delimiter, so "ab-Song-X" gives the name "Song-X".
                result.name = text.substring(text.indexOf(delim) + delim.length());
                return result;
            }
            if (token2.length() < 3) {
                result.name = text.substring(0, text.indexOf(delim));
                return result;
            }
            
            // The first part is tried as the author before the second.
            if (isAuthor(token1)) {
                result.author = token1;
                result.name = token2;
                result.authorMatch = true;
            } else if (isAuthor(token2)) {
                result.author = token2;
                result.name = token1;
                result.authorMatch = true;
            } else if (tokens.length == 2) {
                    // assume first token is author
                    result.author = token1;
                    result.name = token2;
                    result.authorMatch = false; // only pattern match
            }
        } else {
            // only song name found
            result.name = text;
        }

        return result;
    }

    /**
     * May make a network call for each candidate part.
     */
    private boolean isAuthor(String name) {
        IAuthorQuery query = dbManager.getQueriesLookup().lookup(IAuthorQuery.class);
        if (query.findAuthor(name) != null) {
            return true;
        }

        return existsAuthorOnNet(name);
    }

    private boolean existsAuthorOnNet(String name) {
        if (echoNest == null) {
            return false;
        }

        try {
            // Only the top 5 search results are checked, and the name must match exactly, case
            // included.
            List<Artist> artists = echoNest.searchArtists(name, 5);
            
            for (Artist artist : artists) {
                if (name.equals(artist.getName())) {
                    return true;
                }
            }
        } catch (EchoNestException ex) {
            // Network failures are ignored quietly and the author is treated as not found.
            if (!(ex.getCause() instanceof IOException)) {
                // no report of unavailable network
                Exceptions.printStackTrace(ex);
            }
        }

        return false;
    }
    
    /**
     * authorMatch means the author was confirmed; patternMatch means exactly two parts.
     */
    static class NameAuthorInfo {
        String name;
        String author;
        boolean authorMatch;
        boolean patternMatch;
        List<ISongImport.IImportIssue> issues;
    }

    public void setEchoNestAPI(EchoNestAPI echoNest) {
        this.echoNest = echoNest;
    }

    @Override
    public ISongImport.IEvaluation reevaluateAuthor(ISongImport songImport, ISongImport.IEvaluation evaluation) {
        checkAuthor(songImport.getSongToImport(), evaluation);
        return evaluation;
    }

    @Override
    public ISongImport.IEvaluation reevaluateSongName(ISongImport songImport, ISongImport.IEvaluation evaluation) {
        checkSongName(songImport.getSongToImport(), evaluation);
        return evaluation;
    }

    public void setTitleCorrector(ITitleCorrector titleCorrector) {
        this.titleCorrector = titleCorrector;
    }

    /**
     * Observers are notified in the order they were added.
     */
    public void addImportObserver(IImportObserver observer) {
        importObservers.add(observer);
    }

    public void removeImportObserver(IImportObserver observer) {
        importObservers.remove(observer);
    }

    private void fireImportChanged() {
        for (IImportObserver observer : importObservers) {
            observer.importPerformed();
        }
    }
}
