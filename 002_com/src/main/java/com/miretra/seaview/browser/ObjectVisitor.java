/*
 * Callbacks that ContentList.dispatch calls for each item according to its type, with visitOther
 * as the fallback. isHandled is asked before visitElement, and a true answer skips that item.
 * There are two visitComponent overloads: one takes view groups and the other aggregated
 * dependencies.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;

public interface ObjectVisitor {

  public void visitElement(HiNode element);

  public void visitComponent(ViewGroup component);

  public void visitGraphNode(Edge node);

  public void visitRelation(EdgeItem relation);

  public void visitDiagram(Relationship diagram);

  public void visitEdge(Graph graph);

  public void visitLayer(LSRCell layer);

  public void visitComponent(AggregatedDependency component);

  public void visitOther(Object other);

  public boolean isHandled(HiNode node);

}
