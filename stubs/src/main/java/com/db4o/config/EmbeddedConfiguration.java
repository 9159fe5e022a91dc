/*
 * Part of the db4o stand-in (see com.db4o.Db4oEmbedded): the configuration members this project calls.
 */
package com.db4o.config;

public interface EmbeddedConfiguration {

    FileConfiguration file();
}
