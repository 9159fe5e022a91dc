package org.talrorex.partyband.db.model;

import com.db4o.config.annotations.Indexed;

import org.talrorex.partyband.db.api.IAuthor;

public class Author implements IAuthor {
    @Indexed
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
