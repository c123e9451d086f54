/*
 * Lists the changes in the required lite base model as a flat-diffs element. Each node that has a
 * status, or has at least one edge with a status, gets a node element. That element holds one edge
 * element per edge with a status, naming the target and the target's status.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

public class FlatDiffsCollector extends PageCollectorBase {

  @Override
  public void collect(ProjectContext ss) {
    
    XBaseModel xb = (XBaseModel) ss.getRequired("lite-base", true);
    Element ce = addElement(ss.getElement(), "flat-diffs");

    NodeIterator nc = xb.graph.nodeIterator();
    while (nc.hasNext()) {

      Node node = nc.next();
      // statusOfNode casts the item to XBaseElement, for edge targets as well.
      String ns = statusOfNode(node);

      Element e = new Element("node");
      EdgeIterator ei = node.iterateEdges(0);
      while (ei.hasNext()) {
        Edge edge = ei.next();

        String s = statusOfEdge(edge);
        // A null edge status means the edge is left out, and it adds no element.
        if (s != null) {
          Element ee = addElement(e, "edge");
          setAttribute(ee, "to", edge.to);
          setAttribute(ee, "status", s);
          setAttribute(ee, "to-status",statusOfNode(edge.to));
        }
      }

      // A node with no status and no listed edges is dropped, so unchanged parts of the graph add
      // nothing to the output.
      if (ns != null || e.getChildren().size() > 0) {
        setAttribute(e, "name", node);
        setAttribute(e, "status",statusOfNode(node));
        ce.getChildren().add(e);
      }
    }
  }
 
}
