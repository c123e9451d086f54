package com.miretra.seaview;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes a codemap viewer's map has been opened on, outermost first. The current entry is the
 * node the map shows and the depth is the number of nodes opened. Listeners are sent a request for
 * the new current node whenever the path changes and they are to be told.
 */
public class SelectionPath {

  /**
   * One opened node.
   */
  public static final class Entry {

    private final HiNode node;

    Entry(HiNode node) {
      this.node = node;
    }

    public HiNode getNode() {
      return node;
    }
  }

  private final List<Entry> entries = new ArrayList<Entry>();

  private final List<NavigationEventListener> listeners = new ArrayList<NavigationEventListener>();

  /**
   * The innermost opened node, or null when nothing is open.
   */
  public Entry getCurrent() {
    // The last entry is the innermost, since open appends.
    return entries.isEmpty() ? null : entries.get(entries.size() - 1);
  }

  public int getDepth() {
    return entries.size();
  }

  /**
   * Opens the given node below the current one.
   */
  public void open(HiNode node, boolean notify) {
    // Appends without checking for duplicates, so the same node can be opened twice.
    entries.add(new Entry(node));
    if (notify)
      fireChanged();
  }

  /**
   * Closes every opened node; with notify false the listeners are not told (the caller builds the
   * next map itself).
   */
  public void reset(boolean notify) {
    entries.clear();
    if (notify)
      fireChanged();
  }

  public void addListener(NavigationEventListener listener) {
    // A listener that is already added is ignored, so each one is told only once per change.
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  public void removeListener(NavigationEventListener listener) {
    listeners.remove(listener);
  }

  private void fireChanged() {
    Entry current = getCurrent();
    // With nothing open, the request carries a null node.
    GraphRequest request = new GraphRequest(this, current != null ? current.getNode() : null);
    // A copy, so a listener may remove itself while being told.
    for (NavigationEventListener listener : new ArrayList<NavigationEventListener>(listeners))
      listener.onNavigate(request);
  }

}
