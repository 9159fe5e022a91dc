/*
 * Contract for an instrument identified only by a readable and writable name.
 */
package org.talrorex.partyband.db.api;

public interface IInstrument {
    public String getName();
    public void setName(String name);
}
