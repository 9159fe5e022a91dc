/*
 * Models a song with a name, an author, a list of singers and a list of resources, keeping each
 * resource's parent pointing at the song. The lists passed in are kept and returned as they are.
 * The parent links are reapplied in the constructor and on every getResources call, so resources
 * inserted straight into the list still get their parent.
 */
package org.talrorex.partyband.db.model;

import com.db4o.config.annotations.Indexed;

import java.util.List;

import org.talrorex.partyband.db.api.IAuthor;
import org.talrorex.partyband.db.api.IBandMember;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;

public class Song implements ISong {
    /**
     * db4o keeps an index on this field, which queries on the song name can use.
     */
    @Indexed
    private String name;
    private IAuthor author;
    private List<IBandMember> singers;
    private List<ISongResource> resources;

    public Song(String name, IAuthor author, List<IBandMember> singers, List<ISongResource> resources) {
        // Both lists must be non-null; these asserts check this only when assertions are enabled.
        assert singers != null;
        assert resources != null;
        this.name = name;
        this.author = author;
        this.singers = singers;
        this.resources = resources;
        assureParentChain(resources);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public IAuthor getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(IAuthor author) {
        this.author = author;
    }

    @Override
    public List<? extends IBandMember> getSingers() {
        return singers;
    }

    @Override
    public void setSingers(List<IBandMember> singers) {
        this.singers = singers;
    }

    @Override
    public List<ISongResource> getResources() {
        assureParentChain(resources);
        return resources;
    }

    @Override
    public void addResource(ISongResource resource) {
        resources.add(resource);
        resource.setParent(this);
    }

    @Override
    public void removeResource(ISongResource resource) {
        resources.remove(resource);
        // Clears the parent even if the resource was not in the list.
        resource.setParent(null);
    }

    @Override
    public void addSinger(IBandMember singer) {
        singers.add(singer);
    }

    @Override
    public void addSinger(int index, IBandMember singer) {
        singers.add(index, singer);
    }

    @Override
    public void removeSinger(IBandMember singer) {
        singers.remove(singer);
    }

    private void assureParentChain(List<ISongResource> resources) {
        for (ISongResource songRes : resources) {
            songRes.setParent(this);
        }
    }

}
