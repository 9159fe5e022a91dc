/*
 * Persistence for single song resources: a store that skips the Blob, a full store, copying data
 * from a file to the database or back, and deletion.
 */
package org.talrorex.partyband.db.api.handlers;

import org.talrorex.partyband.db.api.IDbChangeable;
import org.talrorex.partyband.db.api.ISongResource;

public interface ISongResourceHandler extends IDbChangeable {
    public void storeWithoutBlob(ISongResource resource);

    public void store(ISongResource resource);

    public void importFromFileToDb(ISongResource resource);

    public void exportFromDbToFile(ISongResource resource);

    public void delete(ISongResource resource);
}
