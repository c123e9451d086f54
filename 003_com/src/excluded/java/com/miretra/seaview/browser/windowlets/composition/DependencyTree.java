/*
 * One side (sideId) of a dependency view, shown as a tree over the cursor of a Graph layer. Each
 * DependencyTreeNode registers itself in nodeMap, and isActive reports its expanded flag. With no
 * relation every node is active. With a relation, markPathsFor marks the nodes on each path from
 * the root down to the nearest mapped node for every element in the relation's set for this side.
 * Children created later get the same rule through updateExpanded. The model stays null until
 * setLayer is called, and clearLayer drops the root, the relation and the map.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.common.relations.EdgeTree;
import com.miretra.seaview.browser.common.relations.RelationNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DependencyTree extends EdgeTree {


  /**
   * The current root node
   */
  private DependencyTreeNode rootNode = null;

  
  /**
   * Map of hierarchy nodes to tree nodes. 
   */
  private final Map nodeMap = new HashMap();

  
  
  public DependencyTree(ProjectBrowser context, byte sideId) {
    
    super(context, sideId);

    // until layer is set
    setModel(null);
    
  }



  
  public Graph getLayer() {

    // Null before setLayer and after clearLayer; otherwise the graph the root's element belongs
    // to.
    return rootNode==null ? null : rootNode.getElement().getTree();
    
  }
  
  
  /**
   * Does nothing
   * @see com.miretra.seaview.browser.common.relations.EdgeTree#rebuildModel()
   */
  @Override
  protected void rebuildModel() {

  }



  /**
   * @param layer
   */
  public void setLayer(Graph layer) {

    // The root wraps the layer's cursor, and its constructor adds that cursor to nodeMap.
    rootNode = new DependencyTreeNode(null, layer.getCursor());
    setModel(new DefaultTreeModel(rootNode));
    
  }



  
  public void clearLayer(Graph layer) {

    // The model and the relation are dropped before the nodes are released, so the tree no longer
    // shows them while they are cleared.
    setModel(null);
    setRelation(null);
      
    // release OBs
    if (rootNode!=null) {
      rootNode.clear();
    }
    
    // clear anchor
    rootNode = null;
    nodeMap.clear();
        
  }
  
  
  /**
   * @return the visible root
   */
  @Override
  public RelationNode getRootNode() {

    return rootNode;

  }



  /** 
   * Selects the node in these tree
   */
  @Override
  public void setSelectedRelation(HierarchyNode node) {
    
    if (node == null) {
      
      setSelectionPath(null);
      
    } else {
      
      // The path is taken from the node's tree cursor down to the node. For a non-null node,
      // rootNode must be set (setLayer called), and an unmatched path changes nothing.
      TreePath tp = rootNode.findPath(node.getPathTo(node.getTree().getCursor()));
      if (tp != null) {
        
        // cursor
        this.setSelectionPath(tp);
        scrollPathToVisible(tp);
        
      }
      
    }
    
  }


  /**
   * @param relation
   */
  @Override
  protected void applyFilter(Relationship relation) {

    // Without a root there are no nodes to mark.
    if (rootNode!=null) {

      markPathsFor(relation);
      
    }
    
  }

  
  
  /**
   * @param relation
   */
  private void markPathsFor(Relationship relation) {

    // Resets every known node first: all become true for a null relation, and all become false
    // before marking otherwise.
    Iterator it = nodeMap.values().iterator();
    while (it.hasNext()) {
     
      DependencyTreeNode node = (DependencyTreeNode)it.next();
      node.expanded = relation == null;

    }
    
    if (relation != null) {
    
      it = relation.getSideSet(getSide()).iterator();
      while (it.hasNext()) {
        
        HierarchyNode lower = (HierarchyNode)it.next();
        // Climbs to the nearest ancestor that already has a tree node. If a.b.c is not built yet
        // but a.b is, a.b and its ancestors are marked.
        while (lower != null) {
          
          DependencyTreeNode mapped = (DependencyTreeNode)nodeMap.get(lower);
          if (mapped != null) {
          
            // mark path of nodes back to root
            while (mapped != null && !mapped.expanded) {
              mapped.expanded = true;
              mapped =(DependencyTreeNode)mapped.getParent();
            }
            
            break;
            
          } else {
            
            lower = lower.getParent2();
            
          }
          
        }

      }
          
    }
    
    
  }
  

  
  /**
   * Encapsulates a hierarchy cursor node
   * 
   */
  private class DependencyTreeNode extends FilteredTreeNode implements RelationNode {

    
    
    /**
     * Starts true and is recomputed by markPathsFor for existing nodes and by updateExpanded for
     * new ones.
     */
    private boolean expanded = true;
    
    
    public DependencyTreeNode(DependencyTreeNode parent, HierarchyNode element) {
      
      super(parent, element);
      // Registration here is what lets markPathsFor find this node by its HierarchyNode.
      nodeMap.put(element, this);
      
    }


    @Override
    protected boolean isIncluded(HierarchyNode node) {
      
      return true;
      
    }


    @Override
    protected FilteredTreeNode createChild(FilteredTreeNode parent, HierarchyNode element) {
      
      DependencyTreeNode child = new DependencyTreeNode((DependencyTreeNode)parent, element);
      // A new child misses any earlier markPathsFor pass, so it gets its state from the current
      // relation here.
      child.updateExpanded( getRelation() );
      return child;
      
    }

    
    public boolean isActive() {

      return expanded;
      
    }

    
    private void updateExpanded(Relationship relation) {
      
      // A node is active when some element in this side's set is the node's element or a
      // descendant of it.
      if (relation!=null) {
        
        this.expanded = false;

        Iterator it = relation.getSideSet(getSide()).iterator();
        while (it.hasNext()) {
          
          HierarchyNode next = (HierarchyNode)it.next();
          if (next.isSelfOrDescendantOf(this.getElement())) {
            
            this.expanded = true;
            break;
            
          }
          
        }
        
      } else {
        
        this.expanded = true;
        
      }
      
      
      // pass to children
      Iterator it = children.iterator();
      // Applies the same relation to every child that is a DependencyTreeNode.
      while (it.hasNext()) {
       
        Object next = it.next();
        if (next instanceof DependencyTreeNode) {
          
          ((DependencyTreeNode)next).updateExpanded(relation);
          
        }
        
      }
      
    }
    
    
    
  }
  
}
