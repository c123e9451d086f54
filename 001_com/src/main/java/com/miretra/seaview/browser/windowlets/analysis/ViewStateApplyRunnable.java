/*
 * Broadcasts a prepared view state through the job's regional controller; XSConfigurationJob posts
 * it to the event thread once the metrics are computed.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.GraphRequest;

class ViewStateApplyRunnable implements Runnable {
    final GraphRequest target;
    final XSConfigurationJob owner;
    ViewStateApplyRunnable(XSConfigurationJob owner, GraphRequest target) {
        this.owner=owner;
        this.target=target;
    }
    @Override
    public void run() {
        owner.controller.broadcast(target);
    }
}
