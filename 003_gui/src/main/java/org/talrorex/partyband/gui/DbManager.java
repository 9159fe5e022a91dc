/*
 * Holds one shared embedded db4o database and a band manager bound to it. The folder and location
 * kind are kept in module preferences. The static block restores them, defaulting to LOCAL and a
 * .partyband folder in the user's home. getObjectContainer opens the database lazily.
 * getBandManager obtains a factory through Lookup and builds the manager over that container.
 * setLocalContainer closes the current database, opens one in another folder and rebinds the
 * manager to it. Every open first saves the folder and LOCAL to preferences.
 */
package org.talrorex.partyband.gui;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.config.FileConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import org.talrorex.partyband.db.api.IBandManager;
import org.talrorex.partyband.db.api.IBandModelFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

/**
 * DB Manager handles opening and closing of DB.
 */
public final class DbManager {

    private static final String MAIN_DIR_NAME = ".partyband";
    private static final String MAIN_FILE_NAME = "partyband.db";
    private static final String BLOBS_DIR = "resources";
    private static LocationType locationType;
    private static String localDir;
    private static final String LOCATION_TYPE_PROP = "locationType";
    private static final String LOCAL_DIR_PROP = "localDir";
    /**
     * Module preferences that survive restarts and hold the last folder and location kind.
     */
    private static final Preferences prefs;

    static {
        locationType = LocationType.LOCAL;
        prefs = NbPreferences.forModule(DbManager.class);
        localDir = prefs.get(LOCAL_DIR_PROP, System.getProperty("user.home") + File.separator + MAIN_DIR_NAME);
        // null means no location kind was ever saved, so LOCAL is kept.
        String locTypeName = prefs.get(LOCATION_TYPE_PROP, null);
        if (locTypeName != null) {
            for (LocationType locType : LocationType.values()) {
                if (locType.equals(LocationType.valueOf(locTypeName))) {
                    locationType = locType;
                    break;
                }
            }
        }
    }

    private static String getDbBlobsPath(String rootDir) {
        return new StringBuilder(rootDir).append(File.separator).append(BLOBS_DIR).toString();
    }

    private static String getDbMainFilePath(String rootDir) {
        return new StringBuilder(rootDir).append(File.separator).append(MAIN_FILE_NAME).toString();
    }

    public static enum LocationType {
        
        LOCAL, CLIENT, SERVER
    }
    
    /**
     * Lazily created; null means no database is open.
     */
    private static volatile ObjectContainer dbInstance;
    /**
     * Created once and reused across folder switches, so it has to be rebound rather than rebuilt.
     */
    private static IBandManager bandManager;

    /**
     * Example with dbDir "/data/pb" on a Unix system: the main file becomes /data/pb/partyband.db
     * and blobs go to /data/pb/resources.
     */
    public static void setLocalContainer(String dbDir) {
        closeObjectContainer();
        dbInstance = createLocalContainer(new File(dbDir));
        // If no manager exists yet, getBandManager builds one over the container just opened, and
        // the rebind then passes it the same container.
        getBandManager().setObjectContainer(dbInstance);
    }

    public static String getLocalDir() {
        return localDir;
    }

    public static LocationType getLocationType() {
        return locationType;
    }


    // TODO support for client/server
    public static ObjectContainer getObjectContainer() {
        if (dbInstance == null) {
            dbInstance = createLocalContainer(new File(localDir));
        }
        return dbInstance;
    }

    public static void closeObjectContainer() {
        if (dbInstance != null) {
            dbInstance.close();
            dbInstance = null;
        }
    }

    public static IBandManager getBandManager() {
        if (bandManager == null) {
            IBandModelFactory factory = Lookup.getDefault().lookup(IBandModelFactory.class);
            // Getting the container here may open the database in the saved folder as a side
            // effect.
            bandManager = factory.createBandManager(getObjectContainer());
        }
        return bandManager;
    }

    private static ObjectContainer createLocalContainer(File dir) {
        // save settings before anything else
        localDir = dir.getPath();
        locationType = LocationType.LOCAL;
        prefs.put(LOCAL_DIR_PROP, localDir);
        prefs.put(LOCATION_TYPE_PROP, locationType.name());

        // Creates any missing parent folders so that openFile can create the main file.
        dir.mkdirs(); // create database directory

        EmbeddedConfiguration configuration = Db4oEmbedded.newConfiguration();
        FileConfiguration fileConfig = configuration.file();
        try {
            fileConfig.blobPath(getDbBlobsPath(localDir)); // setup blobs directory
        } catch (IOException ex) {
            // Only logged: the database still opens, just without the blob folder set.
            Exceptions.printStackTrace(ex);
        }
        return Db4oEmbedded.openFile(configuration, getDbMainFilePath(localDir)); // setup main file
    }
    
}
