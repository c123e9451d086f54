package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Row;

import java.util.Iterator;
import java.util.Set;

/**
 * Computes flags for the cells and dependencies of a runtime model and
 * propagates cell flags to the parent cells.
 */
public class FlagPropagator {

  public int objectFlags(Object rpm) {
    // Base implementation contributes no flags; subclasses supply them.
    return 0;
  }
  
  public int dependencyFlags(LSRDependency dep) {
    Edge edge = dep.getEdge();
    // Edge weight is used as a flag value and OR-ed, so weights act as bits.
    if(edge != null) 
      return EdgeFlags.computeFlags(edge, 0, true);
    else 
      return 0;
  }
  
  public final void propagate(LSRuntime model) {
    propagateFrom(model, null);  
  }
  
  public final void propagateFrom(LSRuntime model, Diagram layer) {
    for(int i = 0; i < model.getCount(); i++) {
      Diagram lyr = model.getRow(i);
      if(layer == null || lyr == layer) 
        propagateLayer(lyr);
    }    
  }
  
  private void propagateLayer(Grid layer) {
    for(int i = 0; i < layer.getRowCount(); i++) {
      Row section = layer.getRow(i);
      for(int j = 0; j < section.getCellCount(); j++) {
        LSRCell node = (LSRCell)section.getCell(j);
        propagateNode(node);    
      }
    } 
  }
  
  /**
   * Processes the sub grid and outgoing dependencies of a cell, sets the flags
   * of the cell from its keys or its compiled pattern, and merges them into
   * the parent cell.
   * 
   * @param node
   *            is the layering node to process.
   */
  public final void propagateNode(LSRCell node) {
    // Cleared first so stale flags do not survive, but children merge into this node before its
    // own flags are set.
    node.setState(0);
            
    if(node.hasSubGrid()) 
      propagateLayer(node.getSubGrid());
    
    for(Iterator it = node.linkIterator(); it.hasNext(); ) 
      assignFlags((AggregatedDependency)it.next());
    
    if(node.getPattern() == null || node.getPattern().getModel() == null) {
      /* Each key may contribute different flags */
      Set k = node.getItems();
      for(Iterator it = k.iterator(); it.hasNext(); ) {
        Object key = it.next();
        int flag = objectFlags(key);
        node.setState(node.getState()|flag);
      }
    }
    else {
      // With a compiled pattern its flags are OR-ed in, like the key flags, keeping what children
      // merged in above.
      node.setState(node.getState()|objectFlags(node.getPattern().getModel()));
    }

    // Children run first through the sub grid, so each parent is processed after its descendants.
    if(node.getParentCell() != null) 
      mergeFlags(node, (LSRCell)node.getParentCell());
  }
  
  protected final void mergeFlags(LSRCell child, LSRCell parent) {
    parent.setState(parent.getState()|child.getState());
  }
  
  /**
   * Combines the flags of all held dependencies.  
   */
  public final void assignFlags(AggregatedDependency ld) {
    int flag = 0;
    
    for(LSRDependency dep : ld.getDependencyList()) 
      flag |= dependencyFlags(dep);
    
    ld.setFlags(flag);
  }  
 
}
