package com.miretra.lang.cli.xml;

import static com.miretra.lang.cli.xml.RelationKinds.REL_CONTAINS;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.classpath.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * NNodeRetriever populates a graph model with what the parser reads: a node for each class and
 * member of the assemblies and, once all are read, an edge for each relation between them.
 * Relations to items that no assembly defines (externals) are kept only when the builder is
 * lenient; they then point at nodes left in state 0.
 */
public class NNodeRetriever {

  protected final GraphBuilder parser;
  protected final Graph graph;

  /** the assembly being read */
  Location location;

  /**
   * Each relation is kept as {from, to, kind} until linkRelations, because its target may belong
   * to an assembly not read yet.
   */
  private final List<Object[]> relations = new ArrayList<>();

  public NNodeRetriever(GraphBuilder parser) {
    this.parser = parser;
    this.graph = parser.graph;
  }

  public boolean isLite() {
    return false;
  }

  /**
   * A class defined by the assembly being read; an excluded class gets no node.
   */
  public void addClass(ClassName name, int flags) {
    if (parser.isExcluded(name))
      return;
    // An existing node with the same key is reused, not replaced; its item then takes the flags,
    // location and state 1.
    ClassNode cn = (ClassNode) retrieveNode(new ClassNode(name), true).item;
    cn.setFlags(flags);
    cn.setLocation(location);
    cn.setState((byte) 1);
    // The owner is only looked up here, never created, so nestedCount grows only when that node
    // already exists.
    Node owner = graph.findNode(name.getPackage());
    if (name.hasPackage() && owner != null)
      ((ClassNode) owner.item).nestedCount++;
  }

  /**
   * A method or field of a class that the assembly being read defines.
   */
  public void addMember(AbstractNode member, int flags) {
    // A member whose class has no node (excluded, or not read) is dropped with no node and no
    // count.
    Node owner = graph.findNode(member.getOwner());
    if (owner == null)
      return;
    ((ClassNode) owner.item).memberCount++;
    Node node = retrieveNode(member, true);
    if (node != null) {
      member.setFlags(flags);
      member.setState((byte) 1);
    }
  }

  /**
   * A relation of the given kind (see {@link RelationKinds}) from a class or member to another.
   */
  public void addRelation(OwnedNode from, OwnedNode to, int kind) {
    relations.add(new Object[] {from, to, kind});
  }

  /**
   * Returns the node of the given item, adding it, with the nodes of its owners, when create is
   * set.
   */
  protected Node retrieveNode(OwnedNode on, boolean create) {
    // Nodes are matched by key, so separate items with equal keys share one node.
    Node node = graph.findNode(on.getNode().getKey());
    if (node == null && create) {
      node = graph.addNode(on.getNode());
      Node owner = NodeBuilder.resolveOrCreateOwner(node, true);
      if (owner != null)
        addLink(owner, node, REL_CONTAINS);
    }
    return node;
  }

  protected void addLink(Node fromNode, Node toNode, int kind) {
    XBaseModel.markEdge(fromNode, toNode, kind);
  }

  /**
   * Links the relations read, once every assembly is read.
   */
  void linkRelations() {
    for (Object[] r : relations) {
      // The source is never created, so a relation from an item that was never added is dropped.
      Node from = retrieveNode((OwnedNode) r[0], false);
      // A missing target is created only when lenient and its owner is not excluded; nothing here
      // sets its state, so it stays 0.
      Node to = retrieveNode((OwnedNode) r[1], parser.config.isLenient() && !parser.isExcluded(((OwnedNode) r[1]).getOwner()));
      if (from != null && to != null)
        addLink(from, to, (Integer) r[2]);
    }
    // Cleared so that a second call adds no duplicate edges.
    relations.clear();
  }

  protected void finish() {
  }
}
