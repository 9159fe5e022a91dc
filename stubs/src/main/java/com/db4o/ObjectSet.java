/*
 * Part of the db4o stand-in (see Db4oEmbedded): a query result.
 */
package com.db4o;

import java.util.List;

public interface ObjectSet<T> extends List<T> {
}
