/*
 * Filters the welcome browser's loads: onLoad returns false only for a URL that contains the
 * temp-file prefix used by loadHtml and true for every other URL, and backspace never navigates.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
import com.teamdev.jxbrowser.chromium.LoadParams;

class WelcomeLoadHandler extends DefaultLoadHandler {
    final WelcomeBrowser owner;
    
    WelcomeLoadHandler(WelcomeBrowser owner) {
        super();
        this.owner=owner;
    }

    @Override
    public boolean onLoad(LoadParams loadParams) {
        return !loadParams.getURL().contains("S101WelcomeJxb");
    }
    @Override
    public boolean canNavigateOnBackspace() { 
        return false; 
    }
}
