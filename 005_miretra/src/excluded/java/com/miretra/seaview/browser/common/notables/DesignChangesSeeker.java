/*
 * Lists every item whose child graph holds a changed relation with at least one end in a matching
 * item, visiting the tree depth-first from the root. The class is reached only through
 * SnapshotSeeker, so collectChanges runs only when a compared snapshot is present.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.RelationUtil;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.seaview.browser.common.columns.DepthColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists items whose child graph has a changed relation touching a matching item.
 */
public class DesignChangesSeeker extends SnapshotSeeker {

  /* (non-Javadoc)
   * @see com.miretra.seaview.browser.common.notables.BaseSeeker#buildView(com.miretra.seaview.browser.common.columns.ItemRowModel)
   */
  @Override
  protected void buildView(ItemRowModel m) {

    DepthColumn nameColumn = new DepthColumn();
    m.addColumn(nameColumn);
    m.setSorting(true, 1);

  }

  
  @Override
  protected List collectChanges(ItemTree itemTree) {

    List changes = new ArrayList();
    collectChanged(itemTree.getRootItem(), changes);
    return changes;
    
  }
  
  private void collectChanged(Item item, List changes) {
    
    // A non-matching item ends the descent, so its whole subtree is skipped even if deeper items
    // would match.
    if(!containsMatch(item)) {
      return;
    }
    
    //See if we should be included
    EdgeIterator it = item.getChildGraph().edgeIterator();
    while(it.hasNext()) {
      GraphEdge ge = (GraphEdge)it.next();
      // One qualifying edge is enough, and the break keeps the item from being added once per
      // changed edge.
      if(RelationUtil.isChanged(ge) && (containsMatch((Item)ge.from.userObject) || containsMatch((Item)ge.to.userObject))) {
        changes.add(item);
        break;
      }
    }
    
    //ComputeForChildren
    ItemIterator children = item.childIterator();
    while(children.hasNext()) {
      collectChanged(children.next(), changes);
    }
    
  }

}
