package com.teldabex.us.category.filter;

/**
 * One sort option of the category list: its sort id, label and whether it is the current one.
 */
public class SortTag {
    private int id;
    private String name;
    private boolean selected;

    public SortTag(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
