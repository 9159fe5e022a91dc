/*
 * Names a band and keeps its members in an ordered list that callers can append to, insert into
 * and remove from, while the name can be replaced at any time.
 */
package org.talrorex.partyband.db.model;

import java.util.ArrayList;
import java.util.List;

import org.talrorex.partyband.db.api.IBandDescription;
import org.talrorex.partyband.db.api.IBandMember;

public class BandDescription implements IBandDescription {
    private String name;
    private List<IBandMember> members;

    public BandDescription(String name, List<? extends IBandMember> members) {
        this.name = name;
        // The members are copied into a new list, so later edits to the caller's list do not reach
        // the band; a null list throws NullPointerException here.
        this.members = new ArrayList<IBandMember>(members);
    }

    @Override
    public List<? extends IBandMember> getMembers() {
        // Returns the internal list itself, not a copy, so edits through it change the band.
        return members;
    }

    @Override
    public void addMember(IBandMember member) {
        members.add(member);
    }

    @Override
    public void addMember(int index, IBandMember member) {
        members.add(index, member);
    }

    @Override
    public void removeMember(IBandMember member) {
        // Removes only the first member equal to the argument; an absent member leaves the list
        // unchanged.
        members.remove(member);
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
