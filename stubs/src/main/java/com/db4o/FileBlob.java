/*
 * Part of the db4o stand-in (see Db4oEmbedded): a blob whose contents are one file in the blob
 * directory of its database.
 */
package com.db4o;

import com.db4o.types.Blob;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

class FileBlob implements Blob {

    private static final double NO_DATA = -1;
    private static final double COMPLETED = -4;

    private final String fileName = UUID.randomUUID().toString();
    /** Set by the container that holds the blob, each time the database is opened. */
    private transient File dir;

    FileBlob(File dir) {
        this.dir = dir;
    }

    void setDir(File dir) {
        this.dir = dir;
    }

    private File dataFile() {
        return new File(dir, fileName);
    }

    @Override
    public double getStatus() {
        return dataFile().isFile() ? COMPLETED : NO_DATA;
    }

    @Override
    public void readFrom(File file) throws IOException {
        dir.mkdirs();
        Files.copy(file.toPath(), dataFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public void writeTo(File file) throws IOException {
        if (!dataFile().isFile()) {
            throw new IOException("Blob holds no data");
        }
        Files.copy(dataFile().toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public void deleteFile() throws IOException {
        Files.deleteIfExists(dataFile().toPath());
    }
}
