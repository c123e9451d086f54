/*
 * Follows the insufficient-memory message by logging the memory-management topic to the workspace
 * log sink.
 */
package com.miretra.seaview.browser;

import com.miretra.util.cancel.CancellableThread;

class MemoryHelpTask extends CancellableThread {

    final InsufficientMemoryRunnable runnable;

    MemoryHelpTask(InsufficientMemoryRunnable runnable) {

        this.runnable = runnable;

    }

    @Override
    public void execute() {
        runnable.listener.controller.getWorkspace().getLogSink().log("memory-management");
    }

}
