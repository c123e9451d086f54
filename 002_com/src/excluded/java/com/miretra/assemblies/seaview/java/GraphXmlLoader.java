/*
 * Reads an XML description of a graph and marks the matching class nodes and edges in a
 * VolumeBuilder. Nodes and edges that are not there yet are created with weight zero. The
 * constructor runs the whole parse through the element callbacks and closes the stream in a
 * finally block, so loading is finished when construction returns. Each node element puts its id
 * in a map that later edge elements look up, so a node must appear before any edge that names it.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.graph.vol.Edge;
import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.graph.ClassNode;
import com.miretra.lang.java.graph.VolumeBuilder;
import com.miretra.util.StreamUtils;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementListener;
import com.miretra.util.xml.XmlParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

public class GraphXmlLoader implements ElementListener {

  private final VolumeBuilder graph;
  /**
   * Maps each XML node id to its ClassNode. It is filled only by node elements, and an edge whose
   * from or to id is not yet here is skipped without error.
   */
  private final Map nodesById = new HashMap();


  /**
   * Creates a new instance and reads the nodes and edges of the given XML
   * input stream into the given graph. The stream is closed afterwards.
   */
  public GraphXmlLoader(VolumeBuilder graph, InputStream in) {
    this.graph = graph;
    graph.attach(this);

    try {
      XmlParser.parse(new InputSource(in), this);
    }
    finally {
      StreamUtils.closeQuietly(in);
    }
  }


  @Override
  public void startElement(String tag, PropertyMap atts) {

    if("node".equals(tag)) {
      String classname = atts.getString("classname");
      // A node element without a classname is ignored, and so is its id; one with a classname must
      // also carry an id.
      if(classname != null) {
        ClassKey key = ClassKey.forName(atts.getRequiredString("classname"));
        String id = atts.getRequiredString("id");

        ClassNode cn = (ClassNode)graph.findNode((Object)key);
        // An existing node keeps its weight and a new one starts at 0; either way it is marked.
        if(cn == null) {
          cn = graph.createNode(key);
          graph.addNode(cn);
          cn.setWeight(0);
        }
        cn.setMarked(true);
        nodesById.put(id, cn);
      }

    }
    else if("edge".equals(tag)) {
      GraphNode from = (GraphNode)nodesById.get(atts.getRequiredString("from"));
      if(from != null) {
        GraphNode to = (GraphNode)nodesById.get(atts.getRequiredString("to"));
        if(to != null) {
          Edge e = from.getEdgeTo(to);
          // A repeated edge element reuses the existing edge, so duplicates only mark it again.
          if(e == null) {
            e = from.addEdgeTo(to);
            e.setWeight(0);
          }
          e.setMarked(true);
        }
      }

    }

  }


  @Override
  public void endElement(String tag) {
  }

}
