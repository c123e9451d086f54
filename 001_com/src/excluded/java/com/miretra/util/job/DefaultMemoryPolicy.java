package com.miretra.util.job;

/**
 * This class describes the memory usage policy to apply
 */
class DefaultMemoryPolicy implements JobMemoryPolicy {

    /**The context*/
    final MemoryMonitor monitor;

    /**
     * Constructor
     */
    DefaultMemoryPolicy(MemoryMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * @see JobMemoryPolicy#threshold()
     */
    public double threshold() {
        // No rate can exceed this, so garbage collection is never triggered.
        return Double.MAX_VALUE;
    }

    /**
     * @see JobMemoryPolicy#maxCollections()
     */
    public int maxCollections() {
        // Only relevant if a custom threshold is crossed; the collection count would never pass
        // this.
        return Integer.MAX_VALUE;
    }

    /**
     * @see JobMemoryPolicy#onExceeded(JobProgress)
     */
    public void onExceeded(JobProgress jobProgress) {
    }
}
