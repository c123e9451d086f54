/*
 * Shows a seek failure as an error dialog titled "Notables error" over the application frame;
 * SeekWorker posts it to the EDT together with the exception it caught.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.dialogs.MessageDialogs;

class SeekErrorDisplay extends CancellableThread {

    final SeekWorker owner;
    private final Exception e;

    SeekErrorDisplay(SeekWorker owner, Exception e) {
        this.owner = owner;
        this.e = e;
    }

    @Override
    protected void execute() {
        new MessageDialogs("Notables error",
                owner.windowlet.regionalController.getGui().getFrame())
                .showError("An error occurred during processing", e);
    }

}
