package com.miretra.lang.java.graph2;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBaseModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Combines all nodes into class-based nodes and reconnects edges between
 * methods and fields into links between the corresponding outer classes.
 *
 * 
 */
public class MergingGraphPruner extends GraphPruner {



  /**
   * Constructs pruner.
   */
  public MergingGraphPruner(ModelBuilder context, boolean saveMembers) {
    super(context);
    this.mergeMembers = saveMembers;
  }


  @Override
  public boolean isStrict() {
    return true;
  }

  /**
   * Override to ensure only ClassNode2 nodes are used.
   */
  @Override
  protected Node resolveNode(BindingNode ret, boolean provisional) {
    // Every member is replaced by a node for its owning class, and that class node is never
    // provisional. Member nodes never enter the graph through this path.
    if (ret instanceof MemberNode) {
      MemberNode mn = (MemberNode) ret;
      ret = new ClassNode2(mn.getOwnerClass());
      provisional = false;
    }

    return super.resolveNode(ret, provisional);
  }

	@Override
	protected void linkNodes(Node n1, Node n2, int type) {
    // EXTENDS, IMPLEMENTS, CONTAINS and NEEDS_TO_COMPILE are kept, and every other type is recorded
    // as USES.
    if (type != RelationKinds.EXTENDS && type != RelationKinds.IMPLEMENTS && type != RelationKinds.CONTAINS && type != RelationKinds.NEEDS_TO_COMPILE) {
      type = RelationKinds.USES;
    }
		XBaseModel.markEdge(n1, n2, type);
	}

  @Override
  protected void process() {
    removeUnwanted();
    // With mergeMembers true, nested classes stay separate. Unlike the base process, the
    // synthetic, inherited-member and node passes are never run here.
    if (!mergeMembers)
      collapseToOuterClasses();
    super.collectBeanDefinitions();
  }

  /**
   * Collapses all edges up to the outer classes of their end nodes and
   * removes nested class nodes.
   *
   * Also promotes size and member count info from nested types to outer.
   */
  private void collapseToOuterClasses() {
    // collapse all edges to outermost class of members
    for (final EdgeIterator ei = graph.edgeIterator(); ei.hasNext();) {
      // Edges whose ends are already outermost are left as they are. Any other edge gets a USES
      // copy between the outer classes.
      Edge edge = ei.next();

      Node source = toOuterClassNode(edge.from);
      Node target = toOuterClassNode(edge.to);

      if (edge.from == source && edge.to == target)
        continue;

      XBaseModel.markEdge(source, target, RelationKinds.USES);
    }

    // merge nested classes with outer classes and remove
    for (Iterator iter = new ArrayList(graph.getNodes()).iterator(); iter.hasNext();) {
      Node node = (Node)iter.next();
      if (node.item instanceof ClassNode2) {
        ClassNode2 cn = (ClassNode2)node.item;
        if (!cn.getOwnerClass().isNested())
          continue;

        // The outer class absorbs the size and member counts, plus one for the nested class
        // itself, so a nested class with 3 members adds 4. The nested node is removed even when no
        // outer node exists.
        Node outerNode = graph.findNode(cn.getOwnerClass().getTopLevel());
        if (outerNode != null) {
          ClassNode2 outer = (ClassNode2)outerNode.item;
          outer.totalSize += cn.totalSize;
          outer.memberCount += cn.memberCount;
          outer.memberCount++;
        }

        node.removeAllEdges();
      }
    }
  }

  /**
   * Inspects a given class node to discover if is nested or not. If the
   * node represents a nested type, returns the outer class. Otherwise,
   * returns the same node. Returns <code>null</code> for non-class nodes.
   */
  private Node toOuterClassNode(Node node) {
    if (node.item instanceof ClassNode2) {
      ClassNode2 cn = (ClassNode2)node.item;
      // Nested classes map directly to the top-level class, not the immediately enclosing one. The
      // result is null if that node is absent.
      return cn.getOwnerClass().isNested() ? graph.findNode(cn.getOwnerClass().getTopLevel()) : node;
    }

    return null;
  }

  private final boolean mergeMembers;

}
