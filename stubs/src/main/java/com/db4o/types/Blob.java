/*
 * Part of the db4o stand-in (see com.db4o.Db4oEmbedded): file contents kept beside the database.
 */
package com.db4o.types;

import java.io.File;
import java.io.IOException;

public interface Blob {

    /**
     * -1 while the blob holds no data, -4 once a transfer has finished.
     */
    double getStatus();

    void readFrom(File file) throws IOException;

    void writeTo(File file) throws IOException;

    void deleteFile() throws IOException;
}
