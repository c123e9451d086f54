package com.miretra.seaview.browser.windowlets.codemap.actions;

/**
 * Selects one row through the SelectAction's model when run later on the event thread; one
 * runnable is queued for each tagged row.
 */
class SelectNodeRunnable implements Runnable {

    final SelectAction owner;
    private final com.miretra.widgets.layering.connector.RowNode cm;

    SelectNodeRunnable(SelectAction owner, com.miretra.widgets.layering.connector.RowNode cm) {
        this.owner = owner;
        this.cm = cm;
    }

    public void run() {
        owner.model.selectRow(cm, false);
    }

}
