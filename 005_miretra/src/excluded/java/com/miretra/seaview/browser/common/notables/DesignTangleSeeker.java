/*
 * Lists items, from the root down, whose child graph contains a seekable node, where seekable
 * means a group, a childless item or a composite. containsMatch, as overridden here, stops the
 * descent at any item that is not seekable or has no seekable direct child. Each child graph is
 * passed to the shared TangleDetector before its nodes are scanned.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.ChildlessItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.TangleDetector;
import com.miretra.seaview.browser.common.columns.DepthColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;

import java.util.ArrayList;
import java.util.List;

public class DesignTangleSeeker extends BaseSeeker {

  /**
   * Being static, this one detector instance is shared by every DesignTangleSeeker.
   */
  private static final TangleDetector helper = new TangleDetector();
  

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
    collectTangles(itemTree.getRootItem(), list);
    return list;
    
  }
  
  private void collectTangles(Item item, List list) {

    // An item that fails containsMatch is neither listed nor descended into.
    if(!containsMatch(item))
      return;
    
    Graph g = item.getChildGraph();
    helper.detect(g);
    
    NodeIterator ni = g.nodeIterator();
    while(ni.hasNext()) {
      Item uf = (Item)ni.next().userObject;
      if(isSeekable(uf)) {
        list.add(item);
        // The break adds the item at most once, however many seekable nodes its child graph holds.
        break;
      }
    }
    
    //Continue for children
    ItemIterator ii = item.childIterator();
    while (ii.hasNext()) {
      collectTangles(ii.next(), list);
    }
    
  }
  
  @Override
  protected boolean isSeekable(Item item) {
    
    return item.isGroup() || item instanceof ChildlessItem
       || item.isComposite();
    
  }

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
