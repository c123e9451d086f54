/*
 * Keeps a most-recent-first list of items that listeners watch and that can be saved into Options.
 * addRecent moves or inserts an item at the front and notifies the listeners on any change. As a
 * b, the list writes items under its key as entries "1", "2", … up to the capacity. It reads them
 * back in the same numbered order, drops duplicates, appends pending items and replaces its
 * contents through setItems.
 */
package com.miretra.util.recents;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RecentsList implements b {

  /**
   * The backing list can grow past this; only size and saving are cut off at it.
   */
  private final int capacity;
  private final List items = new ArrayList();
  private final List pendingItems = new ArrayList();
  private final List listeners = new ArrayList();
  private final String key;

  // when set, .hsw files are kept out of the recents menu
  protected boolean hideHsw = false;
  //==============================================================================

  public RecentsList(int capacity) {
    this(capacity, "recents");
  }

  public RecentsList(int capacity, String key) {
    this.capacity = capacity;
    this.key = key;
  }

  //==============================================================================

  public boolean addRecent(Object item) {

    // hideHsw is tested on the item's toString, so the rule holds for any item type.
    if (item == null) return false;
    
    // hidden .hsw files are rejected directly
    if (hideHsw && item.toString().endsWith(".hsw")) return false;

    boolean changed;
    int index = items.indexOf(item);

    // Index 0 means the item is already first, so nothing changes and listeners are not called.
    // Otherwise it is inserted or moved to the front.
    if (index == 0) {
      changed = false;
    } else if (index == -1) {
      items.add(0, item);
      changed = true;
    } else {
      items.remove(index);
      items.add(0, item);
      changed = true;
    }

    if (changed) {
      notifyListeners();
    }

    return changed;

  }

  public int size() {
    // With capacity 3 and four stored items this returns 3; get is not limited to that range.
    return items.size() > capacity ? capacity : items.size();
  }

  public Object get(int index) {
    return items.get(index);
  }

  public void setItems(List items) {
    // Skipping the case where both lists are empty avoids a notification when nothing changed.
    // Otherwise the given items are copied in and listeners are always notified.
    if (this.items.size() == 0 && items.size() == 0) return;
    this.items.clear();
    this.items.addAll(items);
    notifyListeners();
  }

  //==============================================================================

  public void addPending(Object item) {
    pendingItems.add(item);
  }

  public void addListener(a listener) {
    listeners.add(listener);
    // A new listener is called right away only when items already exist, with the same call
    // notifyListeners makes.
    if (items.size() > 0) {
      listener.a(this);
    }
  }

  private void notifyListeners() {
    for (int i = 0; i < listeners.size(); i++) {
      ((a) listeners.get(i)).a(this);
    }
  }

  //==============================================================================

  public void a(Options options) {
    Options o = options.getOptions(key);
    int i = 0;
    // The counter grows only for items actually written, so skipped ones take no slot. Items [A,
    // (null text), B] save as "1"=A, "2"=B, and at most capacity entries are written.
    for (Iterator it = items.iterator(); it.hasNext() && i < capacity;) {
      String text = toText(it.next());
      if (text == null) continue;
      if (hideHsw && text.toString().endsWith(".hsw")) continue;
      i++;
      o.a(String.valueOf(i), text);
    }
  }

  public void b(Options options) {

    // texts of the items already read, to skip duplicates
    HashMap processing = new HashMap();

    Options o = options.getOptions(key);
    List newItems = new ArrayList();
    // Reading stops at the first missing number, so "1" and "3" without "2" restores only "1".
    for (int i = 1; ; i++) {
      String text = o.c(String.valueOf(i));
      if (text == null) break;
      
      if (hideHsw && text.toString().endsWith(".hsw")) continue;
      
      Object item = fromText(text);
      
      // Duplicates are found by toString, so two items with the same text keep only the first.
      if (item == null || processing.get(item.toString())!=null) continue;
        
      newItems.add(item);
      processing.put(item.toString(), item.toString());
    }
    for (Iterator i = pendingItems.iterator(); i.hasNext();) {
      Object object = i.next();
      // Pending items are compared with equals and go after all restored ones.
      if (!newItems.contains(object)) newItems.add(object);
    }
    this.setItems(newItems);

  }

  protected String toText(Object item) {
    return item == null ? null : item.toString();
  }

  protected Object fromText(String text) {
    return text;
  }

}
