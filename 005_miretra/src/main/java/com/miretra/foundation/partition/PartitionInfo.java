/*
 * Interface describing a partition group by its graph, HiNode, size, name and creating
 * Partitioner, with reset and isSingle as operations.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;

/**
 * An object that holds information about a partition group.
 */
public interface PartitionInfo {

	public abstract Graph getGraph();

	public abstract String toString();

	public abstract HiNode getNode();

	public abstract int getSize();

	public abstract void reset();

	public abstract Partitioner getPartitioner();

	public abstract boolean isSingle();

	public abstract String getName();

}
