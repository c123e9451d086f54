/*
 * Builds a partitioned view of an entity graph. The constructor first wraps every node of the
 * ViewGraph's copied graph in an EntityNode under a single root ViewGroup. It then hands that root
 * to the partitioner to split into subgroups, and only after that marks itself initialized.
 * Subgroups can be added and child graphs flushed only while initialized is false, so all
 * regrouping has to happen inside the partitioner call. Several ModelProvider callbacks, and
 * accepts, throw UnsupportedOperationException. updateGroups lets the owning ViewGraph
 * re-aggregate flags over the whole group tree.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;

import java.util.List;

/**
 * View of the entity graph whose root group is split up by a partitioner
 */
public final class HGView implements Partitioner, ModelProvider {

	protected final ViewGraph graph;

	protected final HierarchyModel hierarchy;

	/** root */
	protected final ViewGroup rootGroup;

	protected final Partitioner partitioner;

	/**
	 * The view is frozen once the constructor finishes.
     */
	public HGView(ViewGraph graph, Partitioner partitioner) {

		this.graph = graph;
		this.partitioner = partitioner;
		hierarchy = new HierarchyModel(graph.getWrapper(), this);

		// The root group uses this view as its partitioner, so its level comes from getLevel here,
		// which is 0.
		this.rootGroup = new ViewGroup(this, this);
		hierarchy.root.addChild(rootGroup);

		// map the entitymodel to the root group
		for (GraphIterator it = graph.getGraph().nodeIterator(); it.hasNext();) {
			Node module = it.next();
			EntityNode node = new EntityNode(module);
			(rootGroup).addChild(node);
		}

		// let the partitioner group the root; failures are only logged
		try {
			// A null partitioner leaves all entity nodes flat under the root. An exception thrown
			// while partitioning is only logged; the view is still marked initialized and keeps
			// whatever grouping was done so far.
			if (partitioner != null) {
				partitioner.accepts(rootGroup);
			}
		} catch (Exception e) {
			HeadwayLogger.severe("HGView partition failed: ", e);
		}
		// Set last: once this is true, addSubgroup and flushChildGraph throw on every group that
		// belongs to this view.
		initialized = true;
	}
	private boolean initialized = false;


	@Override
	public void setSettings(ModelSettings mpSetting) {
	}

	@Override
	public ModelSettings getSettings() {
		return null;
	}

	public ViewGroup getRootGroup() {
		return rootGroup;
	}

	public ViewGraph getGraph() {
		return graph;
	}

	public Partitioner getPartitioner() {
		return partitioner;
	}

	/** an initialized HGView is considered frozen */
	public boolean isInitialized() {
		return this.initialized;
	}

	final void updateGroups() {
		rootGroup.aggregateFlags();
	}

	// we also implement the models provider
	@Override
	public final char separator() {
		return '?';
	}

	@Override
	public final HierarchyModel createModel(XBaseModel src, Job monitor,
			ModelSettings settings) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onModelCreated(HierarchyModel model) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Object> getOptions() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void onModelDisposed(HierarchyModel model) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void onModelChanged(HierarchyModel model) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final NodeFilter2 getFilter() {
		return graph.getContext();
	}

	// as is
	@Override
	public String getName() {
		return "As is";
	}

	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public boolean accepts(ViewGroup start) {
		// Partitioning is started only by the constructor, so calling accepts directly on the view
		// always throws.
		throw new UnsupportedOperationException(
				"Thanks but I call this one myself");
	}

}
