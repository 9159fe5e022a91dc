/*
 * Reads concerts from a db4o container, either all of them or filtered by an exact location and a
 * date bound. The filters are native-query predicates over the concrete Concert class, evaluated
 * for each stored concert.
 */
package org.talrorex.partyband.db.impl.queries;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Predicate;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.queries.IConcertQuery;
import org.talrorex.partyband.db.model.Concert;

public class ConcertQuery implements IConcertQuery {

    private ObjectContainer db;

    public ConcertQuery(ObjectContainer db) {
        this.db = db;
    }

    @Override
    public List<? extends IConcert> getAllConcerts() {
        return db.query(IConcert.class);
    }

    @Override
    public List<? extends IConcert> findConcerts(final Date date, final String location) {
        ObjectSet<Concert> foundConcerts = db.query(new Predicate<Concert>() {

            @Override
            public boolean match(Concert concert) {
                // Strictly after date: a concert on exactly that instant is excluded.
                return concert.getDate().after(date) && concert.getLocation().equals(location);
            }
        });
        return foundConcerts;
    }
    
    @Override
    public List<? extends IConcert> findConcerts(int fromDaysAgo, final String location) {
        Calendar from = Calendar.getInstance();
        // Counts back from the current time, e.g. fromDaysAgo 7 gives the same clock time seven
        // days earlier.
        from.add(Calendar.DAY_OF_MONTH, -fromDaysAgo);
        final Date fromDate = from.getTime();
        final Date now = new Date();
        ObjectSet<Concert> foundConcerts = db.query(new Predicate<Concert>() {

            @Override
            public boolean match(Concert concert) {
                // Both bounds are inclusive, so the range runs from fromDate to now; a negative
                // fromDaysAgo puts fromDate after now and nothing matches.
                return !concert.getDate().before(fromDate) && !concert.getDate().after(now)
                        && concert.getLocation().equals(location);
            }
        });
        return foundConcerts;
    }
    

    @Override
    public void setObjectContainer(ObjectContainer db) {
        this.db = db;
    }

}
