/*
 * Holds an instrument's name, set by the constructor and read or replaced through getName and
 * setName, with no checks.
 */
package org.talrorex.partyband.db.model;

import org.talrorex.partyband.db.api.IInstrument;

public class Instrument implements IInstrument {
    private String name;

    public Instrument(String name) {
        this.name = name;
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
