/*
 * Checks OriginResolver.findOrigin against one model node reached four ways: as a graph node's
 * item, inside a Swing tree node, inside an EntityNode, and inside an ObjectTreeNode. It also
 * checks the two inputs that must give null. The model node is a real view group, so the graph and
 * partition setup must run before any assertion.
 */
package com.miretra.foundation;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.ComponentPartitioner;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.ViewGraph;
import com.miretra.foundation.tree.ObjectTreeNode;
import com.miretra.util.keys.Keyed;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.jupiter.api.Test;

/**
 * A selection in a tree, graph or view resolves to the model node it shows, through any number
 * of wrappers; anything else resolves to nothing.
 */
class OriginResolverTest {

  @Test
  void unwrapsTreeGraphAndViewWrappersDownToTheModelNode() {
    // One keyed entity is enough for ComponentPartitioner to give a view with a root group, and
    // that root group is the origin every wrapper must lead back to.
    Graph entities = new Graph();
    entities.getOrAddNode((Keyed) () -> "a");
    HiNode origin = new ViewGraph(entities).viewFor(ComponentPartitioner.getInstance()).getRootGroup();
    // A second graph holds the group as a node's item, so this node is one wrapper level above the
    // origin.
    Node shown = new Graph().getOrAddNode(origin);

    assertSame(origin, OriginResolver.findOrigin(shown));
    assertSame(origin, OriginResolver.findOrigin(new DefaultMutableTreeNode(shown)));
    assertSame(origin, OriginResolver.findOrigin(new EntityNode(shown)));
    assertSame(origin, OriginResolver.findOrigin(new ObjectTreeNode(null, new DefaultMutableTreeNode(origin))));

    // A tree node around a plain string and a null selection both come back as null rather than
    // throwing.
    assertNull(OriginResolver.findOrigin(new DefaultMutableTreeNode("text")));
    assertNull(OriginResolver.findOrigin(null));
  }
}
