/*
 * Holds a value, a selected flag that decides which side of the dual list shows it, and a dirty
 * flag that toggle sets and the panel clears after reselecting the moved item. setSelected changes
 * the flag without marking it dirty.
 */
package com.miretra.widgets.duallist;

/**
 * A boolean flag-value pair.
 */
public class ListItem {

    private final Object value;
    private boolean selected, dirty;

    public ListItem(Object value) {
        this(value, false);
    }

    public ListItem(Object value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    public Object getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * JList's default renderer shows this text, "null" for a null value.
     */
    public String toString() {
        return value == null ? "null" : value.toString();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isDirty() {
        return dirty;
    }

    void toggle() {
        selected = (!selected);
        dirty = true;
    }

    void clearDirty() {
        dirty = false;
    }
}
