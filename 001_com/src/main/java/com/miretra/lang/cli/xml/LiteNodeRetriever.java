/*
 * Builds a reduced class-level graph. Member nodes are looked up as the node of their owning
 * class, and every relation other than extends, implements and contains is recorded as uses. When
 * not eager, finish folds nested classes into their root class. Folding first redirects edges onto
 * the root classes, then adds each nested class's counts to its root and strips the nested class's
 * edges.
 */
package com.miretra.lang.cli.xml;

import static com.miretra.lang.cli.xml.RelationKinds.REL_CONTAINS;
import static com.miretra.lang.cli.xml.RelationKinds.REL_EXTENDS;
import static com.miretra.lang.cli.xml.RelationKinds.REL_IMPLEMENTS;
import static com.miretra.lang.cli.xml.RelationKinds.REL_USES;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.cli.ClassName;

import java.util.ArrayList;

/**
 * LiteNodeRetriever populates a graph model with a class node for each class.
 * Members are represented by their owning class and, unless eager, nested
 * classes are merged into their owners, whose nesting and member counts
 * are aggregated.
 */
public class LiteNodeRetriever extends NNodeRetriever {

  private final boolean eager;

  public LiteNodeRetriever(GraphBuilder parser, boolean eager) {
    super(parser);
    this.eager = eager;
  }

  @Override
  public boolean isLite() {
    return true;
  }

  @Override
  protected Node retrieveNode(OwnedNode on, boolean create) {

    // A member is replaced by a fresh ClassNode for its owner and creation is forced off, so the
    // lookup targets the owner's class node instead of adding a member node.
    if (on instanceof AbstractNode) {
      on = new ClassNode(on.getOwner());
      create = false;
    }

    return super.retrieveNode(on, create);
  }

  @Override
  protected void addLink(Node fromNode, Node toNode, int kind) {
    switch (kind) {
      case REL_EXTENDS:
      case REL_IMPLEMENTS:
      case REL_CONTAINS:
        break;

      default:
        kind = REL_USES;
        break;
    }
    XBaseModel.markEdge(fromNode, toNode, kind);
  }

  @Override
  protected void finish() {

    if (!eager)
      mergeNestedNodes();
  }


  private void mergeNestedNodes() {

    EdgeCursor ec = graph.edgeIterator();
    while (ec.hasNext()) {
      Edge e = ec.next();
      Node from = ownerNodeOf(e.from);
      Node to = ownerNodeOf(e.to);
      // Edges whose two ends are already root classes are left as they are; any other edge is
      // copied as uses between the ends' root nodes, before the nested nodes' edges are removed
      // below.
      if (e.from == from && e.to == to)
        continue;

      XBaseModel.markEdge(from, to, REL_USES);
    }

    // aggregate nested class metrics into owner metrics

    for (Object o : new ArrayList<>(graph.getNodes())) {
      Node node = (Node) o;

      ClassNode nestedNode = (ClassNode) node.item;
      ClassName name = nestedNode.getOwner();
      if (name.hasPackage()) {
        Node ownerNode = graph.findNode(name.getRoot());
        if (ownerNode != null) {
          ClassNode owner = (ClassNode) ownerNode.item;
          owner.nestedCount += nestedNode.nestedCount;
          owner.memberCount += nestedNode.memberCount;
          // Example: a nested class with nestedCount 2 and memberCount 3 adds 2 to its root's
          // nestedCount and 4 to its root's memberCount.
          owner.memberCount++; // count the nested class as a member
        }

        node.removeAllEdges();
      }
    }
  }

  private Node ownerNodeOf(Node node) {

    ClassNode cn = (ClassNode) node.item;
    return cn.getOwner().hasPackage() ?
        graph.findNode(cn.getOwner().getRoot()) : node;
  }

}
