/*
 * Adds an editable list of attached resources to the shared song fields.
 */
package org.talrorex.partyband.db.api;

import java.util.List;

public interface ISong extends ISongBase{
    public List<ISongResource> getResources();
    public void addResource(ISongResource res);
    public void removeResource(ISongResource res);
}
