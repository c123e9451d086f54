/*
 * Browser for the welcome pane that reports no back or forward history, so it never offers history
 * navigation.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserType;

class NoNavigationBrowser extends Browser {
    final WelcomeBrowser owner;
    
    NoNavigationBrowser(WelcomeBrowser owner, BrowserType type, BrowserContext context) {
        super(type, context);
        this.owner=owner;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }
}
