/*
 * Song lookups: all songs, or those matching a lookup string together with a db4o Predicate filter
 * over songs.
 */
package org.talrorex.partyband.db.api.queries;

import com.db4o.query.Predicate;

import java.util.List;

import org.talrorex.partyband.db.api.IDbChangeable;
import org.talrorex.partyband.db.api.ISong;

public interface ISongQuery extends IDbChangeable {
    public List<? extends ISong> getAllSongs();
    public List<? extends ISong> findSongs(String lookup, Predicate<? extends ISong> filter);
}
