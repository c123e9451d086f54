package com.miretra.foundation.partition;

/**
 * Partitioner that leaves the group as it is.
 */
public class DummyPartitioner implements Partitioner {

    public String getName() {
        return "dummy";
    }

    public int getPriority() {
        // A low priority that no other partitioner shown uses.
        return -99;
    }

    public boolean partition( PartitionGroup group ) {
        // Reports success without changing the group.
        return true;
    }

}
