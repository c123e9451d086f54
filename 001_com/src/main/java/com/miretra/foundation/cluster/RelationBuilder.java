/*
 * Gathers the two end sets and their labels from a pair of nodes, a TidyEdge, a ViewEdge or an
 * AggregatedDependency, then builds a relationship from them. buildRelation makes a
 * cluster-to-cluster relationship when either side holds more than one node, and a PairRelation
 * otherwise. It passes on the model and strict flag, so only builders made from a model can take
 * the layered path. buildDirectionalRelation builds a DirectRelationship and accepts single ends
 * only. Both build methods return null when isEmpty holds and copy the end labels onto the result.
 */
package com.miretra.foundation.cluster;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.RollupEdge;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.view.relation.DirectRelationship;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.partition.TidyEdge;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.partition.ViewNode;

/**
 * A buildable bridge between dependency descriptions and views.
 */
public class RelationBuilder {

  private final NodeSet[] ends = new NodeSet[]{new NodeSet(), new NodeSet()};
  private final String[] labels = new String[]{null, null};
  private boolean fromModel;
  /**
   * No shown code changes this field, so every relationship built here is directed.
   */
  private boolean directed = true;
  private AggregatedDependency model = null;
  private boolean strict = true;

  public RelationBuilder(HiNode end1, HiNode end2) {
    ends[0].add(end1);
    ends[1].add(end2);
  }

  /**
   * A null spec leaves both sets empty, so the builder reports empty and builds nothing.
   */
  public RelationBuilder(TidyEdge spec) {
    if (spec != null)
      for (byte side = 0; side < 2; side++)
        endsOf(side).add(OriginResolver.findOrigin(spec.getEndpoint(side).getHiSource2(true)));
  }

  public RelationBuilder(ViewEdge specs) {
    if (specs != null)
      for (byte side = 0; side < 2; side++) {
        ViewNode r = (ViewNode) specs.getNodeAt(side).item;
        if (r.getEntity() != null) {
          // A single entity maps to its origin hierarchy node. A group instead expands to the
          // origins of every entity nested under it, and that side is labelled with the group
          // name.
          HiNode viewNode = OriginResolver.findOrigin(r.getEntity().getPartitionNode().getHiSource2(true));
          endsOf(side).add(viewNode);
        } else {
          collectEnds(r.getGroup(), endsOf(side));
          labels[side] = r.getGroup().getName(false);
        }
      }
  }

  public RelationBuilder(AggregatedDependency rel) {
    this(rel, true);
  }

  public RelationBuilder(AggregatedDependency rel, boolean strict) {
    this("", rel, strict);
  }

  public RelationBuilder(String labelPrefix, AggregatedDependency rel, boolean strict) {
    this.model = rel;
    this.strict = strict;

    if (rel != null) {
      int flags = 0;
      // Each dependency adds its source to side 0 and its target to side 1; nodeOf expects Node
      // values whose item is a HiNode.
      for (LSRDependency d : rel.getDependencies()) {
        ends[0].add(nodeOf(d.getSource()));
        ends[1].add(nodeOf(d.getTarget()));
        if (d.getEdge() != null) {
          Edge e = d.getEdge();
          // Rollup edges are recalculated before their flags are read, and the OR of all edge
          // flags is stored back on the model.
          if (e instanceof RollupEdge)
            ((RollupEdge) e).recalc();
          flags |= e.getFlags();
        }
      }

      rel.setFlags(flags);
      // The label is the prefix, a space and the quoted name: a prefix of "" and a source named
      // core give " 'core'".
      labels[0] = labelPrefix + " '" + rel.getSource2().getName() + "'";
      labels[1] = labelPrefix + " '" + rel.getTarget().getName() + "'";

      // This marks the builder as non-empty even when the model held no dependencies.
      fromModel = true;
    }
  }

  private HiNode nodeOf(Object o) {
    return (HiNode) ((Node) o).item;
  }

  private void collectEnds(ViewGroup container, NodeSet ends) {
    for (NodeIterator ni = container.iterateChildren(); ni.hasNext();) {
      ViewNode r = (ViewNode) ni.next();
      if (r.getGroup() != null)
        collectEnds(r.getGroup(), ends);
      else
        ends.add(OriginResolver.findOrigin(r.getEntity().getPartitionNode().getHiSource2(true)));
    }
  }

  public NodeSet endsOf(byte side) {
    return ends[side];
  }

  public boolean isEmpty() {
    return ends[0].size() == 0 && ends[1].size() == 0 && !fromModel;
  }

  public Relationship buildView() {
    return buildRelation(false);
  }

  public Relationship buildRelation(boolean freshEdges) {
    if (isEmpty())
      return null;

    Relationship r;
    // For example, sources {a} and targets {b, c} give a cluster relationship; exactly one node on
    // each side gives a PairRelation.
    if (ends[0].size() > 1 || ends[1].size() > 1)
      // cluster to cluster
      r = new GroupRelation(ends[0].toNodeArray(), ends[1].toNodeArray(), directed, freshEdges, model, strict);
    else
      // just point to point
      r = new PairRelation(ends[0].getSingle(), ends[1].getSingle(), directed, freshEdges, model, strict);

    for (byte b = 0; b < 2; b++)
      r.setEndLabel(b, labels[b]);

    return r;
  }

  public Relationship buildDirectionalView(byte xFinding) {
    return buildDirectionalRelation(xFinding, false);
  }

  public Relationship buildDirectionalRelation(byte xFinding, boolean freshEdges) {
    if (isEmpty())
      return null;

    // Only single ends are accepted, and neither the model nor the strict flag is passed on here.
    if (ends[0].size() > 1 || ends[1].size() > 1)
      // cluster to cluster
      throw new IllegalArgumentException("Directionalrelationship not defined for clusters");
    else {
      // just point to point
      Relationship r = new DirectRelationship(ends[0].getSingle(), ends[1].getSingle(), directed, xFinding, freshEdges);
      for (byte b = 0; b < 2; b++) {
        r.setEndLabel(b, labels[b]);
      }

      return r;
    }
  }

  @Override
  public String toString() {
    // The result reads "<side 0 set> --> <side 1 set>", using each NodeSet's own toString.
    StringBuffer b = new StringBuffer();
    b.append(ends[0]);
    b.append(" --> ");
    b.append(ends[1]);
    return b.toString();
  }

}
