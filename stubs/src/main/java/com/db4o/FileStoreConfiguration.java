/*
 * Part of the db4o stand-in (see Db4oEmbedded): the configuration of one database file.
 */
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;
import com.db4o.config.FileConfiguration;

import java.io.File;
import java.io.IOException;

class FileStoreConfiguration implements EmbeddedConfiguration, FileConfiguration {

    private File blobDir;

    @Override
    public FileConfiguration file() {
        return this;
    }

    @Override
    public void blobPath(String path) throws IOException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create blob directory " + path);
        }
        blobDir = dir;
    }

    /**
     * Null when no blob path was set: blobs then go beside the database file.
     */
    File getBlobDir() {
        return blobDir;
    }
}
