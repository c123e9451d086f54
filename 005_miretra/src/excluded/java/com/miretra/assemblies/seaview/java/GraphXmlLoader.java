/*
 * Reads an XML stream into a given dependency graph during construction. Each node element with a
 * classname attribute is mapped to a class node, which is created with kind 0 when missing and
 * stored under its id. Each edge element links two nodes found by those ids, reusing an existing
 * edge. Nodes and edges read from the file are marked explicit, and the stream is closed whether
 * or not parsing succeeds.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.graph.vol.Edge;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.graph.ClassNode;
import com.miretra.graph.DependencyGraph;
import com.miretra.util.IoUtils;
import com.miretra.util.options.Options;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XmlParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

public class GraphXmlLoader implements ElementHandler {

  private final DependencyGraph graph;
  /**
   * An id is known only after its node element has been read, so an edge naming an unseen id, or
   * the id of a node without a classname, is skipped; a repeated id replaces the earlier entry.
   */
  private final Map nodeById = new HashMap();

  public GraphXmlLoader(DependencyGraph emptyGraph, InputStream input) throws Exception {

    this.graph = emptyGraph;

    emptyGraph.setLoader(this);

    try {
      XmlParser.parse(new InputSource(input), this);
    }
    finally {
      IoUtils.close(input);
    }

  }

  public void startElement(String elementName, Options opts) throws Exception {

    if ("node".equals(elementName)) {

      if (opts.getValue("classname") != null) {

        ClassName clazz = ClassName.fromInternalName(opts.getString("classname"));
        String id = opts.getString("id");

        ClassNode node = (ClassNode) graph.nodeFor(clazz);
        if (node == null) {
          node = graph.createClassNode(clazz);
          graph.addNode(node);
          node.setKind(0);
        }

        node.setExplicit(true);

        nodeById.put(id, node);

      }

    }
    else if ("edge".equals(elementName)) {

      Node fromNode = (Node) nodeById.get(opts.getString("from"));
      if (fromNode != null) {

        Node toNode = (Node) nodeById.get(opts.getString("to"));
        if (toNode != null) {

          Edge edge = fromNode.getEdgeTo(toNode);
          if (edge == null) {
            edge = fromNode.addEdgeTo(toNode);
            edge.setKind(0);
          }

          edge.setExplicit(true);

        }

      }

    }

  }

  public void endElement(String elementName) throws Exception {
  }

}
