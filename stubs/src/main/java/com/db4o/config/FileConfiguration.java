/*
 * Part of the db4o stand-in (see com.db4o.Db4oEmbedded): the file settings this project calls.
 */
package com.db4o.config;

import java.io.IOException;

public interface FileConfiguration {

    /**
     * The directory that keeps the contents of blobs; it is created when missing.
     */
    void blobPath(String path) throws IOException;
}
