/*
 * Looks up authors in a db4o container and uses this object as the native-query predicate.
 * findAuthor puts the name in a per-thread slot, then match compares each candidate's name with
 * the slot set on that thread.
 */
package org.talrorex.partyband.db.impl.queries;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Predicate;

import java.util.List;

import org.talrorex.partyband.db.api.IAuthor;
import org.talrorex.partyband.db.api.queries.IAuthorQuery;

public class AuthorQuery extends Predicate<IAuthor> implements IAuthorQuery {

    private ObjectContainer db;
    ThreadLocal<String> name2Find = new ThreadLocal<String>();

    public AuthorQuery(ObjectContainer db) {
        this.db = db;
    }

    @Override
    public List<? extends IAuthor> getAllAuthors() {
        return db.query(IAuthor.class);
    }

    @Override
    public IAuthor findAuthor(String name) {
        this.name2Find.set(name);
        ObjectSet<IAuthor> result = db.query(this);
        // No match gives null; with several matches, the first is returned.
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public boolean match(IAuthor candidate) {
        return name2Find.get().equals(candidate.getName());
    }

    @Override
    public void setObjectContainer(ObjectContainer db) {
        this.db = db;
    }

}
