/*
 * Tallies union-graph items that exist on only one side. It splits them into nodes versus edges
 * and left versus right. After counting ends, it writes the four totals onto an element through
 * its owning collector.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.union.GraphItem;
import com.miretra.foundation.graph.union.GraphNode;

import org.jdom2.Element;

class DiffCounter {
  
  boolean count(GraphItem n) {
    
    boolean from = n.getEndpoint(0)!=null;
    boolean to = n.getEndpoint(1)!=null;
    
    if (from && to) return false; // i.e. present on both sides
    if (!from && !to) return false;
    
    // Row 0 holds nodes and row 1 holds edges; column 0 means only endpoint 0 is set, column 1
    // means only endpoint 1 is set.
    int t = n instanceof GraphNode ? 0 : 1;
    int v = from ? 0 : 1;
    
    counts[t][v]++;
    
    return true;
    
  }
  
  
  void writeTo(Element out) {
    
    owner.addAttribute(out, "left-only-nodes", counts[0][0]);
    owner.addAttribute(out, "right-only-nodes", counts[0][1]);
    
    owner.addAttribute(out, "left-only-edges", counts[1][0]);
    owner.addAttribute(out, "right-only-edges", counts[1][1]);
    
  }
  
  int counts[][];



  DiffCounter(DifferencesCollector owner) { 
    
    this.owner = owner; 
    counts = new int[2][2]; 
    
  }
  
  
  final DifferencesCollector owner;
  
}
