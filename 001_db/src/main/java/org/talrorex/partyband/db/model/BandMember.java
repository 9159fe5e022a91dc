/*
 * Describes one band member by name and keeps the instruments they play in an ordered list that
 * can grow and shrink after construction.
 */
package org.talrorex.partyband.db.model;

import java.util.ArrayList;
import java.util.List;

import org.talrorex.partyband.db.api.IBandMember;
import org.talrorex.partyband.db.api.IInstrument;

public class BandMember implements IBandMember {
    private String name;
    private List<IInstrument> instruments;

    public BandMember(String name, List<? extends IInstrument> instruments) {
        this.name = name;
        // The instruments are copied, so the caller's list can change afterwards without affecting
        // this member; a null list throws NullPointerException.
        this.instruments = new ArrayList<IInstrument>(instruments);
    }

    @Override
    public List<? extends IInstrument> getInstruments() {
        return instruments;
    }

    @Override
    public void addInstrument(IInstrument instr) {
        instruments.add(instr);
    }

    @Override
    public void removeInstrument(IInstrument instr) {
        // Drops only the first equal instrument, so an instrument added twice still appears once
        // afterwards.
        instruments.remove(instr);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

}
