/*
 * Holds one concert's date, start hour, location, description and ordered song list. The setters
 * replace single fields, and the song methods edit the list in place. The date and the start hour
 * are separate values, and a caller may leave either null.
 */
package org.talrorex.partyband.db.model;

import java.util.Date;
import java.util.List;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;

/**
 * The song list is kept as given, so getSongs is the live list that ConcertHandler edits.
 */
public class Concert implements IConcert {
    private Date date;
    private Date startHour;
    private String location;
    private String description;
    private List<ISong> songs;

    public Concert(Date date, String location, List<ISong> songs, Date startHour, String description) {
        this.date = date;
        this.location = location;
        // Because the list is not copied, a fixed-size or unmodifiable list makes addSong and
        // removeSong throw UnsupportedOperationException.
        this.songs = songs;
        this.startHour = startHour;
        this.description = description;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public Date getStartHour() {
        return startHour;
    }

    @Override
    public void setStartHour(Date date) {
        this.startHour = date;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String desc) {
        this.description = desc;
    }

    @Override
    public List<ISong> getSongs() {
        return songs;
    }

    @Override
    public void addSong(ISong song) {
        songs.add(song);
    }

    @Override
    public void addSong(int index, ISong song) {
        // The index runs from 0 to the list size inclusive. With songs [A, B], index 2 appends and
        // index 3 throws IndexOutOfBoundsException.
        songs.add(index, song);
    }

    @Override
    public void removeSong(ISong song) {
        // Removes only the first equal entry, so a song listed twice keeps one slot.
        songs.remove(song);
    }

}
