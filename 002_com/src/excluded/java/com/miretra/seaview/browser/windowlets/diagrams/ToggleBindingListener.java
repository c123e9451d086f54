package com.miretra.seaview.browser.windowlets.diagrams;

/**
 * Keeps the show moved items menu item in step with visibility changes.
 */
class ToggleBindingListener implements VisibilityListener2 {

    final DiagramSelectorWindowlet windowlet ;

    ToggleBindingListener(DiagramSelectorWindowlet windowlet) {
        this.windowlet = windowlet ;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Makes the menu check state match the new visibility of moved items.
        windowlet.showMovedItemsMenuItem.setSelected(visible);
    }
}
