package com.miretra.seaview.browser;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.runtime.CellVisitor;
import com.miretra.foundation.layering.runtime.EdgeDependency;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.util.TriStateMask;

public class DependencyWeigher extends CellVisitor {

  /**
   * The weight of the submitted cell is a mask built from flags 2 and 3 
   * of its hierarchy node.
   */
  @Override
  public int weightOf(Object o) {
    
    // o must be a Node. A node with a null value weighs 0.
    HierarchyNode hNode = (HierarchyNode)((Node)o).value;
    
    if(hNode != null) {
      
      int r = 0;
      
      // Flags 2 and 3 are set into the mask in turn, starting from 0.
      r = TriStateMask.withState(0, 2,  
        hNode.getFlag(2));
    
      r = TriStateMask.withState(r, 3,  
        hNode.getFlag(3));
 
      return r;
  
    } else
      return 0;
  
  }

  /**
   * Weight of the dependency is the weight of the underlying edge.
   */
  @Override
  public int dependencyWeight(LSRDependency dependency) {
    // The dependency must be an EdgeDependency, or the cast throws ClassCastException.
    return ((EdgeDependency)dependency).edge.getWeight();
    
  }
  
}
