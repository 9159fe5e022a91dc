/*
 * Part of the db4o stand-in (see Db4oEmbedded): the container members this project calls.
 */
package com.db4o;

import com.db4o.query.Predicate;

public interface ObjectContainer {

    /**
     * Stores the object and every object reachable from it that is not stored yet.
     */
    void store(Object obj);

    /**
     * Removes this one object; objects it refers to stay stored.
     */
    void delete(Object obj);

    <T> ObjectSet<T> query(Class<T> clazz);

    /**
     * The stored instances of the type that the predicate's match method takes, for which it
     * answers true.
     */
    <T> ObjectSet<T> query(Predicate<T> predicate);

    /**
     * Writes the whole store to its file.
     */
    void commit();

    boolean close();
}
