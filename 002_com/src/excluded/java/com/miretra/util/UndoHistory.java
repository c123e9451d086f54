package com.miretra.util;

/**
 * A helper class for 2-way (redo/undo) buffer.  The buffer is limited
 * to the length specified at construction time.  Uses a FIFO system
 * when new objects are pushed onto the buffer.
 *
 */

public class UndoHistory {

    private Object items[];
    /**
     * Position of the current item, -1 when empty; never above last.
     */
    private int index;
    /**
     * Highest slot holding a redoable item; push resets it to index, so later redo items become
     * unreachable.
     */
    private int last;

    public UndoHistory(int capacity) {
        index = -1;
        last = -1;

        if (capacity < 1)
            throw new IllegalArgumentException();

        items = new Object[capacity];
    }

    /**
     * Pushes the given objects into the history buffer.  It is now
     * the current object at the front of the buffer.  All previous
     * redo objects are removed from the buffer.
     */
    public void push(Object object) {
        //if we're at the top of the list, shift the elements back
        if (index == items.length - 1) {
            //start at one, not zero (zero is removed!)
            for (int i = 1; i < items.length; i++) {
                // When full, slot 0 is dropped and the rest move down one while index stays at
                // capacity-1. Example: capacity 3 holding A,B,C, then push D gives B,C,D.
                items[i - 1] = items[i];
            }
        } else   //otherwise just increase the index
            index++;

        //set the new current item at the top of the stack
        items[index] = object;

        //the current object is always the last one on the list
        last = index;
    }

    /**
     * Returns the current object at the head of the buffer.
     */
    public Object current() {
        if (items != null && index >= 0 && index < items.length)
            return items[index];
        else
            return null;
    }

    /**
     * Can we redo?
     */
    public boolean canRedo() {
        if (index < last) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Can we undo?
     */
    public boolean canUndo() {
        // Greater than 0, not -1: the first item can be current, but there is nothing before it to
        // go back to.
        if (index > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Undo: move back one in the history buffer.
     */
    public Object undo() {
        if (!canUndo())
            throw new IllegalStateException();

        --index;

        // Returns the item that is now current, not the one just left.
        return items[index];
    }

    /**
     * Redo: move forward one in the history buffer.
     */
    public Object redo() {
        if (!canRedo())
            throw new IllegalStateException();

        ++index;

        return items[index];
    }

    /**
     * Clears the buffer.
     */
    public void clear() {
        index = -1;
        last = -1;
        // A fresh array of the same capacity so no old items stay referenced.
        items = new Object[items.length];
    }
}
