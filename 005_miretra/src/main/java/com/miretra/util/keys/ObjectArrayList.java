/*
 * List backed by a plain Object array that is replaced rather than resized on every structural
 * change. Appending copies into an array one slot longer, while inserting and removing rebuild
 * through an ArrayList, so each costs a full copy. The iterator reads through get and size, so it
 * sees these replacements.
 */
package com.miretra.util.keys;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ObjectArrayList extends AbstractList {
    private Object[] items;

    public ObjectArrayList() {
        items = new Object[0];
    }

    public ObjectArrayList(Collection col) {
        // Takes the collection's toArray result as the backing array.
        items = col.toArray();
    }

    /**
     * {@inheritDoc}
     */
    public Object get(int index) {
        // An out-of-range index throws ArrayIndexOutOfBoundsException from the array access.
        return items[index];
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return items.length;
    }

    /**
       * {@inheritDoc}
       */
    public Iterator iterator() {
        return new ObjectArrayListIterator();
    }

    /**
       * {@inheritDoc}
       */
    public Object set(int index, Object element) {
        Object old = items[index];
        items[index] = element;
        return old;
    }


    /**
      * {@inheritDoc}
      */
    public boolean add(Object o) {
        // For example, with three items a four-slot array is built and o goes to index 3.
        Object[] a = new Object[items.length + 1];
        System.arraycopy(items, 0, a, 0, items.length);
        a[items.length] = o;
        items = a;
        return true;
    }


    /**
       * {@inheritDoc}
       */
    public void add(int index, Object element) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before inserting.
        List L = new ArrayList(Arrays.asList(items));
        L.add(index, element);
        items = L.toArray();
    }

    /**
       * {@inheritDoc}
       */
    public Object remove(int index) {
        List L = new ArrayList(Arrays.asList(items));
        Object removed = L.remove(index);
        items = L.toArray();
        return removed;
    }

    private class ObjectArrayListIterator implements Iterator {
        int i = 0;

        public boolean hasNext() {
            return i < size();
        }

        public Object next() {
            // i counts the elements already returned, so the element returned is at i - 1.
            i++;
            return get(i - 1);
        }

        public void remove() {
            // Removes the element last returned and steps i back. For example, after next returned
            // index 2 (i = 3), index 2 is deleted, i becomes 2, and the next call returns what was
            // index 3.
            ObjectArrayList.this.remove(i - 1);
            i--;
        }
    }

}
