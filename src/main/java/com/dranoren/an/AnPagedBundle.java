/*
 * Adds paging fields to a list bundle and reports the deserialized id as its bundle id.
 */
package com.dranoren.an;

import java.util.List;

public class AnPagedBundle extends AnListBundle {

    public AnPagedBundle(String name, AnProfileMode action, List<String> content) {
        super(name, action, content);
    }

    private boolean editable;
    private int first;
    private int page;
    private int pages;
    private int subs;
    private long id;

    public boolean isEditable() {
        return editable;
    }

    public int getFirst() {
        return first;
    }

    public int getPage() {
        return page;
    }

    public int getPages() {
        return pages;
    }

    public int getSubs() {
        return subs;
    }

    public long getId() {
        return id;
    }

    /**
     * Overrides the parent getter to return id, so setBundleId has no effect on what this returns.
     */
    public long getBundleId() {
        return id;
    }
}
