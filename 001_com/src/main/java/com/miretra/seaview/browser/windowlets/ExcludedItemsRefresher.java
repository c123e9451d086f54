/*
 * Reloads the excluded-items table from the current model's settings; it is posted to the event
 * thread when a project unloads, and any failure is printed rather than thrown.
 */
package com.miretra.seaview.browser.windowlets;

class ExcludedItemsRefresher implements Runnable {
    
    final ExcludedItemsWindowlet owner;
    
    ExcludedItemsRefresher(ExcludedItemsWindowlet owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        try {
            owner.excludedModel.setItems(owner.controller.getCurrentModel().getSettings().getExcludesFromXS());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
