/*
 * Contract for a named band that holds an ordered member list, where members can be appended,
 * inserted at an index or removed.
 */
package org.talrorex.partyband.db.api;

import java.util.List;

public interface IBandDescription {
    public List<? extends IBandMember> getMembers();
    public void addMember(IBandMember member);
    public void addMember(int index, IBandMember member);
    public void removeMember(IBandMember member);
    public String getName();
    public void setName(String name);
}
