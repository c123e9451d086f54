/*
 * Copies each visibility change onto the windowlet's show-violations menu item, checking it when
 * visible and unchecking it otherwise.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

class SecondToggleBindingListener implements VisibilityListener {
    
    final DiagramSelectorWindowlet windowlet ;
    
    SecondToggleBindingListener(DiagramSelectorWindowlet windowlet) {
        this.windowlet = windowlet ;
    }
    
    @Override
    public void onVisibilityChanged(boolean visible) {
        windowlet.showViolationsMenuItem.setSelected(visible) ;
    }
}
