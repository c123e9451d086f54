package com.miretra.seaview.browser;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.layering.runtime.LayerLink;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;

/**
 * Callbacks for selection and focus changes. Implementers receive one call per kind of change and
 * must handle every method, even when they ignore some of them.
 */
public interface SelectionObserver {

	/**
	 * Invoked whenever an element is selected.
	 * 
	 * @param item the selected element.
	 */
	public void onElementSelected(Item item);
 
	/**
	 * Invoked whenever the partition group changes.
	 * 
	 * @param group the partition group.
	 */
	public void onGroupChanged(PartitionGroup group);
	
	/**
	 * Invoked whenever the graph changes.
	 * 
	 * @param graph The graph.
	 */
	public void onGraphChanged(GraphEdge graph);
	
	/**
	 * Invoked whenever the source changes.
	 * 
	 * @param folder The source.
	 */
	public void onSourceChanged(Edge folder);
	
	/**
	 * Invoked whenever the relationship changes.
	 * 
	 * @param rel The relationship.
	 */
	public void onMetricChanged(Relationship rel);
	 
	 /**
	  * Invoked when the selected graph node changes.
	  */
	 public void onNodeChanged(Graph2 graph);
	
	public void onRuntimeNodeChanged(LayerNode node);
	
	public void onLinkChanged(LayerLink link);
	
	/**
	 * Catch-all for a selected object that has none of the more specific types.
	 */
	public void onObjectChanged(Object target);
}
