package com.miretra.seaview.browser.common.tree;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.Relationship;
import com.miretra.foundation.views.SubsetRelationship;
import com.miretra.seaview.browser.ProjectBrowser;

import java.awt.event.MouseListener;

import javax.swing.JTree;

/**
 * Trees panel in which a selection on one side narrows the shared relation to a subset for the
 * other side.
 */
public class CompositeTreesPanel extends EdgeTreesPanel implements BrowserPanel {

  public CompositeTreesPanel(ProjectBrowser context) {
    super(context);
  }
  
  @Override
  protected RelationTree createTree(ProjectBrowser context, byte side) {
    return new EdgeTree(context, side);
  }
  
  @Override
  protected Relationship buildRelation(Item[] subsetInclusions) {
    // && binds tighter than ||: null when there is no relation or when neither endpoint is given.
    return relation==null || subsetInclusions[0] == null && subsetInclusions[1] == null ?
        null : new SubsetRelationship(relation, subsetInclusions);
  }
  
  /**
   * Both trees are loaded before rebuildTrees, so the updater builds subsets against the new
   * models.
   */
  public void setRelation(Relationship largeRelation) {
    
    this.relation = largeRelation;
    
    // load the relation into both trees
    for( byte side = 0; side<2; side++ )
      ((EdgeTree)getTree(side)).loadRelation(largeRelation);
    
    // cause rebuild of trees and update of composite
    rebuildTrees();
    
  }
  
  public void addMouseListener2(MouseListener l) {
    getTree((byte)0).addMouseListener(l);
    getTree((byte)1).addMouseListener(l);
  }

  /**
   * Equivalent to calling <code>setFilterAndRefresh(filter,true)</code>
   * 
   * @see #setFilterAndRefresh(NodePredicate, boolean)
   */
  public void setFilter(NodePredicate filter) {
    setFilterAndRefresh(filter,true);
  }
  
  /**
   * Sets the node filter for both trees, refreshing the relationships
   * if <code>refreshView</code> is set.
   */
  public void setFilterAndRefresh(NodePredicate filter, boolean refreshView) {
    
    // update current node
    for( byte side=0; side<2; side++ )
      ((EdgeTree)getTree(side)).filter = filter;
    
    // now refresh the relationships
    if( refreshView )
      setRelation(relation);
    
  }
  
  /**
   * Returns the current node filter (or <code>null</code>
   * if there isn't one). 
   */
  public NodePredicate getFilter() {
    // Both trees hold the same filter, so the left one is read.
    return ((EdgeTree)getTree((byte)0)).filter;
  }
  
  /**
   * Ask the trees to rebuild their UI
   */
  public void refreshUi() {
    // Each tree gets a fresh default UI taken from a throwaway JTree.
    for( byte side=0; side<2; side++ )
      getTree(side).setUI( new JTree().getUI() );  
  }

}
