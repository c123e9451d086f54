/*
 * Fills a DependencyGraph from an XML stream. The constructor registers itself as the graph's
 * loader and parses straight away, and the parser calls startElement once for each element. A
 * "node" element finds or creates a TypeNode for its class name and records it under its id; an
 * "edge" element links two nodes that are already recorded. Every node and edge named in the file
 * ends up marked, and the stream is closed whether parsing succeeds or throws.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.graph.vol.GraphEdge;
import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.bytecode.dependency.DependencyGraph;
import com.miretra.bytecode.dependency.TypeNode;
import com.miretra.util.IoUtils;
import com.miretra.util.codec.ElementHandler;
import com.miretra.util.codec.XmlParser;
import com.miretra.util.config.Settings;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

public class GraphXmlLoader implements ElementHandler {
    private final DependencyGraph classLibrary;
    /**
     * Maps each XML id attribute to its node. Edges resolve only through ids seen earlier, so a
     * node must come before any edge that refers to it.
     */
    private final Map nodesById = new HashMap();
    

    public GraphXmlLoader(DependencyGraph library, InputStream in) throws Exception {
        this.classLibrary = library;

        library.setLoader(this);

        try {
            XmlParser.parse(new InputSource(in), this);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Parser callback
     */
    public void startElement(String tag, Settings atts) throws Exception {

        if ("node".equals(tag)) {
            ClassDescriptor descriptor = ClassDescriptor.forName(atts.getString("classname"));
            String id = atts.getString("id");
            System.out.print("node classname:=");
            System.out.print(descriptor);

            TypeNode target = (TypeNode) classLibrary.findNode(descriptor);
            // A newly created node has its flags cleared to 0; a node that already exists keeps
            // its flags and only gains the mark.
            if (target == null) {

                target = classLibrary.createNode(descriptor);
                classLibrary.addNode(target);
                target.setNodeFlags(0);
            }
            target.setNodeMarked(true);
            // If an id appears twice, the later node replaces the earlier one, and later edges use
            // it.
            nodesById.put(id, target);
        } else if ("edge".equals(tag)) {
            String from = atts.getString("from");
            GraphNode fromNode = (GraphNode) nodesById.get(from);
            // An edge whose from or to id is unknown is skipped without error.
            if (fromNode != null) {
                String to = atts.getString("to");
                GraphNode toNode = (GraphNode) nodesById.get(to);
                if (toNode != null) {
                    GraphEdge e = fromNode.getEdgeTo(toNode);
                    // An existing edge is reused with its flags kept, so a repeated edge element
                    // never adds a second edge between the same pair.
                    if (e == null) {
                        e = fromNode.addEdgeTo(toNode);
                        e.setEdgeFlags(0);
                    }
                    e.setEdgeMarked(true);
                }

            }
        }
    }

    /**
     * Parser callback
     */
    public void endElement(String tag) throws Exception {

    }
}
