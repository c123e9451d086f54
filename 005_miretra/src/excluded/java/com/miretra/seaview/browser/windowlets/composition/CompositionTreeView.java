/*
 * Tree view that mirrors an item tree, starting at its collapsed root, and marks the branches that
 * hold endpoints of the current relationship on this view's side. Each FilterNode puts itself into
 * nodeMap under its item when it is built, so markMatching can go from an endpoint to the nearest
 * displayed node with one map lookup. isExpanded reports a node's matched flag. setSource must run
 * before setSelectedNode is given a non-null item. clear resets the model, the relation, the nodes
 * and the map in one step.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.Relationship;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.common.tree.BrowserNode;
import com.miretra.seaview.browser.common.tree.RelationTree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CompositionTreeView extends RelationTree {

  private FilterNode rootNode = null;
  /**
   * Maps each Item to its FilterNode. The FilterNode constructor fills it, and only clear empties
   * it.
   */
  private final Map nodeMap = new HashMap();


  public CompositionTreeView(ProjectBrowser browser, byte side) {
    super(browser, side);
    // The view has no model until setSource builds the root.
    setModel(null);
  }


  public ItemTree getSourceModel() {
    // Null before setSource and after clear.
    return rootNode == null ? null : rootNode.getNode().getView();
  }


  @Override
  protected void refreshModel() {
    // no op
  }


  public void setSource(ItemTree model) {
    // A null parent marks this node as the root. Building it also registers the root in nodeMap.
    rootNode = new FilterNode(null, model.getCollapsedRoot());
    setModel(new DefaultTreeModel(rootNode));
  }


  public void clear(ItemTree model) {
    setModel(null);
    setRelation(null);
    if (rootNode != null) {
      // The old nodes are disposed before the reference is dropped.
      rootNode.dispose();
    }
    rootNode = null;
    // Emptying the map keeps later markMatching runs from touching nodes of a tree that is no
    // longer shown.
    nodeMap.clear();
  }


  @Override
  public BrowserNode getRootNode() {
    return rootNode;
  }


  @Override
  public void setSelectedNode(Item node) {
    if (node == null) {
      setSelectionPath(null);
    }
    else {
      // Turns the chain of items from the collapsed root down to the node into a tree path. If no
      // path is found, the selection stays as it was.
      TreePath path = rootNode.findPath(node.getPathTo(node.getView().getCollapsedRoot()));
      if (path != null) {
        setSelectionPath(path);
        scrollPathToVisible(path);
      }
    }
  }


  @Override
  protected void updateNodes(Relationship relation) {
    // Before setSource there are no nodes to mark.
    if (rootNode != null)
      markMatching(relation);
  }


  /**
   *  Marks the tree nodes that contain an endpoint of the given relation,
   *  together with all their ancestors.
   */
  private void markMatching(Relationship relation) {

    // clear
    for (Iterator nodes = nodeMap.values().iterator(); nodes.hasNext(); ) {
      ((FilterNode) nodes.next()).matched = relation == null;
    }

    // With a null relation the reset loop above already set every node to matched, so all nodes
    // expand. Otherwise every node now starts unmatched.
    if (relation != null) {
      // foreach end of the ref
      for (Iterator ends = relation.getEndpointSet(getSide()).iterator();
           ends.hasNext(); ) {
        // cycle up parents until one exists in the tree
        for (Item node = (Item) ends.next(); node != null;
            node = node.getParent2()) {
          // Walks up from the endpoint through getParent2 until it reaches an item that has a
          // node. For example, if endpoint E's parent P is not displayed but its grandparent G is,
          // G and the ancestors of G get marked.
          FilterNode fn = (FilterNode) nodeMap.get(node);
          if (fn != null) {
            // propagate up marking all as open
            while (fn != null && !fn.matched) {
              fn.matched = true;
              fn = (FilterNode) fn.getParent();
            }
            // Only the nearest displayed node and its ancestors are marked, not every ancestor
            // item of the endpoint.
            break;
          }
        }
      }
    }
  }


  private class FilterNode extends FilteredTreeNode implements BrowserNode {

    /**
     * Starts as true so that every node is expanded while no relation is set.
     */
    private boolean matched = true;


    public FilterNode(FilterNode parent, Item item) {
      super(parent, item);
      // Registration here lets markMatching find this node from its item.
      nodeMap.put(item, this);
    }


    @Override
    protected boolean filterNode(Item node) {
      // Accepts every item, so the tree shows all children of each node.
      return true;
    }


    @Override
    protected FilteredTreeNode createChild(FilteredTreeNode parent, Item item) {
      FilterNode fn = new FilterNode((FilterNode) parent, item);
      // A new child takes its matched flag from the relation that is current when the child is
      // created.
      fn.applyFilter(getRelation());
      return fn;
    }


    public boolean isExpanded() {
      return matched;
    }


    /**
     *  Marks this node if it contains an endpoint of the relation, then
     *  applies the same to its children.
     */
    private void applyFilter(Relationship relation) {
      // A node is matched when any endpoint is this node's item or lies below it. A null relation
      // matches everything.
      if (relation != null) {
        matched = false;
        for (Iterator ends = relation.getEndpointSet(getSide()).iterator(); ends.hasNext(); ) {
          Item candidate = (Item) ends.next();
          if (candidate.isSelfOrDescendantOf(getNode())) {
            matched = true;
            break;
          }
        }
      }
      else
        matched = true;
      for (Iterator it = childNodes.iterator(); it.hasNext(); ) {
        Object obj = it.next();
        // Only FilterNode children carry a matched flag, so other children are skipped.
        if (obj instanceof FilterNode)
          ((FilterNode) obj).applyFilter(relation);
      }
    }
  }
}
