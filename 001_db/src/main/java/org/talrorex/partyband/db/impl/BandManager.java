/*
 * Builds one instance each of four query classes and four handler classes over a single db4o
 * container and publishes them through two fixed lookups, one per kind. The same instances are
 * also kept in fields, so setObjectContainer can repoint all eight at once. Because the lookups
 * hold those same objects, services fetched earlier follow the switch.
 */
package org.talrorex.partyband.db.impl;

import com.db4o.ObjectContainer;

import org.talrorex.partyband.db.api.IBandManager;
import org.talrorex.partyband.db.impl.handlers.AuthorHandler;
import org.talrorex.partyband.db.impl.handlers.ConcertHandler;
import org.talrorex.partyband.db.impl.handlers.SongHandler;
import org.talrorex.partyband.db.impl.handlers.SongResourceHandler;
import org.talrorex.partyband.db.impl.queries.AuthorQuery;
import org.talrorex.partyband.db.impl.queries.ConcertQuery;
import org.talrorex.partyband.db.impl.queries.SongQuery;
import org.talrorex.partyband.db.impl.queries.SongResourceQuery;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

public class BandManager implements IBandManager {
    /**
     * Built once in the constructor, so their contents never change; only the container inside
     * each service does.
     */
    private final Lookup queries, handlers;
    private final SongQuery songQuery;
    private final SongResourceQuery songResourceQuery;
    private final AuthorQuery authorQuery;
    private final ConcertQuery concertQuery;
    private final SongResourceHandler songResourceHandler;
    private final SongHandler songHandler;
    private final AuthorHandler authorHandler;
    private final ConcertHandler concertHandler;

    public BandManager(ObjectContainer db) {
        songQuery = new SongQuery(db);
        songResourceQuery = new SongResourceQuery(db);
        authorQuery = new AuthorQuery(db);
        concertQuery = new ConcertQuery(db);
        queries = Lookups.fixed(new Object[] {
            songQuery,
            songResourceQuery,
            authorQuery,
            concertQuery
        });

        songResourceHandler = new SongResourceHandler(db);
        // Receives this manager before the handlers lookup is assigned, so at this point only the
        // queries lookup is set.
        songHandler = new SongHandler(db, this);
        authorHandler = new AuthorHandler(db, this);
        concertHandler = new ConcertHandler(db);
        handlers = Lookups.fixed(new Object[] {
            songResourceHandler,
            songHandler,
            authorHandler,
            concertHandler
        });
    }

    @Override
    public Lookup getQueriesLookup() {
        return queries;
    }

    @Override
    public Lookup getHandlersLookup() {
        return handlers;
    }

    @Override
    public void setObjectContainer(ObjectContainer db) {
        // All eight services are repointed here. A service added in the constructor must also be
        // added here, or it keeps the old container.
        songQuery.setObjectContainer(db);
        songResourceQuery.setObjectContainer(db);
        authorQuery.setObjectContainer(db);
        concertQuery.setObjectContainer(db);
        songResourceHandler.setObjectContainer(db);
        songHandler.setObjectContainer(db);
        authorHandler.setObjectContainer(db);
        concertHandler.setObjectContainer(db);
    }

}
