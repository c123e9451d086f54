package com.miretra.foundation.partition;

/**
 * An empty partitioner that does nothing.
 *
 */

public class NullPartitioner implements Partitioner {

	@Override
	public int getLevel() {
		// This level value is far below those the other partitioners return.
		return -99;
	}

	@Override
	public boolean accepts(ViewGroup parent) {
		// This reports success without changing the group.
		return true;
	}

}
