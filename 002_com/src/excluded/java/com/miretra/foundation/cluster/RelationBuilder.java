/*
 * Builds a relationship between two ends of hierarchy nodes. The ends come from a node pair, a
 * tidy edge, a view edge or an aggregated runtime dependency. A view-edge end that is a group is
 * flattened into the origins of its entity leaves, and that group's label becomes the end label.
 * The dependency constructors also keep the runtime and strict flag, combine the edge flags onto
 * the aggregate, and set labels from its source and target names. Once constructed, toRelation
 * makes a PairRelation when each end holds at most one node and a GroupRelation otherwise.
 * toDirectedRelation accepts only single-node ends.
 */
package com.miretra.foundation.cluster;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.TidyEdge;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.partition.ViewNode;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.hinode.RollupEdge;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRDependency;

/**
 * Simple utility for building relationships between two sets of H.nodes
 * 
 */
public class RelationBuilder
{
  /**
   * The two endpoints under construction
   */
  private final NodeSet endpoints[] = new NodeSet[] { new NodeSet(), new NodeSet() };
  /**
   * Optional label per end, indexed like endpoints. Only the view-group and runtime constructors
   * set it, and it is handed to setEndLabel even when null.
   */
  private final String labels[] = new String[2];

  /**
   * True if this builder is based on the dependencies in a runtime
   */
  private boolean fromDependencies;

  /**
   * No shown code changes this, so every relation built here is directed.
   */
  private boolean directed = true;

  /**
   * Non-null only through the dependency constructors. The relation classes use its dependency
   * list when strict is also true.
   */
  private AggregatedDependency runtime = null;

  /**
   * Passed as strictName, which selects the runtime-dependency path in the built relation.
   */
  private boolean strict = true;

  public RelationBuilder(HiNode i, HiNode j)
  {
    endpoints[0].add(i);
    endpoints[1].add(j);
  }

  public RelationBuilder(TidyEdge e)
  {
    // A null edge leaves both ends empty, so isEmpty is true and toRelation returns null.
    if (e != null) {
      for (byte i = 0; i < 2; i++) {
        HiNode en = e.getEndpoint(i).getNode(true);
        getEndpoints(i).add(en);
      }
    }
  }

  public RelationBuilder(ViewEdge e)
  {
    if (e != null) {
      for (byte i = 0; i < 2; i++) {
        ViewNode ve = e.getNodeAt(i).getViewNode();
        // An entity node contributes the origin of its partition node; otherwise the view node is
        // a group and is expanded below.
        if (ve.getEntity() != null) {
          HiNode cluster = OriginResolver.findOrigin(ve.getEntity().getPartitionNode().getNode(
              true));

          getEndpoints(i).add(cluster);
        } else {
          // Nested groups are walked recursively, so an end can gain many nodes from one view
          // edge.
          collectEndpoints(ve.getGroup(), getEndpoints(i));
          labels[i] = ve.getGroup().getLabel(false);
        }
      }
    }
  }

  public RelationBuilder(AggregatedDependency agg)
  {
    this(agg, true);
  }
  
  public RelationBuilder(AggregatedDependency agg, boolean strict)
  {
    // An empty prefix gives labels with a leading space; a source named core yields the label "
    // 'core'".
    this("", agg, strict);
  }

  /**
   * Construct a relation builder based on a runtime with the supplied label
   */
  public RelationBuilder(String prefix, AggregatedDependency agg, boolean strict)
  {
    this.runtime = agg;
    this.strict = strict;
    
    if (agg != null) {

      // ORs together the flags of every dependency edge; dependencies without an edge add nothing.
      int flags = 0;
      for (LSRDependency d : agg.getDependencyList()) {

        endpoints[0].add(unwrapNode(d.getSource()));
        endpoints[1].add(unwrapNode(d.getTarget()));

        if (d.getEdge() != null) {
          Edge e = d.getEdge();

          // Rollup edges are recalculated first so the flags read next are current.
          if (e instanceof RollupEdge)
            ((RollupEdge) e).recalc();

          flags |= e.getFlags();
        }
      }

      agg.setFlags(flags);

      labels[0] = prefix + " '" + agg.getSource().getName() + "'";
      labels[1] = prefix + " '" + agg.getTarget().getName() + "'";

      // Marks the builder non-empty even when the dependency list added no nodes.
      fromDependencies = true;
    } 
  }

  private HiNode unwrapNode(Object o)
  {
    // Graph nodes here carry their hierarchy node in the data field; any other payload fails the
    // cast.
    return (HiNode) ((Node) o).data;
  }

  private void collectEndpoints(ViewGroup group, NodeSet collector)
  {
    // Depth-first: child groups recurse, and each entity leaf is mapped through its partition node
    // to its origin.
    for (@SuppressWarnings("unchecked")
    NodeIterator i = group.iterateChildren(); i.hasNext();) {
      ViewNode vn = (ViewNode) i.next();
      if (vn.getGroup() != null) {
        collectEndpoints(vn.getGroup(), collector);
      } else {
        EntityNode en = vn.getEntity();
        HiNode hn = en.getPartitionNode().getNode(true);
        collector.add(OriginResolver.findOrigin(hn));
      }
    }
  }

  public NodeSet getEndpoints(byte idx)
  {
    // Only 0 and 1 are valid; other indexes throw ArrayIndexOutOfBoundsException.
    return endpoints[idx];
  }

  /**
   * @return true if this relationship has no clusters defined for either end
   */

  public boolean isEmpty()
  {
    // A runtime-based builder never counts as empty, even with no endpoints.
    return endpoints[0].size() == 0 && endpoints[1].size() == 0 && !fromDependencies;
  }

  /**
   * Construct our corresponding Relation (if any)
   */
  public Relationship toRelation()
  {
    return toRelation(false);
  }

  public Relationship toRelation(boolean persisting)
  {
    if (isEmpty())
      return null;

    Relationship result;

    // Ends of sizes 1 and 1 give a PairRelation, while sizes 1 and 3 give a GroupRelation over
    // both arrays.
    if (endpoints[0].size() <= 1 && endpoints[1].size() <= 1)
      result = new PairRelation(endpoints[0].first(), endpoints[1].first(), directed, persisting, runtime, strict);
    else
      result = new GroupRelation(endpoints[0].toNodeArray(), endpoints[1].toNodeArray(), directed, persisting, runtime, strict);

    for (byte i = 0; i < 2; i++)
      result.setEndLabel(i, labels[i]);

    return result;
  }

  /**
   * Construct our corresponding Directed Relation (if any)
   */

  public Relationship toDirectedRelation(byte dir)
  {
    return toDirectedRelation(dir, false);
  }

  public Relationship toDirectedRelation(byte dir, boolean persisting)
  {
    if (isEmpty())
      return null;

    // The same single-node test as toRelation; ends with more nodes throw instead of falling back
    // to a group.
    if (endpoints[0].size() <= 1 && endpoints[1].size() <= 1) {
      Relationship result = new com.miretra.foundation.view.relation.DirectRelationship(
          endpoints[0].first(), endpoints[1].first(), directed, dir, persisting);

      for (byte i = 0; i < 2; i++)
        result.setEndLabel(i, labels[i]);

      return result;
    } else {
      throw new IllegalArgumentException("Directional" 
          + "relationship not defined for clusters");
    }
  }

  @Override
  public String toString()
  {
    // Produces the two endpoint sets joined by an arrow, in the textual form NodeSet gives them.
    StringBuffer sb = new StringBuffer();
    sb.append(endpoints[0]);
    sb.append(" --> ");
    sb.append(endpoints[1]);
    return sb.toString();
  }

}
