/*
 * Shows a failed tangles calculation as an error dialog titled with the windowlet's title and
 * placed over its component; TanglesWorker posts it to the EDT.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.dialogs.MessageDialogs;

class TanglesErrorUpdate extends CancellableThread {

    final TanglesWorker owner;
    private final Exception e;

    TanglesErrorUpdate(TanglesWorker owner, Exception e) {
        this.owner = owner;
        this.e = e;
    }

    @Override
    protected void execute() {
        new MessageDialogs(owner.windowlet.getTitle(),
                owner.windowlet.getComponent())
                .showError("Error calculating tangles and clusters info", e);
    }
}
