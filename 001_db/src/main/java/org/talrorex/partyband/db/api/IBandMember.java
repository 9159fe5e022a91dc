/*
 * Contract for a named band member and the list of instruments that member plays, editable one at
 * a time.
 */
package org.talrorex.partyband.db.api;

import java.util.List;

public interface IBandMember {
    public List<? extends IInstrument> getInstruments();
    public void addInstrument(IInstrument instr);
    public void removeInstrument(IInstrument instr);
    public String getName();
    public void setName(String name);
}
