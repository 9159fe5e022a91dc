/*
 * Writes authors to the current db4o container and removes them from it.
 */
package org.talrorex.partyband.db.api.handlers;

import org.talrorex.partyband.db.api.IAuthor;
import org.talrorex.partyband.db.api.IDbChangeable;

public interface IAuthorHandler extends IDbChangeable {
    public void storeAuthor(IAuthor author);
    public void deleteAuthor(IAuthor author);
}
