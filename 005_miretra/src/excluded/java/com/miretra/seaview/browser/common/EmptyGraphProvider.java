/*
 * Shared placeholder PartitionInfo with no node, no partitioner, size zero and one empty Graph2
 * created once; reset does nothing and isSingle answers true.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.views.Item;

/**
 * A place holder that provides an empty graph.
 */
public class EmptyGraphProvider implements PartitionInfo {

	/**
	 * Eager singleton: with the private constructor, every caller of getInstance gets this object
	 * and the same graph.
	 */
	private static final EmptyGraphProvider INSTANCE = new EmptyGraphProvider();

	public static final EmptyGraphProvider getInstance() {
		return INSTANCE;
	}

	private final Graph2 graph = new Graph2();

	private EmptyGraphProvider() {
	}

	public Item getNode() {
		return null;
	}

	public int getSize() {
		return 0;
	}

	public Graph2 getGraph() {
		return this.graph;
	}

	public Partitioner getPartitioner() {
		return null;
	}

	public void reset() {
	}

	public String getName() {
		return "NullGraphProvider: graph not available";
	}

	public boolean isSingle() {
		return true;
	}

}
