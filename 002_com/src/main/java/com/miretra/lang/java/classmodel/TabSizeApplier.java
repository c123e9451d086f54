package com.miretra.lang.java.classmodel;

// applies the slider value as the pane's tab size.
class TabSizeApplier implements Runnable {

    final TabSizeAction action;

    TabSizeApplier(TabSizeAction action) {
        this.action = action;
    }

    public void run() {
        // Reads the slider when run, not when queued.
        action.pane.setTabSize(action.tabSlider.getValue());
    }
}
