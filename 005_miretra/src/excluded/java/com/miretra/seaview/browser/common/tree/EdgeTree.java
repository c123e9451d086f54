/*
 * Shows one side of a relation as a tree of items and marks which nodes take part in it.
 * loadRelation picks a root above the relation's endpoints on this tree's side, builds a
 * NodeIndex-backed model that holds those endpoints, and pre-expands it when no filter is set.
 * updateNodes then resets every node's expanded flag and sets it again on each endpoint and its
 * ancestors. The flag is what isExpanded reports, and the panel's renderer greys out nodes where
 * it is false.
 */
package com.miretra.seaview.browser.common.tree;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemSet;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.Relationship;
import com.miretra.foundation.views.SortKeys;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.BrowserTreeNode;
import com.miretra.seaview.browser.common.NodeIndex;
import com.miretra.util.Sorter;
import com.miretra.widgets.tree.TreeUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;

public class EdgeTree extends RelationTree {
  
  private final Sorter sorter = SortKeys.countingSorter(false,false);
  private EdgeTreeRoot rootAdapter;
  
  /**
   * Read only when loadRelation creates a new EdgeTreeRoot, so a new filter has no effect until
   * the relation is loaded again.
   */
  protected NodePredicate filter = null;

  public EdgeTree(ProjectBrowser context, byte side) {
    super(context, side);
  }
  
  @Override
  public BrowserNode getNode() {
    return rootAdapter==null ? null : (BrowserNode)rootAdapter.getRoot();
  }

  @Override
  protected void refreshModel() {
    // setSide calls this whenever the side actually changes, so on this tree that change throws.
    throw new UnsupportedOperationException();
  }

  void loadRelation(Relationship relation) {
    
    Item root = null;
    if( relation !=null ) {
  
      ItemSet set = new ItemSet();
      set.addAll( Arrays.asList( relation.getEndpoints(getSide()) ) ); 

      // common root element
      root = set.combine();
      // If the common item is itself one of the endpoints, step up one level so that endpoint
      // shows as a node under the root.
      if( set.contains(root) )
        root = root.getParent2();
      if( root==null && relation.getOwnerView()!=null ) 
        root = relation.getOwnerView().getRootItem();
    }

    // setup model
    if( root==null ) {
      setModel(null);
      rootAdapter = null;
    }
    else {
      rootAdapter = new EdgeTreeRoot(root);
      // Makes sure every endpoint on this side has a node in the index, so later find calls for
      // those endpoints can succeed.
      rootAdapter.ensureAll(relation.getEndpointSet(getSide()));
      setModel( new DefaultTreeModel( rootAdapter.getRoot() ) );
      if( filter==null )
        TreeUtils.preExpand(this);
    }

  }
  
  @Override
  protected void updateNodes(Relationship relation) {
    
    // sanity check
    if( rootAdapter==null )
      return;
    
    // 'neutral' tree
    setExpanded( (EdgeTreeNode)rootAdapter.getRoot() , relation==null );
    
    // highlight selected nodes
    if( relation != null ) {
      
      Set s = relation.getEndpointSet(getSide());
      for( Iterator it=s.iterator(); it.hasNext(); ) {
        // find may return null for an endpoint not in the index, for example one excluded by the
        // filter; such items are skipped.
        EdgeTreeNode tn = (EdgeTreeNode) rootAdapter.find( (Item)it.next() );
        if( tn != null ) {
          
          // mark all nodes on the path to the root
          expandToRoot(tn);          
        }
      }
    }
    
  }
  
  private void setExpanded(EdgeTreeNode node, boolean flag) {
    node.expanded = flag;
    for( int i=0; i<node.getFilteredChildCount(false); i++ )
      setExpanded( (EdgeTreeNode)node.getChildNode(i), flag);
  }
  
  private void expandToRoot(EdgeTreeNode node) {
    // Stopping at a node that is already marked is correct only because updateNodes cleared every
    // flag first: a marked node's ancestors have already been marked.
    if( !node.expanded ) {
      node.expanded = true;
      if( node.getParent() != null )
        expandToRoot( (EdgeTreeNode)node.getParent() );
    }
  }

  private class EdgeTreeRoot extends NodeIndex {
    
    EdgeTreeRoot(Item root) {
      super(root,sorter,filter);
    }

    @Override
    protected BrowserTreeNode createNode(Item v) {
      return new EdgeTreeNode(v);
    }
    
  }
  
  private class EdgeTreeNode extends BrowserTreeNode implements BrowserNode {
    
    boolean expanded = true;

    EdgeTreeNode(Item node) {
      super(node);
    }
    
    /**
     * Returns <code>true</code> if not currently collapsed
     */
    public boolean isExpanded() {
      return expanded;
    }
    
  }

}
