/*
 * Keeps a most-recently-used list: touch moves an item to the front and tells RecentsListeners
 * whenever the order changes. As an OptionsListener, it loads entries "1", "2", … from its named
 * section, drops later duplicates and appends pending items that are not already present. Before a
 * save, it writes at most capacity entries back. itemToString and stringToItem are the hooks that
 * turn items into option text and back.
 */
package com.miretra.util.recents;

import com.miretra.util.properties.OptionsListener;
import com.miretra.util.properties.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentsList implements OptionsListener {

    /**
     * This limit applies to size() and to saving. The items list itself is not trimmed.
     */
    private final int capacity;
    private final List items = new ArrayList();
    /**
     * Items added here are merged at the end on each loadFrom. They are never removed from this
     * list.
     */
    private final List pending = new ArrayList();
    private final List listeners = new ArrayList();
    private final String sectionName;

    public RecentsList(int capacity) {
        this(capacity, "recents");
    }

    public RecentsList(int capacity, String sectionName) {
        this.capacity = capacity;
        this.sectionName = sectionName;
    }

    /**
     * Returns true only when the order changed. An item already at the front, or a null, changes
     * nothing and notifies no one. Matching uses equals through indexOf.
     */
    public boolean touch(Object object) {
        if (object == null) {
            return false;
        }
        int i = items.indexOf(object);
        boolean notify;
        if (i == 0) {
            notify = false;

        } else if (i == -1) {
            items.add(0, object);
            notify = true;

        } else {
            items.remove(i);
            items.add(0, object);
            notify = true;
        }
        if (notify) {
            notifyListeners();
        }
        return notify;
    }

    public int size() {
        // With capacity 5 and 8 items, this reports 5. get can still reach the items beyond that.
        return items.size() > capacity ? capacity : items.size();
    }

    public Object get(int i) {
        return items.get(i);
    }

    public void setItems(List l) {
        // Replacing an empty list with an empty list is skipped, so no change event fires.
        if (items.size() == 0 && l.size() == 0) {
            return;
        }
        items.clear();
        items.addAll(l);
        notifyListeners();
    }

    public void addPending(Object item) {
        pending.add(item);
    }

    public void addListener(RecentsListener listener) {
        listeners.add(listener);
        // A new listener gets an immediate event only if there is something to show.
        if (items.size() > 0) {
            listener.recentsChanged(this);
        }
    }

    private void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            ((RecentsListener) listeners.get(i)).recentsChanged(this);
        }
    }

    /**
     * Numbering starts at 1 and counts only items with non-null text, so a skipped item leaves no
     * gap in the keys. Keys beyond what is written are not cleared.
     */
    public void beforeSave(Options options) {
        Options section = options.getOptions(sectionName);
        Iterator it = items.iterator();
        int index = 0;
        while (it.hasNext() && index < capacity) {
            Object item = it.next();
            String string = itemToString(item);
            if (string != null) {
                index++;
                section.setProperty(String.valueOf(index), string);
            }
        }
    }

    public void loadFrom(Options options) {
        Map cache = new HashMap();
        Options section = options.getOptions(sectionName);
        List list = new ArrayList();
        // Reading stops at the first missing number, so a gap hides all later entries. Duplicates
        // are detected by toString, so "a" at keys 1 and 3 is kept once, at its first position.
        for (int i = 1; true; i++) {
            String key = String.valueOf(i);
            String stringItem = section.getString(key);

            if (stringItem == null) {
                break;
            } else {
                Object objectItem = stringToItem(stringItem);
                if (objectItem != null) {
                    if (cache.get(objectItem.toString()) == null) {
                        list.add(objectItem);
                        cache.put(objectItem.toString(), objectItem.toString());
                    }
                }
            }

        }
        for (Iterator iterator = pending.iterator(); iterator.hasNext();) {
            Object item = iterator.next();
            if (!list.contains(item)) {
                list.add(item);
            }
        }
        setItems(list);

    }

    /**
     * Returning null makes beforeSave skip the item.
     */
    protected String itemToString(Object object) {
        return object == null ? null : object.toString();
    }

    /**
     * Returning null makes loadFrom drop the stored entry.
     */
    protected Object stringToItem(String string) {
        return string;
    }

}
