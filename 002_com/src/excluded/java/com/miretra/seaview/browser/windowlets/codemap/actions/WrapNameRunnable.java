/*
 * Runs promptName on the event thread; the name it picks is stored in the owner's newName.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

class WrapNameRunnable implements Runnable {

    final WrapNameAction owner;

    WrapNameRunnable(WrapNameAction owner) {
        this.owner = owner;
    }

    public void run() {
        owner.promptName();
    }

}
