package com.miretra.util.recents;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.Optionable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maintains and persists sets of recently used objects.
 *
 */
public class RecentsList implements Optionable {

  // maximum number of items to maintain
  private final int maxSize;

  // list of items
  private final List items = new ArrayList();

  // stickies list - contributed by wrapper classes where necessary
  private final List stickies = new ArrayList();

  // list of listeners
  private final List listeners = new ArrayList();

  // key used for storage
  private final String key;
  
  // when set, ".hsw" entries are neither listed nor stored
  protected boolean excludeHsw = false;

  /**
   * Create with the specified maximum size and the default key ("recents") for storage
   */
  public RecentsList(int maxSize) {
    // Persisted under the "recents" sub-option unless another key is given.
    this(maxSize, "recents");
  }


  /**
   * Create with the specified maximum size and storage key
   */
  public RecentsList(int maxSize, String key) {

    this.maxSize = maxSize;
    this.key = key;

  }
  
  
  /**
   * Ensure that o is listed as most recently used
   */
  public boolean prioritize(Object o) {
    
    if (o == null)
      return false;

    // Items are matched by toString, so with excludeHsw any ".hsw" item is rejected here.
    if (excludeHsw && o.toString().endsWith(".hsw"))
      return false;
    
    int idx = items.indexOf(o);
    
    boolean changed;

    // Already first: no listener notification.
    if (idx == 0) {
      changed = false;
      
    } else if (idx == -1) {
      // Items are never trimmed to maxSize; size() and save() cap the view instead.
      items.add(0, o);
      changed = true;

    } else {
      items.remove(idx);
      items.add(0, o);
      changed = true;
    }

    if (changed)
      notifyListeners();
    
    return changed;
    
  }


  /**
   * Does not remove anything from this list.
   * @return always false
   */
  public boolean disqualify(Object i) {
    return false;
  }


  /**
   * @return the maximum number of entries recorded
   */
  public int getMaxSize() {
    return maxSize;
  }

  
  /**
   * @return the size of this list
   */
  public int size() {

    // Capped at maxSize although items may hold more entries.
    return items.size() > maxSize ? maxSize : items.size();

  }



  /**
   * @return the object at the specified index
   */
  public Object get(int i) {
    // Indexes the full list, which can exceed size().
    return items.get(i);
  }

  
  
  /**
   * @return the first object from the receiver or null if slot empty
   */
  public Object first() {
    
    return items.size() == 0 ? null : items.get(0);
    
  }



  /**
   * Replace the whole list
   */
  public void setContent(List newItems) {
    
    // Skips notification only when both old and new lists are empty.
    if (items.size() != 0 || newItems.size() != 0) {
          
      items.clear();
      items.addAll(newItems);
      
      notifyListeners();
      
    }

  }


  /**
   * Add a sticky item to the receiver
   */
  public void addSticky(Object o) {
    stickies.add(o);
  }


  
  /**
   * Remove a sticky item to the receiver
   */
  public void removeSticky(Object o) {
    stickies.remove(o);
  }



  /**
   * Add a listener to notify when items are changed
   */
  public void addRecentListListener(RecentListListener r) {

    listeners.add(r);
    
    // A new listener is told at once when the list already has content.
    if (items.size() > 0)
      r.recentsChanged(this);

  }


  
  /**
   * Remove a listener that is notified when items are added/prioritized/disqualified
   */
  public void removeRecentListListener(RecentListListener r) {
    listeners.remove(r);
  }





  //
  // notify listeners that the list has changed
  //
  private void notifyListeners() {

    for (int i = 0; i < listeners.size(); i++)
      ((RecentListListener)listeners.get(i)).recentsChanged(this);

  }


  /* (non-Javadoc)
   * @see com.miretra.util.properties.Optionable#save(com.miretra.util.properties.Options)
   */
  public void save(Options doc) {

    Options sub = doc.getOptions(key);

    Iterator iter = items.iterator();

    int idx = 0;

    // idx counts stored entries only, so skipped items do not consume one of the maxSize slots.
    while (iter.hasNext() && idx < maxSize) {

      final String i = toStoredString(iter.next());

      if (i != null && !(excludeHsw && i.toString().endsWith(".hsw")))
        sub.setProperty(String.valueOf(++idx), i);

    }


  }


  
  /* (non-Javadoc)
   * @see com.miretra.util.properties.Optionable#restore(com.miretra.util.properties.Options)
   */
  public void restore(Options doc) {

    Map found = new HashMap();
    Options sub = doc.getOptions(key);

    List list = new ArrayList();

    int idx = 0;
    while (true) {

      // Entries beyond a gap in numbering are never read.
      String val = sub.getString(String.valueOf(++idx));
      if (val == null)
        break;

      if (!excludeHsw || !val.toString().endsWith(".hsw")) {
        Object i = fromStoredString(val);
        if (i != null) {
          // Duplicates are detected by their toString form; only the first occurrence is kept.
          if (found.get(i.toString()) == null) {
            list.add(i);
            found.put(i.toString(), i.toString());
          }
        }
      }

    }


    // add stickies

    Iterator iter = stickies.iterator();
    while (iter.hasNext()) {
      Object sticky = iter.next();
      // Stickies go after stored items and are skipped if already present by equals.
      if (!list.contains(sticky))
        list.add(sticky);
    }


    // done

    setContent(list);

  }


  /**
   * @param i the item to store
   * @return the string representation of the given object
   */
  protected String toStoredString(Object i) {
    return i == null ? null : i.toString();
  }


  /**
   * @param val the stored string
   * @return recreate an instance from it's string representation
   */
  protected Object fromStoredString(String val) {
    return val;
  }


}
