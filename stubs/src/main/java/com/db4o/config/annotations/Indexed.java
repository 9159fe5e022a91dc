/*
 * Part of the db4o stand-in (see com.db4o.Db4oEmbedded): marks an indexed field. The stand-in
 * searches every stored object, so the mark changes nothing.
 */
package com.db4o.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Indexed {
}
