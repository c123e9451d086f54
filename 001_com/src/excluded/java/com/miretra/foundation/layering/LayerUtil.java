package com.miretra.foundation.layering;

import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeHolder;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.entries.NodeGroup;
import com.miretra.foundation.hiView.entries.RankedNode;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.tree.ObjectTreeNode;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * some commonly used lookups wherein any argument can be used, and you can
 * expect either a result or null
 */

public class LayerUtil {

  /**
   * Unwraps holders recursively until a HiViewNode or null is reached. NodeGroup and RankedNode
   * are tested before the general NodeHolder, which RankedNode also implements.
   */
  public static HiViewNode resolveNode(Object item) {
    
    if(item == null){
      
      return null;
      
    } else if (item instanceof EntityNode) {
      
      // An entity node resolves through its entity.
      item = ((EntityNode)item).getPartitionNode();
      return resolveNode(item);
      
    }else if(item instanceof HiViewNode) {
      
      return (HiViewNode) item;
      
    } else if(item instanceof NodeGroup) {
      
      NodeGroup group = (NodeGroup) item;
      return group.node;
      
    } else if(item instanceof RankedNode) {
      
      RankedNode rankedNode = (RankedNode) item;
      return rankedNode.node;
      
    } else if(item instanceof NodeHolder) {

      NodeHolder nh = (NodeHolder) item;
      return resolveNode(nh.getNode());

    } else if(item instanceof DefaultMutableTreeNode) {
      
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) item;
      
      return resolveNode(node.getUserObject());
      
    } else if(item instanceof ObjectTreeNode) {
      
      ObjectTreeNode node = (ObjectTreeNode) item;

      return resolveNode(node.getUserObject());
    
    } else if(item instanceof Node) {
      
      Node node = (Node) item;
      
      return resolveNode(node.item);
      
    } else if(item instanceof LayeringCell) {

      LayeringCell cell = (LayeringCell) item;

      // A cell resolves through its pattern's view first.
      if(cell.getPattern() != null && cell.getPattern().getView() != null) {

        return cell.getPattern().getView();
      
      } else if (cell instanceof RuntimeNode){
        
        RuntimeNode node = (RuntimeNode) cell;
        
        // A runtime cell resolves only when it holds exactly one object; zero or several give
        // null.
        return node.getObjects().size() == 1 ? resolveNode(node.getObjects().get(0)) : null;
        
      } else {
        
        return null;
      
      }

    } else {
      
      return null;
      
    }

  }
  
  /**
  * Finds the node corresponding to source in the destination view, first by
  * key and then by the path the renderer describes for it.
  *
  * @param source
  *            node to resolve
  * @param destination
  *            view with which to resolve the original Node
  * @param pattern
  *            renderer used to describe the node for the path lookup
  * @return The resolved object, or null if no match is found
  */

  public static HiViewNode resolveInView(HiViewNode source, ViewTree destination,
    PatternRenderer pattern) {

    // source must not be null. A node that already belongs to destination is returned unchanged.
    HiViewNode out = source;
  
    if(source.getView() != destination) {
  
      // first try with ID lookup
      out = destination.findByObjectOrFail(source.getKey(), false);
  
      if(out == null) {
  
        // then try name lookup
        out = destination.findByPath(pattern.describe(source), destination.source.getSeparator());
      }
    }
    
    return out;
  }

}
