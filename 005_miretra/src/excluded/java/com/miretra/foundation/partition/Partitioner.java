package com.miretra.foundation.partition;

/**
 * A strategy for partitioning a partition group.
 */
public interface Partitioner {

	/**
	 * getKind values. An implementation returning a literal maps to the constant with that number,
	 * so 3 is KIND_AUTO_LEVEL.
	 */
	public static final int

	KIND_NONE = 0,

	KIND_UTILS = 1,

	KIND_SMART = 2,

	KIND_AUTO_LEVEL = 3,

	KIND_CUSTOM = 4;

	/**
	 * Returns a description of the partitioning algorithm
	 */
	public String getName();

	/**
	 * Returns a constant that categorizes the partitioning algorithm by its kind.
	 * 
	 * @see #KIND_NONE
	 */
	public int getKind();

	/**
	 * Partitions the specified group
	 * @param group
	 * @return false if the group could not be partitioned according to this
	 * algorithm
	 */
	public boolean partition(PartitionGroup group);

}
