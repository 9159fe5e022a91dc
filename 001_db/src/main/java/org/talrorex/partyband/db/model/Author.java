/*
 * Holds an author's name, set by the constructor and read or replaced through getName and setName,
 * with no checks on the value.
 */
package org.talrorex.partyband.db.model;

import org.talrorex.partyband.db.api.IAuthor;

public class Author implements IAuthor {
    private String name;

    public Author(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

}
