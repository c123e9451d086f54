/*
 * Edge-trees panel whose two side trees are CompositionTreeViews fed from one shared ItemTree.
 * setSelection passes the tree to both sides, or clears both sides and resets the panel when it is
 * null. Trees created later pick up the stored selection in createTree.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.Relationship;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.tree.EdgeTreesPanel;
import com.miretra.seaview.browser.common.tree.RelationTree;
import com.miretra.widgets.relations.BinaryRelationship;

public class SelectionLinkedViews extends EdgeTreesPanel {
  
  private ItemTree selection = null;
  
  public SelectionLinkedViews(ProjectBrowser browser) {
    super(browser);
  }
   
  @Override
  protected RelationTree createTree(ProjectBrowser browser, byte side) {
    CompositionTreeView tree = new CompositionTreeView(browser, side);
    // A tree created after setSelection starts out showing the current selection.
    if (selection != null)
      tree.setSource(selection);
    return tree;
  }
  
  /**
   * Overridden
   */
  @Override
  protected Relationship buildRelation(Item[] endpoints) {      
    // Returns null only when both endpoints are null; a relation with only one side set still
    // becomes a BinaryRelationship.
    return endpoints[0]==null && endpoints[1]==null ? null : new BinaryRelationship(endpoints, true);
  }
  
  public void setSelection(ItemTree selection) {
    
    this.selection = selection;
    
    // Sides 0 and 1 are the panel's two trees, and both are updated the same way.
    for(byte side=0; side<2; side++) {
      
      if (selection != null)
        ((CompositionTreeView)getTree(side)).setSource(selection);
      else
        ((CompositionTreeView)getTree(side)).clear(selection);
    }
    
    // The panel is reset only after both trees have been cleared.
    if (selection == null)
      reset();    
  }
  
  public ItemTree getSelection() {
    return  this.selection;    
  }    
}
