/*
 * Immutable holder of an id, a name and a drawable int, exposed only through toString, which
 * prints all three.
 */
package com.quavelio.jitter.view;

/**
 * One cell of a page built by PageBuilder.
 */
public class GridItem {

    private final int id;
    private final String name;
    private final int drawable;

    public GridItem(int id, String name, int drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }

    @Override
    public String toString() {
        return "GridItem{id=" + id + ", name=" + name + ", drawable=" + drawable + "}";
    }
}
