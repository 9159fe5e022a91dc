/*
 * Finds song resources in a db4o container whose file path equals a given path, using a
 * native-query predicate over the concrete SongResource class.
 */
package org.talrorex.partyband.db.impl.queries;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Predicate;

import java.util.List;

import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.queries.ISongResourceQuery;
import org.talrorex.partyband.db.model.SongResource;

public class SongResourceQuery implements ISongResourceQuery {

    ObjectContainer db;

    public SongResourceQuery(ObjectContainer db) {
        this.db = db;
    }

    @Override
    public List<? extends ISongResource> findSongResources(final String filePath) {
        ObjectSet<SongResource> foundResources = db.query(new Predicate<SongResource>() {

            @Override
            public boolean match(SongResource res) {
                // This is an exact, case-sensitive match; calling equals on filePath makes a null
                // argument throw, while a resource with a null path simply fails to match.
                return filePath.equals(res.getFilePath());
            }
        });
        return foundResources;
    }

    @Override
    public void setObjectContainer(ObjectContainer db) {
        this.db = db;
    }
}
