/*
 * Lists items whose child graph mixes seekable nodes (groups, childless items or composites) with
 * other nodes. collectMixed walks down from the root and stops at any item for which containsMatch
 * fails. The overridden containsMatch accepts only seekable items with at least one seekable
 * direct child. Subclasses can replace collectMixed and keep this entry point and both predicates.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.ChildlessItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.seaview.browser.common.columns.DepthColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;

import java.util.ArrayList;
import java.util.List;

public class DesignMixedSeeker extends BaseSeeker {

  /**
   * @see com.miretra.seaview.browser.common.notables.BaseSeeker#buildView(com.miretra.seaview.browser.common.columns.ItemRowModel)
   */
  @Override
  protected void buildView(ItemRowModel m) {

    DepthColumn nameColumn = new DepthColumn();
    m.addColumn(nameColumn);

    m.setSorting(true, 1);

  }

  @Override
  protected List findMatches(ItemTree itemTree) {
    
    List list = new ArrayList();
    collectMixed(itemTree.getRootItem(), list);
    return list;
  }
  
  protected void collectMixed(Item item, List list) {

    if(!containsMatch(item))
      return;
    
    if(isSeekable(item)) {
      Graph g = item.getChildGraph();
      // The two counters act as flags set to 1 on first sight, and the loop ends once both are
      // set; for child nodes A, a group, and B, neither kind, A sets seekablesSeen, B sets
      // nonseekablesSeen, and the item is added.
      int seekablesSeen = 0;
      int nonseekablesSeen = 0;
      NodeIterator it = g.nodeIterator();
      while(it.hasNext() && (seekablesSeen == 0 || nonseekablesSeen == 0)) {
        Item other = (Item)it.next().userObject;
        if(seekablesSeen == 0 && isSeekable(other))
          seekablesSeen = 1;
        else if(nonseekablesSeen == 0 && !isSeekable(other))
          nonseekablesSeen = 1;
      }
           
      if(nonseekablesSeen != 0 && seekablesSeen != 0) 
        list.add(item);
      
    }
    
    //Do children
    ItemIterator ii = item.childIterator();
    while (ii.hasNext()) {
      collectMixed(ii.next(), list);
    }

  }

  
  @Override
  protected boolean isSeekable(Item item) {
    
    return item.isGroup() || item instanceof ChildlessItem
        || item.isComposite();
    
  }

  /**
   * Stricter than a plain seekable test: a group whose children are all non-seekable returns
   * false, which also stops the traversal at that group.
   */
  @Override
  protected boolean containsMatch(Item item) {
    
    if(!isSeekable(item))
      return false;
    
    ItemIterator ii = item.childIterator();
    while(ii.hasNext()) {
      Item i = ii.next();
      if(isSeekable(i))
        return true;
    }
    
    return false;
    
  }
}
