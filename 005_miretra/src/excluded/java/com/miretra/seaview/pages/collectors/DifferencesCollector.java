/*
 * Writes a differences element for a required union graph whose nodes and edges each carry a left
 * and a right side. collect walks every node and passes one shared Tally to collectNode. The Tally
 * counts the items that exist on exactly one side. Its four totals are written as attributes on
 * the differences element after the walk. Per-node elements are added only when verbose is on.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.MatchEdge;
import com.miretra.foundation.graph.MatchStatus;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.seaview.pages.SeaviewSettings;

import org.jdom.Element;

public class DifferencesCollector extends BaseCollector {

  @Override
  public void collect(SeaviewSettings ss) throws Exception {
    
    Graph g = (Graph) ss.getParamRequired("union-graph", true);

    Element e = getChildElement(ss.getElement(), "differences");

    // tallies
    Tally total = new Tally();

    // Verbose only controls the per-node elements; the totals are always written.
    boolean verbose = isVerboseDefault(false);
    
    NodeCursor nc = g.nodeIterator();
    while (nc.hasNext()) {

      collectNode(e, (GraphNode) nc.next(), total, verbose);
      
    }

    total.write(e);    
  }

  private void collectNode(Element e, GraphNode node, Tally t, boolean verbose) {
    
    Element e2 = new Element("node");
    
    EdgeIterator ei = node.edgeIterator(0);
    while (ei.hasNext()) {
      
      MatchEdge edge = (MatchEdge) ei.next();
      // tally runs before the verbose test, so every one-sided edge is counted even when no
      // element is written. Edges with both sides or neither side are skipped.
      if (!t.tally(edge) || !verbose)
        continue;
      
      Element ee = getChildElement(e2, "edge");
      setAttribute(ee, "status", edge.label());
      setAttribute(ee, "to", edge.target);
      setAttribute(ee, "to-status", ((GraphNode)edge.target).label());      
    }
    
    // Read as (node not counted and no edge children) or not verbose. tally(node) is the left
    // operand, so the node is counted before verbose is checked.
    if (!t.tally(node) && e2.getChildren().size()<=0 || !verbose)
      return;

    setAttribute(e2, "name", node);
    setAttribute(e2, "status", node.label());
    
    e.getChildren().add(e2);
    
  }

  private class Tally {
    
    /**
     * Rows are 0 for nodes and 1 for edges; columns are 0 for left-only and 1 for right-only. For
     * example, an edge with only side 1 set increments counts[1][1], which is written as
     * right-only-edges.
     */
    int[][] counts = new int[2][2];
    
    /**
     * Tally anything with exactly 1 side.  Returns true if it was counted.
     */
    boolean tally(MatchStatus ms) {      
      boolean hasLeft = ms.getSide(0)!=null;
      boolean hasRight = ms.getSide(1)!=null;
      if (hasLeft && hasRight) return false;
      if (!hasLeft && !hasRight) return false;
      int x = ms instanceof GraphNode?0:1;
      int y = hasLeft?0:1;
      
      counts[x][y]++;
      
      return true;
    }
    
    void write(Element e) {
      setNumberAttribute(e, "left-only-nodes", counts[0][0]);
      setNumberAttribute(e, "right-only-nodes", counts[0][1]);
      setNumberAttribute(e, "left-only-edges", counts[1][0]);
      setNumberAttribute(e, "right-only-edges", counts[1][1]);      
    }
    
  }
  
}
