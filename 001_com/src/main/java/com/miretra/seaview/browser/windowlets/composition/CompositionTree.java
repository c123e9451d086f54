/*
 * One side of the edge trees, showing a HierarchyModel as CompositionTreeNodes and marking which
 * nodes the current relations touch. showView builds the root node, and each node's constructor
 * registers itself in the nodes map under its HiNode. markVisibleNodes uses that map to find tree
 * nodes, and setRelation resolves paths from the root node. clearView drops the model, the
 * hi-view, the root node and the map.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.edgetrees.BrowserTree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CompositionTree extends BrowserTree {

  private CompositionTreeNode rootNode = null;
	
  /**
   * Maps HiNode to CompositionTreeNode; it is filled only by CompositionTreeNode constructors, so
   * it holds only the nodes built so far.
   */
  final Map nodes = new HashMap();  
  
  public CompositionTree(BrowserController browser, byte side) {
    
    super(browser, side);
    
    // No model until showView, so the tree starts empty.
    setModel(null);
    
  }
  
	@Override
	protected void refresh() {

	}

	public void showView(HierarchyModel view) {

	  rootNode = new CompositionTreeNode(this, null, view.getRoot());
	  setModel(new DefaultTreeModel(rootNode));

	}

	public void clearView(HierarchyModel view) {

	  setModel(null);

	  super.setHiView(null);
	  
	  if (rootNode != null) {

	    rootNode.clear();

	  }

	  rootNode = null;
	  nodes.clear();

	}

	@Override
	public void setRelation(HiNode relation) {

	  if (relation == null) {

	    setSelectionPath(null);

	  } else {

	    // The relation's path from its view root is resolved against the built tree; a null result
	    // leaves the selection unchanged.
	    TreePath path = rootNode.getPathTo(relation.getPathTo(
	        relation.getView().getRoot()));

	    if (path != null) {

	      setSelectionPath(path);
	      scrollPathToVisible(path);

	    }

	  }

	}

	@Override
	protected void populate(Relationship relations) {

	  if (rootNode != null) {
	    
	    markVisibleNodes(relations);
	    
	  }

	}

	
	/**
	 * Marks the nearest tree node of each related node, and its ancestors, as included.
	 */
	private void markVisibleNodes(Relationship relations) {
	  
    for (Iterator it = nodes.values().iterator(); it.hasNext();) {

      CompositionTreeNode n = (CompositionTreeNode) it.next();

      // Resets every node: all are included when there are no relations, otherwise none until
      // marked below.
      n.included = relations == null;

    }

    if (relations != null) {

      for (Iterator iter = relations.getSides(getSide()).iterator(); iter
          .hasNext();) {

        HiNode node = (HiNode) iter.next();

        // Walks up from a related node to the nearest ancestor that has a tree node. For example,
        // when a related method has no tree node yet but its class does, the class node and its
        // ancestors are marked.
        while (node != null) {

          CompositionTreeNode treeNode = (CompositionTreeNode) nodes.get(node);

          if (treeNode != null) {

            // Stops at the first node that is already included, since its ancestors were marked
            // along with it.
            while (treeNode != null && !treeNode.included) {

              treeNode.included = true;

              treeNode = (CompositionTreeNode) treeNode.getParent();

            }

            break;

          }

          node = node.getParent2();

        }

      }

    }
	  
	}
	
}
