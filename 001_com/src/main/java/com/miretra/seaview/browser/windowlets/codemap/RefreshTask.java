/*
 * Runnable that, when run, refreshes the row model of the windowlet held by the given
 * ChartRefreshTask.
 */
package com.miretra.seaview.browser.windowlets.codemap;

class RefreshTask implements Runnable {
    final ChartRefreshTask task;

    RefreshTask(ChartRefreshTask chartRefreshTask) {
        this.task = chartRefreshTask;
    }

    @Override
    public void run() {
        this.task.windowlet.rowModel.refresh();
    }
}
