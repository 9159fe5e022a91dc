/*
 * Contract for an author record with a readable and writable name.
 */
package org.talrorex.partyband.db.api;

public interface IAuthor {
    public String getName();
    public void setName(String name);
}
