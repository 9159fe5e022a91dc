/*
 * Stores and deletes author objects directly in the db4o container it holds, which
 * setObjectContainer can switch for later calls.
 */
package org.talrorex.partyband.db.impl.handlers;

import com.db4o.ObjectContainer;

import org.talrorex.partyband.db.api.IAuthor;
import org.talrorex.partyband.db.api.IBandManager;
import org.talrorex.partyband.db.api.handlers.IAuthorHandler;

public class AuthorHandler implements IAuthorHandler {

    /**
     * Left non-final so setObjectContainer can replace it; calls made before the swap went to the
     * old container.
     */
    private ObjectContainer db;
    private final IBandManager manager;

    public AuthorHandler(ObjectContainer db, IBandManager manager) {
        this.db = db;
        this.manager = manager;
    }

    @Override
    public void storeAuthor(IAuthor author) {
        db.store(author);
    }

    @Override
    public void deleteAuthor(IAuthor author) {
        db.delete(author);
    }

    @Override
    public void setObjectContainer(ObjectContainer db) {
        this.db = db;
    }

}
