/*
 * Finds the song resources recorded under a given file path and returns them as a list.
 */
package org.talrorex.partyband.db.api.queries;

import java.util.List;

import org.talrorex.partyband.db.api.IDbChangeable;
import org.talrorex.partyband.db.api.ISongResource;

public interface ISongResourceQuery extends IDbChangeable {
    public List<? extends ISongResource> findSongResources(String filePath);
}
