/*
 * Read access to authors: list every stored author or look one up by name.
 */
package org.talrorex.partyband.db.api.queries;

import java.util.List;

import org.talrorex.partyband.db.api.IAuthor;
import org.talrorex.partyband.db.api.IDbChangeable;

public interface IAuthorQuery extends IDbChangeable {
    public List<? extends IAuthor> getAllAuthors();    
    public IAuthor findAuthor(String name);
}
