/*
 * Stand-in for the Echo Nest Java client: the artist search web service it spoke to no longer
 * exists and no registry serves the client. This one searches, case-insensitively, the artist
 * names it is given when it is made.
 */
package com.echonest.api.v4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class EchoNestAPI {

    private final List<String> artistNames;

    public EchoNestAPI(Collection<String> artistNames) {
        this.artistNames = new ArrayList<String>(artistNames);
    }

    /**
     * The artists whose names contain the given name, ignoring case, at most results of them.
     */
    public List<Artist> searchArtists(String name, int results) throws EchoNestException {
        String lookup = name.toLowerCase(Locale.ROOT);
        List<Artist> found = new ArrayList<Artist>();
        for (String artistName : artistNames) {
            if (found.size() < results && artistName.toLowerCase(Locale.ROOT).contains(lookup)) {
                found.add(new Artist(artistName));
            }
        }
        return found;
    }
}
