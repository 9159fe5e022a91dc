/*
 * Part of the Echo Nest client stand-in (see EchoNestAPI): one artist found by a search.
 */
package com.echonest.api.v4;

public class Artist {

    private final String name;

    Artist(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
