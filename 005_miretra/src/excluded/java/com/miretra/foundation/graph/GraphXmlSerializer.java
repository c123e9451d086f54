package com.miretra.foundation.graph;

import com.miretra.util.keys.Keyed;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XmlParser;
import com.miretra.util.xml.XmlWriter2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * I/O for graphs.
 */

public class GraphXmlSerializer implements GraphXmlHook {

  private final GraphXmlHook hook;

  public GraphXmlSerializer() {
    this(null);
  }

  /**
   * Hooks to client code - hook methods are called when we write
   * or read the corresponding element.  If null, this serializer is its own hook.
   */
  public GraphXmlSerializer(GraphXmlHook hook) {
    // Defaulting to this lets a subclass override the hook methods instead of passing a hook.
    this.hook = hook != null ? hook : this;
  }

  public void write(Graph g, OutputStream out) throws IOException {

    XmlWriter2 xml = new XmlWriter2(out);
    xml.startElement("graph");

    hook.writeGraph(xml, g);

    // Ids are numbered from 1 in node iteration order and serve only to link edge elements to node
    // elements.
    int n = 1;

    Map ids = new HashMap();

    NodeIterator i = g.nodeIterator();

    while (i.hasNext()) {

      Node node = i.next();
      ids.put(node, new Integer(n));

      xml.startElement("node");
      xml.writeLongAttribute("id", n);
      xml.writeAttribute("name", node.toString());

      hook.writeNode(xml, node);
      xml.endElement("node");

      ++n;
    }

    // Edges follow all nodes, so a reader has seen every id before an edge refers to it.
    EdgeIterator j = g.edgeIterator();
    while (j.hasNext()) {

      Edge edge = j.next();

      Integer left = (Integer) ids.get(edge.from),
          right = (Integer) ids.get(edge.to);

      xml.startElement("edge");

      xml.writeAttribute("from", left.toString());
      xml.writeAttribute("to", right.toString());
      xml.writeLongAttribute("weight", edge.getWeight());
      xml.writeLongAttribute("flags", edge.getFlags());

      hook.writeEdge(xml, edge);
      xml.endElement("edge");
    }

    xml.endElement("graph");
  }

  public Graph read(Reader in) throws Exception {

    GraphLoader loader = new GraphLoader();
    XmlParser.parse(new InputSource(in), loader);

    return loader.graph;
  }

  public Graph read(InputStream in) throws Exception {

    GraphLoader loader = new GraphLoader();
    XmlParser.parse(new InputSource(in), loader);

    return loader.graph;
  }


  /**
   * Default returns a <tt>NodeKey</tt> for the given id and name.
   */
  public Keyed createNode(int id, String name, com.miretra.util.options.Options opts) throws com.miretra.util.options.PropertyException {
    return new NodeKey(id, name);
  }

  /**
   * Does nothing - override it if you care.
   */
  public void setOptions(com.miretra.util.options.Options opts) {
  }

  /**
   * Default method writes nothing - override it to write stuff if you care to.
   */
  public void writeGraph(XmlWriter2 xml, Graph graph) throws IOException {
  }

  /**
   * Default method writes nothing - override it to write stuff if you care to.
   */
  public void writeNode(XmlWriter2 xml, Node node) throws IOException {
  }

  /**
   * Default method writes nothing - override it to write stuff if you care to.
   */
  public void writeEdge(XmlWriter2 xml, Edge edge) throws IOException {
  }

  private class GraphLoader implements ElementHandler {

    /**
     * Built as a plain Graph, so the hook controls node content but not the node class.
     */
    final Graph graph = new Graph();

    private final Map nodesById = new HashMap();

    public void startElement(String type, com.miretra.util.options.Options opts) throws com.miretra.util.options.PropertyException {

      if ("graph".equals(type)) {

        hook.setOptions(opts);

      } else if ("node".equals(type)) {

        int id = opts.getRequiredInt("id");
        String name = opts.getRequiredString("name");

        // The file's id is handed to createNode; a later node with the same id replaces the
        // earlier one in nodesById.
        Node node = (Node) graph.addNode(hook.createNode(id, name, opts));
        nodesById.put(new Integer(id), node);

      } else if ("edge".equals(type)) {

        int
            left = opts.getRequiredInt("from"),
            right = opts.getRequiredInt("to"),
            weight = opts.getRequiredInt("weight"),
            flags = opts.getRequiredInt("flags");

        Node
            nodeLeft = (Node) nodesById.get(new Integer(left)),
            nodeRight = (Node) nodesById.get(new Integer(right));

        // An unknown from id gives a NullPointerException and an unknown to id an
        // IllegalArgumentException; a repeated pair reuses the existing edge, so the last weight
        // and flags win.
        Edge edge = nodeLeft.getOrCreateEdge(nodeRight);

        edge.setWeight(weight);
        edge.setFlags(flags);
      }
    }

    public void endElement(String type) {

    }

  }

  /**
   * Equality and hash use only the id; the name is what toString shows.
   */
  public static class NodeKey implements Keyed {

    final int id;

    final Object content;

    NodeKey(int id, Object content) {
      this.id = id;
      this.content = content;
    }

    public Object getKey() {
      return this;
    }

    public int hashCode() {
      return id;
    }

    public boolean equals(Object o) {
      return o != null && (o instanceof NodeKey) && id == (((NodeKey) o).id);
    }

    public String toString() {
      return content.toString();
    }
  }
}
