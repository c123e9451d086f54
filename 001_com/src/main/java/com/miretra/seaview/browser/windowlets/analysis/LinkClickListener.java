/*
 * Handles a click on a welcome-page link by posting a LinkClickRunnable to the Swing event thread,
 * so the command runs there rather than inside the DOM callback.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.logging.HeadwayLogger;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventListener;

import javax.swing.SwingUtilities;

class LinkClickListener implements DOMEventListener {
    final String href;
    final LinkBinder owner;
    LinkClickListener(LinkBinder owner, String href) {
        this.owner=owner;
        this.href = href;
    }
    @Override
    public void handleEvent(DOMEvent domEvent) {
        try {
            SwingUtilities.invokeLater(new LinkClickRunnable(this));
        } catch (Exception ex) {
            HeadwayLogger.logStackTrace(ex);
        }
    }
}
