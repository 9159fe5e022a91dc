/*
 * Fields shared by song types: name, author and singers. Singers can be replaced all at once,
 * appended, inserted at an index or removed.
 */
package org.talrorex.partyband.db.api;

import java.util.List;

public interface ISongBase {
    public IAuthor getAuthor();
    public void setAuthor(IAuthor author);

    public String getName();
    public void setName(String name);

    public List<? extends IBandMember> getSingers();
    public void setSingers(List<IBandMember> singers);
    public void addSinger(IBandMember member);
    public void addSinger(int index, IBandMember member);
    public void removeSinger(IBandMember member);
}
