/*
 * Callback interface for project browser changes. Each method receives the changed or selected
 * item: a hierarchy element, partition pattern, graph edge, view setting event, relationship,
 * structure graph, diagram cell, dependency link or any selected object.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.filter.ViewSettingEvent;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.partition.PartitionNode;

public interface ProjectBrowserListener {

  void elementChanged(HierarchyNode element);

  void patternChanged(PartitionNode pattern);

  void graphChanged(Edge graph);

  void viewChanged(ViewSettingEvent view);

  void editChanged(Relationship relationship);

  void structureChanged(Graph structure);

  void diagramSelected(LSRCell diagram);

  void dependencyChanged(DependencyLink library);

  void objectSelected(Object artifact);

}
