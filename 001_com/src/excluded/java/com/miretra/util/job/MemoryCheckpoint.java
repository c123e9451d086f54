package com.miretra.util.job;

/**
 * Represents a memory checkpoint
 */
class MemoryCheckpoint extends CheckpointBase {

    /**The available memory at time of creation*/
    final long initialUsed;

    /**The number of collections done*/
    private int collections = 0;

    /**Flag set when the monitor declares memory usage as exceeded*/
    private boolean exceeded = false;

    /**The monitor*/
    final MemoryMonitor monitor;

    /**
     * Constructor
     *
     * @param jobProgress The job progress we are tracking
     */
    MemoryCheckpoint(MemoryMonitor monitor, JobProgress jobProgress) {
        // The checkpoint spacing comes from the progress total.
        super(jobProgress, jobProgress.getTotal());
        this.monitor = monitor;
        // The baseline is headroom, not usage, despite the name.
        initialUsed = MemoryMonitor.usedMemory();
    }

    /**
     * Check the checkpoint
     */
    void check() {
        if (isDue()) {
            double factor = getFactor();
            // Fraction of the starting headroom consumed, scaled by factor. Example: baseline
            // 1000, now 600, factor 0.5 gives (1-0.6)/0.5 = 0.8.
            double rate = (1. - ((double) MemoryMonitor.usedMemory()) / initialUsed) / factor;

            if (!exceeded && rate > monitor.policy.threshold()) {
                collections = collections + 1;

                if (collections > monitor.policy.maxCollections()) {
                    // Once exceeded, onExceeded fires a single time and no more collections are
                    // requested.
                    exceeded = true;
                    monitor.policy.onExceeded(progress);
                } else {
                    System.gc();
                }
            }
        }
    }

}
