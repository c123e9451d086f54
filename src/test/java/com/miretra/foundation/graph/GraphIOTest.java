/*
 * Round-trips a three-node cycle through GraphIO by writing to a byte stream and reading back from
 * a UTF-8 string. It then indexes nodes by toString and edges by from>to to compare them. The read
 * graph has its own node objects, so every comparison goes through names.
 */
package com.miretra.foundation.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * A dependency graph saved as XML reads back with the same nodes and edges, edge weights and
 * flags included.
 */
class GraphIOTest {

  @Test
  void aWrittenGraphReadsBackWithItsEdgesWeightsAndFlags() {
    Graph g = new Graph();
    // The first name holds angle brackets, an ampersand and a double quote, so the writer must
    // escape them and the reader must restore them exactly, or the name-keyed lookups below miss
    // this node and its edges.
    Node a = g.getOrAddNode(new IdentifiedItem(1, "com.a.<Outer>&\"A\""));
    Node b = g.getOrAddNode(new IdentifiedItem(2, "com.b.B"));
    Node c = g.getOrAddNode(new IdentifiedItem(3, "com.c.C"));
    Edge ab = a.getOrCreateEdge(b);
    ab.setWeight(7);
    ab.setFlags(5);
    b.getOrCreateEdge(c).setWeight(2);
    // This closing edge keeps its default weight and flags; later the test only checks that it
    // survives.
    c.getOrCreateEdge(a);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new GraphIO().write(g, out);
    Graph read = new GraphIO().read(new StringReader(out.toString(StandardCharsets.UTF_8)));

    Map<String, Node> byName = new HashMap<>();
    for (NodeIterator it = read.nodeIterator(); it.hasNext(); ) {
      Node n = it.next();
      byName.put(n.toString(), n);
    }
    assertEquals(3, byName.size());
    Map<String, Edge> edges = new HashMap<>();
    for (EdgeCursor it = read.edgeIterator(); it.hasNext(); ) {
      Edge e = it.next();
      // The key is built from both ends' string forms, for example com.b.B>com.c.C, so two edges
      // with the same ends would collide in this map.
      edges.put(e.from + ">" + e.to, e);
    }
    assertEquals(3, edges.size());
    Edge readAb = edges.get("com.a.<Outer>&\"A\">com.b.B");
    assertNotNull(readAb, edges.keySet().toString());
    assertEquals(7, readAb.getWeight());
    assertEquals(5, readAb.getFlags());
    assertEquals(2, edges.get("com.b.B>com.c.C").getWeight());
    assertNotNull(edges.get("com.c.C>com.a.<Outer>&\"A\""));
  }
}
