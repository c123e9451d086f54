/*
 * Runs a clicked link's href as a welcome command, reached through the listener and binder chain.
 */
package com.miretra.seaview.browser.windowlets.analysis;

class LinkClickRunnable implements Runnable {
    final LinkClickListener owner;
    LinkClickRunnable(LinkClickListener owner) {
        this.owner=owner;
    }
    @Override
    public void run() {
        owner.owner.owner.handleCommand(owner.href);
    }
}
