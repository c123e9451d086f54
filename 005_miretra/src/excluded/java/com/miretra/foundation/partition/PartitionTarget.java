package com.miretra.foundation.partition;

/**
 * Uniform treatment of a partition child that could be a measure target or an
 * inferred node.
 */
public interface PartitionTarget extends HasFlags {

	/**
	 * @return the target of this partition, if it is a measure target. Otherwise
	 * null.
	 */
	EntityNode getMeasure();

	/**
	 * @return the partition that owns this partition target, if any.
	 */
	PartitionGroup getOwner();

}
