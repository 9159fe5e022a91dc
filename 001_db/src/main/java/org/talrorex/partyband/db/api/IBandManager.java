/*
 * Entry point exposing separate lookups for query objects and handler objects over one database.
 */
package org.talrorex.partyband.db.api;

import org.openide.util.Lookup;

public interface IBandManager extends IDbChangeable {
    public Lookup getQueriesLookup();
    public Lookup getHandlersLookup();
}
