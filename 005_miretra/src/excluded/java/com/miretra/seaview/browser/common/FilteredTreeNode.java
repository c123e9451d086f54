package com.miretra.seaview.browser.common;

import com.miretra.foundation.views.ItemHolder;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.SortKeys;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.NodeItem;
import com.miretra.util.Sorter;
import com.miretra.widgets.tree.LazyTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * A node maker for a filtered tree, that mirrors the original tree hierarchy,
 * based on a node predicate.
 * 
 */
public class FilteredTreeNode extends LazyTreeNode implements ItemHolder, NodePredicate {

  private static final Sorter sorter = SortKeys.defaultSorter();

  private final boolean matchResult;

  public FilteredTreeNode(FilteredTreeNode parent, Item o) {
    this(parent, o, null, false);
  }

  public FilteredTreeNode(FilteredTreeNode parent, Item o, boolean matchResult) {
    this(parent, o, null, matchResult);
  }

  /**
   * Children are filtered and sorted once here, but stay raw items until getChildAt wraps them in
   * nodes.
   */
  public FilteredTreeNode(FilteredTreeNode parent, Item o, NodePredicate filter, boolean matchResult) {
    super(parent, o);
    this.matchResult = matchResult;
    
    List wrap = new ArrayList();
    // With no filter given, the node itself acts as the predicate through accept and filterNode.
    NodePredicate f = filter==null ? this : filter;
    
    for (ItemIterator it=o.getChildIterator();it.hasNext();) {
      Item node = it.next();
      
      if (f.accept(node)) 
        wrap.add(node);
      
    }
    // Uses the shared default sorter, so child order is fixed when the node is built.
    children.addAll(sorter.sort(wrap));
  }

  protected FilteredTreeNode createChild(FilteredTreeNode parent, Item o) {
    // The child gets the same matchResult but no filter, so custom filters apply to this level
    // only and children fall back to filterNode.
    return new FilteredTreeNode(this,o,matchResult);
  }
  
  /**
   * Override to customize the filtering logic. By default a node whose graph
   * node is excluded by the view settings is accepted only if
   * <code>matchResult</code> is set.
   * 
   * @param node
   * @return <code>true</code> if <code>node</code> should not be filtered
   */
  protected boolean filterNode(Item node) {
    if (node.isNodeItem()) {
      GraphNode target = ((NodeItem) node).getGraphNode();

      // An excluded node is kept only when matchResult is true; non-node items and nodes that are
      // not excluded are always accepted.
      if (node.getModel().viewBuilder.getViewSettings().isExcluded(target))
        return matchResult;
    }
    
    return true;

  }
  
  /**
   * Filter for the root item and return <code>true</code> if this should
   * be accepted by this tree
   */
  public boolean accept(Item node) {
    return filterNode(node);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public TreeNode getChildAt(int childIndex) {
    // Swaps the raw item for a node the first time it is accessed, so each child node is built
    // once and then reused.
    Object ret = children.get(childIndex);
    if (ret instanceof Item) {
      
      FilteredTreeNode replace = createChild(this,(Item) ret);
      children.set(childIndex,replace);
      
      return replace;
      
    }
    return (TreeNode) ret;
  }

  public Item getNode() {
    return (Item) getValue();
  }
  
}
