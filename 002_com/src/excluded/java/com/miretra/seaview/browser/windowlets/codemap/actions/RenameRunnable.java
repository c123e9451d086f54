/*
 * Runs promptRename on the event thread and stores the result where RenameAction.apply reads it.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

class RenameRunnable implements Runnable {

    final RenameAction owner;

    RenameRunnable(RenameAction owner) {
        this.owner = owner;
    }

    public void run() {
        owner.newName = owner.promptRename();
    }

}
