/*
 * Gives keyboard focus back to the SelectAction's view when run later on the event thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

class RequestFocusRunnable implements Runnable {

    final SelectAction owner;

    RequestFocusRunnable(SelectAction owner) {
        this.owner = owner;
    }

    public void run() {
        owner.view.requestFocus();
    }

}
