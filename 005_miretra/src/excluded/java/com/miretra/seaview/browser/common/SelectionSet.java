package com.miretra.seaview.browser.common;

import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.views.Relationship;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.SelectionObserver;
import com.miretra.widgets.ItemResolver;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>Title: SelectionSet</p>
 * <p>Description: a set of selected objects.</p>
 */

public class SelectionSet extends HashSet implements HighlightSelection {

  /**
   * @return a set holding only <code>element</code>, or <code>null</code>
   * if <code>element</code> is <code>null</code>
   */
  public static SelectionSet singleton(Object element) {
    // Stays null for a null element, so callers must handle a null set rather than an empty one.
    SelectionSet set = null;
    if (element!=null) {
      set = new SelectionSet();
      set.add(element);
    }
    
    return set;
  }

  public SelectionSet() {
    super();
  }

  public SelectionSet(Collection selection) {
    super(selection);
  }

  private boolean enabled = true;
  
  public void setEnabled(boolean f) {
    enabled = f;
  }
  
  /**
   * @see HighlightSelection#isFocused()
   */
  public boolean isFocused() {
    return enabled;
  }
  
  /**
   * Returns the item only when the set holds exactly one element; an empty set makes next() throw,
   * which the catch turns into null, and two or more elements also give null.
   */
  public Item getSelectedNode() {
    try {
      Iterator it = this.iterator();
      Object o = it.next();
      // Exits on the first pass, so any second element makes the result null.
      while (it.hasNext()) {
        return null;
      }
      Item node = ItemResolver.toItem(o);
      if (node == null)
        return null;
      else
        return node;
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * Called to initiate this set as a highlighting context on <code>observer</code>
   * @param observer
   */
  public void setContext(SelectionObserver observer) {
    dispatchTo(this,observer);
  }

  /**
   * Dispatches a collection of objects to a selection observer. The static analog of
   * {@link #setContext(SelectionObserver)}
   * @param selection The collection
   * @param observer SelectionObserver
   */
  public static void dispatchTo(Collection selection,SelectionObserver observer) {
    // Order of the checks matters: anything ItemResolver turns into an item is dispatched as an
    // item or group before the edge and relationship tests are tried.
    for (Iterator it=selection.iterator();it.hasNext();) {

      //ensure that we are looking at a node
      Object o = it.next();
      Item node = ItemResolver.toItem(o);
      if (node!=null) {
        // Groups go to selectGroup and every other item to selectItem.
        if (node instanceof PartitionGroup)
          observer.selectGroup((PartitionGroup) node);
        else
          observer.selectItem(node);

      } else if (o instanceof GraphEdge) {
        observer.selectGraphEdge((GraphEdge) o);

      } else if (o instanceof Relationship) {
        observer.selectRelationship((Relationship) o);

      } else if (o instanceof Relationship) {
        observer.selectRelationship((Relationship) o);

      } else if (o instanceof Edge) {
        observer.selectEdge((Edge) o);

      } else if (o instanceof PartitionInfo) {
        observer.selectGraph(((PartitionInfo) o).getGraph());

      } else if (o instanceof LayerNode) {
        observer.selectLayerNode((LayerNode) o);

      } else if (o instanceof Layer) {
        observer.selectLayer((Layer) o);

      } else {
        // Objects matching no known type still reach the observer through selectOther.
        observer.selectOther(o);

      }
    }
  }

}
