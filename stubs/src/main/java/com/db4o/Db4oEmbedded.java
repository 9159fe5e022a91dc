/*
 * Stand-in for the db4o embedded database API, which no package registry serves: only the
 * members this project calls, over a small store of its own that keeps each database in one
 * XStream file.
 */
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

import java.io.File;

/**
 * Creates configurations and opens database files.
 */
public final class Db4oEmbedded {

    private Db4oEmbedded() {
    }

    public static EmbeddedConfiguration newConfiguration() {
        return new FileStoreConfiguration();
    }

    /**
     * Opens the database file, reading back what was committed to it before.
     */
    public static ObjectContainer openFile(EmbeddedConfiguration config, String databaseFileName) {
        return new FileObjectContainer(new File(databaseFileName), ((FileStoreConfiguration) config).getBlobDir());
    }
}
