/*
 * Concert lookups: all concerts, or those filtered by location combined with either a start date
 * or a number of days back.
 */
package org.talrorex.partyband.db.api.queries;

import java.util.Date;
import java.util.List;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.IDbChangeable;

public interface IConcertQuery extends IDbChangeable {
    public List<? extends IConcert> getAllConcerts();
    public List<? extends IConcert> findConcerts(Date afterDate, String location);
    public List<? extends IConcert> findConcerts(int fromDaysAgo, String location);
}
