/*
 * Once the main frame of a welcome page has loaded, gives each anchor that has an href a click
 * listener carrying that href, and the listener passes it on to WelcomeBrowser.handleCommand.
 * Loads of sub-frames are ignored.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

import java.util.List;

class LinkBinder extends LoadAdapter {
    final WelcomeBrowser owner;
    
    LinkBinder(WelcomeBrowser owner) {
        super();
        this.owner=owner;
    }

    @Override
    public void onFinishLoadingFrame(FinishLoadingEvent event) {
        if (event.isMainFrame()) {
            List<DOMElement> links = event.getBrowser().getDocument().findElements(
                    By.tagName("a"));
            // A null element list is skipped, and so is any anchor whose href is null.
            if (links != null) {
                for (DOMElement link : links) {
                    String href = link.getAttribute("href");
                    if (href != null) {
                        // false registers the listener for the bubbling phase rather than capture.
                        link.addEventListener(DOMEventType.OnClick,
                                new LinkClickListener(this,href), false);
                    }
                }
            }
        }
    }
}
