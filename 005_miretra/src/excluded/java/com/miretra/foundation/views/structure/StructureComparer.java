/*
 * Compares two item trees in both directions and logs their differences. For each persistent item
 * in one tree, it looks for a match in the other by a snapshot of the item's qualified path, then
 * checks the type name and, for entities, the counts of missing edges. Group.compareByNode is
 * switched off while comparing, so groups from different trees can be equal by name and flags
 * alone, and the finally block turns it back on. The shared differenceCount adds up over both
 * passes and decides the final log message.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;

import java.util.Iterator;
import java.util.List;

public class StructureComparer {
  
  private final ItemTree first;
  private final ItemTree second;
  
  /**
   * Reset at the start of each compare call, so one instance can be compared repeatedly.
   */
  private int differenceCount = 0;

  public StructureComparer(ItemTree first, ItemTree second) {
    this.first = first;
    this.second = second;
  }

  public void compare(int n) {
    try {  
      // The flag is static, so every group comparison in the process sees it off until the finally
      // block sets it back to true.
      Group.compareByNode = false;
      differenceCount = 0;
      
      // Both directions are needed, because an item present only in the second tree is found only
      // by the second pass. Each pass returns how many persistent items it checked.
      int firstCount = countUnmatched(first, second, "Node1", n);
      int secondCount = countUnmatched(second, first, "Node2", n);
  
      if (differenceCount == 0) {
        // Zero differences with unequal counts, such as 10/9 nodes, gets its own message.
        if (firstCount == secondCount)
          HeadwayLogger.info("[End] No (zero) differences found (" + firstCount + "/" + secondCount + " nodes)");
        else
          HeadwayLogger.info("[End] Node count mismatch between views (" + firstCount + "/" + secondCount + " nodes)");
      }
      else
        HeadwayLogger.info("[End] " + differenceCount + " differences found (" + firstCount + "/" + secondCount + " nodes)");
    }
    finally {
      Group.compareByNode = true;
    }
  }
  
  
  private int countUnmatched(ItemTree tree1, ItemTree tree2, String nodeid, int n) {
    int k = 0;
    
    for (Iterator it = tree1.getItems().iterator(); it.hasNext();) {
      Item i = (Item) it.next();
      
      // Non-persistent items are skipped and left out of the returned count.
      if (!i.isPersistent()) 
        continue;
      
      k++;
      
      FqnSnapshot fqn = new FqnSnapshot(i);
      // n is passed to findItem unchanged, along with the names, types and states captured from
      // the item's path.
      Item other = tree2.findItem(fqn.nodeNames, fqn.nodeTypes, fqn.nodeStates, n, false);
      
      if (other == null) {
        HeadwayLogger.info(nodeid + " not found: " + i + " (" + i.getTypeName() + ")");
        differenceCount++;
      }
      else if (!i.getTypeName().equals(other.getTypeName())){
        HeadwayLogger.info(nodeid + " found but has type mismatch: " + i + " (" + i.getTypeName() + ")");
        differenceCount++;
      }
      else {
        if (i instanceof EntityItem) {
          if (other instanceof EntityItem) {
            EntityItem from = (EntityItem) i;
            EntityItem to = (EntityItem) other;
            
            // Compares how many graph edges each item's own tree lacks, not total edge counts;
            // direction 1 is logged as "To" and 0 as "From".
            if (countMissingEdges(from, 1) != countMissingEdges(to, 1)) {
              HeadwayLogger.info("To edges in " + nodeid + " mismatches edges: " + i + " (" + i.getTypeName() + ")");
              differenceCount++;
            }
            
            if (countMissingEdges(from, 0) != countMissingEdges(to, 0)) {
              HeadwayLogger.info("From edges in " + nodeid + " mismatches edges: " + i + " (" + i.getTypeName() + ")");
              differenceCount++;
            }   
          }
          else {
            // Reported only when the item from tree1 is the entity and its match is not.
            HeadwayLogger.info(nodeid + " entity found, but not as an entity: " + i + " (" + i.getTypeName() + ")");
            differenceCount++;
          }
        }
      }
    }
    
    return k;
  }
  
  private int countMissingEdges(EntityItem node, int direction) {
    int k = 0;
    
    List edges = node.getGraphNode().getEdges(direction);
    
    for (Iterator it = edges.iterator(); it.hasNext();) {
      GraphEdge edge = (GraphEdge) it.next();
      
      // Counts graph edges with no counterpart in this item's tree; an empty edge list gives 0.
      if (node.getTree().findEdge(edge) == null)
        k++;
    }
    
    return k;
  }
  
}
