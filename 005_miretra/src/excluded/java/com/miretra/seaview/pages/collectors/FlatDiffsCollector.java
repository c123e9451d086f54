package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.seaview.pages.SeaviewSettings;

import org.jdom.Element;

public class FlatDiffsCollector extends BaseCollector {

  @Override
  public void collect(SeaviewSettings ss) throws Exception {
    
    ViewRequest xb = (ViewRequest) ss.getParamRequired("lite-base", true);
    Element ce = getChildElement(ss.getElement(), "flat-diffs");

    // A node is written only if it has a status or at least one edge from edgeIterator(0) has one.
    NodeCursor nc = xb.graph.nodeIterator();
    while (nc.hasNext()) {

      Node node = nc.next();
      // nodeElement casts the content to ViewOptions, for edge targets as well.
      String ns = nodeElement(node);

      // Built detached and added to the page only if it qualifies.
      Element e = new Element("node");
      EdgeIterator ei = node.edgeIterator(0);
      while (ei.hasNext()) {
        GraphEdge edge = ei.next();

        String s = edgeStatus(edge);
        if (s != null) {
          Element ee = getChildElement(e, "edge");
          setAttribute(ee, "to", edge.target);
          setAttribute(ee, "status", s);
          setAttribute(ee, "to-status",nodeElement(edge.target));
        }
      }

      if (ns != null || e.getChildren().size() > 0) {
        setAttribute(e, "name", node);
        setAttribute(e, "status",nodeElement(node));
        ce.getChildren().add(e);
      }
    }
  }
 
}
