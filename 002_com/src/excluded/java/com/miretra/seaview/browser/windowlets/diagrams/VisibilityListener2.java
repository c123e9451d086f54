/*
 * Callback told each time the moved-items dialog is shown or hidden.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

interface VisibilityListener2 {
    public void onVisibilityChanged(boolean newVisibility);
}
