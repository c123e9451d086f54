package com.miretra.util.job;

/**
 * A monitor to check on the memory usage of a job
 */
public class MemoryMonitor implements JobListener {

    /**The memory policy*/
    final JobMemoryPolicy policy;

    /**
     * Estimate the memory still available to the VM
     *
     * @return maximum memory minus allocated memory plus free allocated memory, in bytes
     */
    public static long usedMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Headroom = heap not yet reserved plus free space in the reserved heap. Example: max
        // 1000, total 400, free 100 gives 700 bytes.
        return runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
    }

    /**The current checkpoint*/
    private MemoryCheckpoint checkpoint = null;

    /**
     * Constructor
     *
     * @param policy The memory policy to apply (null if none)
     */
    public MemoryMonitor(JobMemoryPolicy policy) {
        // With no policy given, the default one never reports an overrun.
        this.policy = policy != null ? policy : new DefaultMemoryPolicy(this);
    }

    /**
     * Notifies the listener that the job has started
     */
    public void onStart(JobEvent jobStartEvent) {
    }

    /**
     * Notifies the listener that the job has ended successfully
     */
    public void onFinish(JobEvent jobFinishEvent) {
    }

    /**
     * Notifies the listener that the job has begun processing
     */
    public void onBegin(JobProgress jobProgress) {
        // A new checkpoint per begin records the headroom at that moment as its baseline.
        checkpoint = new MemoryCheckpoint(this, jobProgress);
    }

    /**
     * Notifies the listener that the job has advanced
     */
    public void onProgress(JobProgress jobProgress) {
        // Fails with NullPointerException if progress arrives before onBegin or after onCancel.
        checkpoint.check();
    }

    /**
     * Notifies the listener that the job has been cancelled
     */
    public void onCancel(JobProgress jobProgress) {
        checkpoint = null;
    }
}
