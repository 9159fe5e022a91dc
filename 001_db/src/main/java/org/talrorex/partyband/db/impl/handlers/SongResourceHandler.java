/*
 * Moves song resource data between files on disk and db4o blobs attached to resource objects.
 * Import and export start a blob transfer for the resource's file path, then poll its status every
 * 50 ms and print each value until it reaches -4 or lower. store writes the resource object before
 * importing, because a blob is expected on a stored resource. delete removes the blob's file
 * before the resource object.
 */
package org.talrorex.partyband.db.impl.handlers;

import com.db4o.ObjectContainer;
import com.db4o.types.Blob;

import java.io.File;
import java.io.IOException;

import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongResourceHandler;
import org.openide.util.Exceptions;

public class SongResourceHandler implements ISongResourceHandler {

    private ObjectContainer db;

    public SongResourceHandler(ObjectContainer db) {
        this.db = db;
    }

    @Override
    public void importFromFileToDb(ISongResource songRes) {
        Blob blob = getResBlob(songRes);
        try {
            blob.readFrom(new File(songRes.getFilePath()));
            // poll the blob until its status drops to -4 or below
            double status = blob.getStatus();
            System.out.println("Status: " + status);
            while (status > -4) {
                try {
                    Thread.sleep(50);
                    status = blob.getStatus();
                    System.out.println("Status: " + status);
                } catch (InterruptedException ex) {
                    // keeps the interrupt for the caller and stops waiting
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } catch (IOException ex) {
            // I/O failures are reported through Exceptions.printStackTrace and not rethrown, so
            // callers such as store carry on.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void exportFromDbToFile(ISongResource songRes) {
        Blob blob = getResBlob(songRes);
        try {
            blob.writeTo(new File(songRes.getFilePath()));
            // poll the blob until its status drops to -4 or below
            double status = blob.getStatus();
            System.out.println("Status: " + status);
            while (status > -4) {
                try {
                    Thread.sleep(50);
                    status = blob.getStatus();
                    System.out.println("Status: " + status);
                } catch (InterruptedException ex) {
                    // keeps the interrupt for the caller and stops waiting
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } catch (IOException ex) {
            // Same handling as import: the error is printed and the method returns normally.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void store(ISongResource songRes) {
        // Order matters: the object is stored first so that the blob exists when the import reads
        // into it.
        storeWithoutBlob(songRes);
        importFromFileToDb(songRes);
    }

    @Override
    public void delete(ISongResource songRes) {
        Blob blob = getResBlob(songRes);
        // A status of -1 skips the file deletion; any other status deletes the file first.
        if (blob.getStatus() != -1) {
            try {
                blob.deleteFile();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        db.delete(songRes);
    }

    private Blob getResBlob(ISongResource songRes) {
        Blob blob = songRes.getBlob();
        // This check runs only when assertions are enabled.
        assert blob != null : "Blob is null, SongResource must be stored into Db first";
        return blob;
    }

    @Override
    public void setObjectContainer(ObjectContainer db) {
        this.db = db;
    }

    @Override
    public void storeWithoutBlob(ISongResource songRes) {
        db.store(songRes);
    }

}
