/*
 * Contract for a concert: its date, a separate start hour, a location, a free-text description and
 * an ordered song list. Songs can be appended, inserted at an index or removed.
 */
package org.talrorex.partyband.db.api;

import java.util.Date;
import java.util.List;

public interface IConcert {
    public Date getDate();
    public void setDate(Date date);

    public Date getStartHour();
    public void setStartHour(Date date);

    public String getLocation();
    public void setLocation(String location);
    
    public String getDescription();
    public void setDescription(String desc);

    public List<ISong> getSongs();
    public void addSong(ISong song);
    public void addSong(int index, ISong song);
    public void removeSong(ISong song);
}
