/*
 * Keeps entries most recent first, saves up to maxSize of them as numbered children under a named
 * node, and notifies listeners on each change. addRecent moves an entry to the front. restore
 * reads keys "1", "2" and so on until the first gap, drops duplicates by toString, appends pinned
 * entries, then replaces the list. Subclasses decide how entries map to and from strings.
 */
package com.miretra.util.recent;

import com.miretra.util.props.Persistable;
import com.miretra.util.props.PropertyNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentList implements Persistable {

  private final int maxSize;
  private final String name;

  private final List entries;
  private final List pinned;

  private final List listeners;

  public RecentList(int maxSize) {
    this(maxSize, "recents");
  }

  public RecentList(int maxSize, String name) {
    this.entries = new ArrayList();
    this.pinned = new ArrayList();
    this.listeners = new ArrayList();

    this.maxSize = maxSize;
    this.name = name;

  }

  public boolean addRecent(Object recent) {

    if (recent == null)
      return false;

    boolean changed = true;

    // With [a, b, c], adding b removes index 1 and inserts at 0, giving [b, a, c]. Adding a,
    // already at 0, returns false and notifies no one. Nothing is trimmed here.
    int index = entries.indexOf(recent);
    if (index == 0)
      changed = false;
    else
      if (index == -1)
        entries.add(0, recent);
      else {
        entries.remove(index);
        entries.add(0, recent);
      }

    if (changed)
      notifyListeners();

    return changed;

  }

  /** 
   *  Whether this list accepts the given entry; always false here,
   *  sub-classes may override.
   */
  public boolean allowsEntry(Object recent) {
    return false;
  }

  public int getMaxSize() {
    return maxSize;
  }

  public int getSize() {
    // Entries beyond maxSize stay stored, but this count hides them.
    return entries.size() > maxSize ? maxSize : entries.size();
  }

  public Object getEntry(int index) {
    return entries.get(index);
  }

  public Object getMostRecent() {
    return entries.size() == 0 ? null : entries.get(0);
  }

  /**
   * Called when restoring from a previous state
   */
  public void setEntries(List entries) {

    // Notification is skipped only when both the old and the new list are empty.
    if (this.entries.size() == 0 && entries.size() == 0)
      return;

    this.entries.clear();
    this.entries.addAll(entries);
    notifyListeners();

  }

  //  pinning

  public void pin(Object pinned) {
    this.pinned.add(pinned);
  }

  public void unpin(Object pinned) {
    this.pinned.remove(pinned);
  }

  //  listeners

  public void addListener(RecentListener l) {
    listeners.add(l);

    // A new listener gets an immediate callback when entries exist.
    if (entries.size() > 0)
      l.onChanged(this);

  }

  public void removeListener(RecentListener l) {
    listeners.remove(l);
  }

  private void notifyListeners() {
    for (int i = 0; i < listeners.size(); i++)
      ((RecentListener) listeners.get(i)).onChanged(this);
  }

  public void save(PropertyNode prefs) {

    PropertyNode sub = prefs.child(name);

    int i = 0;
    for (Iterator it = entries.iterator(); it.hasNext() && i < maxSize;) {

      Object obj = it.next();
      String str = entryToString(obj);

      // Only entries that yield a string advance i, so saved keys stay gapless. If the second
      // entry gives null, the third is saved as "2".
      if (str != null)
        sub.put(String.valueOf(++i), str);

    }
  }

  public void restore(PropertyNode prefs) {

    // keep track of entries, make sure we don't add twice

    Map hash = new HashMap();
    PropertyNode sub = prefs.child(name);

    List recents = new ArrayList();

    int i = 1;
    // Reading stops at the first missing number.
    for (String str = sub.get(String.valueOf(i));
        str != null;
        str = sub.get(String.valueOf(i))) {

      Object obj = entryFromString(str);
      if (obj != null && hash.get(obj.toString()) == null) {
        recents.add(obj);
        hash.put(obj.toString(), obj.toString());
      }

      ++i;
    }

    for (Iterator it = pinned.iterator(); it.hasNext();) {
      Object pinnedo = it.next();
      // Pinned entries go after the stored ones, even past maxSize.
      if (!recents.contains(pinnedo))
        recents.add(pinnedo);
    }

    setEntries(recents);

  }

  //  sub-classes override impls of these methods if required:

  protected String entryToString(Object obj) {
    return obj == null ? null : obj.toString();
  }

  protected Object entryFromString(String str) {
    return str;
  }

}
