package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewContext;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.views.ViewSpec;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.util.job.Job;

/** 
 * One specific solution from a partitioning of an HGView.
 */
public final class HierarchyView implements ViewSpec, Partitioner {

	protected final PartitionGraph graph;

	protected final ItemTree graphView;

	protected final Partitioner partitioner;

	/**
	 * The top partition group used as a start point to navigate the partition
	 * tree.
	 */
	protected final PartitionGroup rootGroup;

	private boolean frozen = false;

	/**
	 * Constructs a HierarchyView for a specified graph and partitioner
	 * 
	 * @param partitionGraph
	 *            The graph from which the ItemTree will be constructed
	 * @param partitioners
	 *            Object that creates subgroups, may be null
	 */
	public HierarchyView(PartitionGraph partitionGraph, Partitioner partitioners) {
		this.graph = partitionGraph;

		this.partitioner = partitioners;

		// The tree wraps the graph's view request, with this view as its spec.
		this.graphView = new ItemTree(partitionGraph.getGraphView(), this);

		// The root's partitioner is the view itself, whose priority 0 gives the root depth 0.
		rootGroup = new PartitionGroup(this, this);

		graphView.rootItem.addChild(rootGroup);

		// Add an entity node for each node of the graph
		NodeIterator it = partitionGraph.getNewGraph().nodeIterator();
		while (it.hasNext()) {
			Node info = it.next();
			EntityNode child = new EntityNode(info);
			rootGroup.addChild(child);
		}

		// Then you can partition the view.
		if (partitioners != null)
		partitioners.partition(rootGroup);

		// Freezing is the last step, so subgroups and flushes are possible only while this
		// constructor runs.
		frozen = true;
	}

	// START PARTITIONER STUFF
	public ViewContext getContext() {
		return null;
	}

	public PartitionGroup getRoot() {
		return rootGroup;
	}

	public PartitionGraph getGraph() {
		return graph;
	}

	public Partitioner getPartitioner() {
		return partitioner;
	}

	public boolean isFrozen() {
		return frozen;
	}

	/**
	 * Recomputes the accumulators of all groups, starting from the root
	 * group.
	 */
	final void partitionRoot() {
		rootGroup.partitionRecursively();
	}

	// END PARTITIONER STUFF ///////

	public final char getSymbol() {
		return '?';
	}

	public final ItemTree buildView(ItemTree baseView, ViewRequest request,
	        Job job, ViewContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	public final String getDescription() {
		throw new UnsupportedOperationException();
	}

	public final String getLabel() {
		throw new UnsupportedOperationException();
	}

	public final ViewSettings getSettings() {
		return this.graph.getListener();
	}

	public final ViewFilter getRootFilter() {
		throw new UnsupportedOperationException();
	}

	public String getName() {
		return "As is";
	}

	public int getPriority() {
		return 0;
	}

	public boolean partition(PartitionGroup root) {
		// The view partitions its root itself in the constructor, so it refuses being run as a
		// partitioner from outside.
		throw new UnsupportedOperationException(
		        "Thanks but I call this one myself");
	}
}
