/*
 * Part of the db4o stand-in (see com.db4o.Db4oEmbedded): a native query.
 */
package com.db4o.query;

import java.io.Serializable;
import java.lang.reflect.Method;

public abstract class Predicate<T> implements Serializable {

    public abstract boolean match(T candidate);

    /**
     * The type that the subclass's own match method takes.
     */
    public Class<?> extentType() {
        for (Class<?> c = getClass(); c != Predicate.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("match") && m.getParameterCount() == 1 && !m.isBridge()) {
                    return m.getParameterTypes()[0];
                }
            }
        }
        return Object.class;
    }
}
