/*
 * Single shared empty partition for views without a graph: no source, size zero, no strategy, a
 * commit that does nothing, and always done.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Partitioner;

/**
 * For views that don't have a graph
 */
public class NullGraphProvider implements Partition {
	
	private static final NullGraphProvider instance = new NullGraphProvider();
	public static final NullGraphProvider getInstance() { return instance; }
	
	/**
	 * getGraph hands the same Graph object to every caller.
	 */
	private final Graph graph = new Graph();

	/**
	 * Private, so getInstance is the only way to reach it.
	 */
	private NullGraphProvider() {}
	
	@Override
	public HiNode getSource() { return null; }

	@Override
	public int getSize() { return 0; }
	@Override
	public Graph getGraph() { return graph; }
	@Override
	public Partitioner getStrategy() { return null; }
	@Override
	public void commit() { }
	@Override
	public String getName() { return "NullGraphProvider: graph not available"; }
	@Override
	public boolean isDone() { return true; }

}
