package com.miretra.foundation.graph;

import com.miretra.util.keys.Keyed;
import com.miretra.util.xml.XmlWriter2;

import java.io.IOException;

/**
 * Hook that lets client code extend the base I/O <tt>GraphXmlSerializer</tt>
 * does of graphs.
 */

public interface GraphXmlHook {

  /**
   * Writes suitable XML for the given graph.
   */
  void writeGraph(XmlWriter2 xml, Graph graph) throws IOException;


  /**
   * The given options are those of the graph's start element.
   */
  void setOptions(com.miretra.util.options.Options opts);

  /**
   * Writes suitable XML for the given node.
   */
  void writeNode(XmlWriter2 xml, Node node) throws IOException;

  /**
   * Writes extra XML for the given edge; the serializer has already written from, to, weight and
   * flags, and closes the element afterwards.
   */
  void writeEdge(XmlWriter2 xml, Edge edge) throws IOException;

  /**
   * Creates a new keyed object to serve as the content for the given node,
   * whose attributes when parsed are as given.
   */
  Keyed createNode(int id, String name,
                   com.miretra.util.options.Options opts) throws com.miretra.util.options.PropertyException;
}
