package com.miretra.seaview.browser.common;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.partition.PartitionDescriptor;
import com.miretra.foundation.partition.Partitioner;

/**
 * For views that don't have a graph
 */
public class NullGraphProvider implements PartitionDescriptor {
	
	/**
	 * Shared single instance; the private constructor stops others from being created.
	 */
	private static final NullGraphProvider instance = new NullGraphProvider();
	public static final NullGraphProvider getInstance() { return instance; }
	
	/**
	 * Callers get an empty graph instead of null.
	 */
	private final Graph graph = new Graph();

	private NullGraphProvider() {}
	
	/**
	 * There is no hierarchy node or partitioner, so these return null; the level is 0.
	 */
	@Override
	public HiViewNode getHiNode() { return null; }

	@Override
	public int getLevel() { return 0; }
	@Override
	public Graph getChildGraph() { return graph; }
	@Override
	public Partitioner getPartitioner() { return null; }
	@Override
	public void reset() { }
	@Override
	public String getLabel() { return "NullGraphProvider: graph not available"; }
	@Override
	public boolean isGroup() { return true; }

}
