/*
 * Reads songs from a db4o container, either every stored ISong or those accepted by a
 * caller-supplied native-query predicate; results are db4o object sets returned as lists.
 */
package org.talrorex.partyband.db.impl.queries;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Predicate;

import java.util.List;

import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.queries.ISongQuery;

public class SongQuery implements ISongQuery {

    private ObjectContainer db;

    public SongQuery(ObjectContainer db) {
        this.db = db;
    }

    @Override
    public List<? extends ISong> findSongs(String lookup, Predicate<? extends ISong> predicate) {
        ObjectSet<? extends ISong> foundSongs = db.query(predicate);
        return foundSongs;
    }

    @Override
    public List<? extends ISong> getAllSongs() {
        // Queries by the interface type, so every stored object implementing ISong is included.
        return db.query(ISong.class);
    }

    @Override
    public void setObjectContainer(ObjectContainer db) {
        this.db = db;
    }

}
