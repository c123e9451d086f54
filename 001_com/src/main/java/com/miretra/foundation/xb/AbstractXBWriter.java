/*
 * Serialises a graph model as snapshot XML: an xb-graph element holding a nodes list and an edges
 * list. Every write first numbers all nodes from 1 in iteration order in a per-instance map, so
 * edges can refer to their endpoints by id. Marked nodes and edges, placeholder elements and edges
 * touching them are left out. Subclasses supply the attribute map for each element and any extra
 * node content; progress ticks once per node and edge written.
 */
package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractXBWriter {

  public final void writeSnapshot(XSItemNode model, OutputStream os, String title) {
    writeSnapshot(model, os, new PseudoJob(title, true, true));
  }

  public final void writeModel(Graph m, OutputStream os, String title) {
    writeModel(m, os, new PseudoJob(title, true, true));
  }

  public final void writeSnapshot(XSItemNode model, OutputStream os, Job p) {
    writeModel(model.model, os, p);
  }

  public final void writeModel(Graph m, OutputStream os, Job p) {
    XMLPrinter xml = new XMLPrinter(os);
    // The task is sized by the whole graph, marked elements included.
    ProgressTask task = new ProgressTask(p, "Writing snapshot", m.size());
    p.onTaskStart(task);
    writeGraph(xml, m, p, task);
    p.onTaskEnd(task);
  }

  public void writeProperties(XMLPrinter xp, XBaseElement item) {
    PropertyMap props = toPropertyMap(new MapPropertyMap(), item);
    String[] names = props.getPropertyNames();
    for (int i = 0; i < names.length; i++) {
      // Each property name becomes an attribute carrying its value, in the order getPropertyNames
      // returns.
      xp.writeAttribute(names[i], props.getRequired(names[i]));
    }
  }

  protected void writeNodeSet(XMLPrinter xp, NodeIterator nodes) {

  }

  public abstract PropertyMap toPropertyMap(PropertyMap properties, XBaseElement item);

  protected abstract void writeNodeDetails(XMLPrinter xp, Node node, XBaseElement item);

  private void writeGraph(XMLPrinter xp, Graph imodel, Job p, ProgressTask task) {
    int unnamed_nodes = imodel.countMarkedNodes();
    int unnamed_edges = imodel.countMarkedEdges();
    int unnamed_total = unnamed_edges + unnamed_nodes;

    xp.openTag("xb-graph");
    // The size attribute excludes marked nodes and edges; the reader sizes its progress task from
    // it.
    xp.writeAttribute("size", imodel.size() - unnamed_total);

    writeNodeSet(xp, imodel.nodeIterator());

    // Ids are handed out to every node, marked ones too, before anything is written; with three
    // nodes they get 1, 2 and 3.
    nodeIds.clear();
    NodeIterator ni = imodel.nodeIterator();
    while (ni.hasNext()) {
      Node n = ni.next();
      int id = nodeIds.size() + 1;
      nodeIds.put(n, new Integer(id));

    }

    xp.openTag("nodes");
    xp.writeAttribute("count", imodel.getNodes().size() - unnamed_nodes);
    ni = newNodeIterator(imodel.getNodes());
    // Cancellation stops the loop, but the closing tags are still written, leaving well-formed but
    // partial output.
    while (ni.hasNext() && !task.getJob().isCancelled()) {
      Node n = ni.next();
      writeNode(xp, n);
      p.tick(task, true);
    }
    xp.closeTag("nodes");

    xp.openTag("edges");
    xp.writeAttribute("count", imodel.getEdges().size() - unnamed_edges);
    EdgeCursor ei = imodel.edgeIterator();
    while (ei.hasNext() && !task.getJob().isCancelled()) {
      Edge e = ei.next();
      writeEdge(xp, e);
      p.tick(task, true);
    }
    xp.closeTag("edges");

    xp.closeTag("xb-graph");
  }

  protected NodeIterator newNodeIterator(Collection nodes) {
    return new NodeIterator(nodes);
  }

  protected void writeNode(XMLPrinter xp, Node node) {
    try {
      XBaseElement en = resolveElement(node);
      if (en == null) {

        // marked or placeholder
        return;
      }
      xp.openTag("node");
      xp.writeAttribute("modifiers", en.getFlags());
      xp.writeAttribute("id", getNodeId(node));
      // A zero state is omitted, and the reader defaults it back to 0.
      if (en.getState() != 0)
        xp.writeAttribute("state", en.getState());
      writeProperties(xp, en);
      writeNodeDetails(xp, node, en);
      xp.closeTag("node");
    }
    catch (Exception x) {
      // The failing node is logged and the exception is rethrown, ending the write.
      HeadwayLogger.severe("---> Failed to persistNode: " + node);
      if (node.item != null) {
        HeadwayLogger.severe("---> Tried to persistNode: " + node.item.getClass());
      }
      throw x;
    }
  }

  private void writeEdge(XMLPrinter xp, Edge e) {
    try {
      if (e.from.graph.isMarked(e))
        return;
      if ((resolveElement(e.from) == null) || (resolveElement(e.to) == null))
        return;

      // flag bits 24-29, including the added/removed marks, are not persisted
      int flags = e.getFlags() & 0xc0ffffff;
      // For example, stored flags 0x01000003 are written as 3.
      xp.openTag("edge");
      xp.writeAttribute("from", getNodeId(e.from));
      xp.writeAttribute("to", getNodeId(e.to));
      xp.writeAttribute("flags", flags);
      // The index is written as lineno only when set, mirroring the reader's -1 default.
      if (e.getIndex() > -1)
        xp.writeAttribute("lineno", e.getIndex());
      xp.closeTag("edge");
    }
    catch (Exception x) {
      HeadwayLogger.severe("---> Failed to persistEdge: " + e);
      throw x;
    }
  }

  private XBaseElement resolveElement(Node node) {
    // if node is marked or a placeholder, ignore
    if (node.graph.isMarked((GraphElement) node)) {
      return null;
    }
    // A NodeProvider item is unwrapped to the element it returns before the placeholder check.
    XBaseElement en = node.item instanceof NodeProvider ? ((NodeProvider) node.item).getSelf() : (XBaseElement) node.item;
    if (en instanceof PlaceholderElement) {
      return null;
    }
    return en;
  }

  private Map nodeIds = new HashMap();

  protected final int getNodeId(Node e) {
    return getNodeId(e, e.graph);
  }

  protected final int getNodeId(Node e, Graph model) {
    // A node from another graph is first mapped to its match in the given model; a node with no
    // recorded id ends in IllegalStateException.
    if (e.graph != model) {
      e = model.findNode(e);
    }

    Integer ret = (Integer) nodeIds.get(e);
    if (ret == null) {
      throw new IllegalStateException("No id for " + e);
    }
    return ret.intValue();
  }
}
