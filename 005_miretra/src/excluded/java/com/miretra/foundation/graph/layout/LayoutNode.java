package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.model.GraphElement;
import com.miretra.util.keys.Keyed;

import java.awt.Rectangle;
import java.util.List;

/**
 * A LayoutNode is a spcialised graph element used by the layout algorithm. Note that
 * this class is not thread-safe - it is designed to be used by only one algorithm
 * running on its own graph at a time.
 */
public class LayoutNode extends GraphElement {
  
  // initially -1 giving the natural column index, but later on will be assigned a
  // value while the columns are being assigned
  int forcedColumn = -1; 

  /**
   * Set by ColumnAssigner: the maximum int for dummies, otherwise the edge count in the current
   * direction. A lower priority cannot push a higher one.
   */
  int priority;
  
  /**
   * Cache for each direction, indexed by dir. It holds 0 until average(dir, true) first runs.
   */
  private final double[] averages = new double[2];
      
  public final Rectangle bounds = new Rectangle();
  
  public LayoutNode(LayoutGraph model, Keyed key) {
    super(model, key);
  }

  /**
   * A value of -1 means the node's index in its layer is its column.
   */
  public int effectiveColumn() {
    return forcedColumn == -1 ? super.getIndex() : forcedColumn;  
  }
  
  /**
   * With resolve false, returns the cached value. A node with no edges in this direction averages
   * 0. For example, neighbours at columns 1, 2 and 6 give 3.0.
   */
  public double average(byte dir, boolean resolve) {
    if (resolve) {
      List edges = this.edges(dir);
      
      if (edges.size() > 0) {
        int total = 0;
        EdgeIterator it = new EdgeIterator(edges);
        while (it.hasNext()) {
          LayoutNode other = (LayoutNode) it.next().getEnd(dir);
          total += other.effectiveColumn();
        }
        averages[dir] = (double) total / (double) edges.size();        
      } else {
        averages[dir] = 0;
      }
    }
    
    return averages[dir];        
  }
  
  @Override
  public String toString() {
    return super.toString() + " [i=" + getIndex() + "]";            
  }
  
}
