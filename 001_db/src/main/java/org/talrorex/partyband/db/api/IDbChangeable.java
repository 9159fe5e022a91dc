/*
 * Lets an object be pointed at a different db4o ObjectContainer after creation.
 */
package org.talrorex.partyband.db.api;

import com.db4o.ObjectContainer;

public interface IDbChangeable {
    public void setObjectContainer(ObjectContainer db);
}
