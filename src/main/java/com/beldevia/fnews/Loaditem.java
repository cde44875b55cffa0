/*
 * Marks a loading row, which the adapter renders with the load layout.
 */
package com.beldevia.fnews;

public class Loaditem {
    private int id;

    public Loaditem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
