/*
 * Forwards selection changes on a toggle to the source pane's line-number setting.
 */
package com.miretra.lang.java.classmodel;

import com.miretra.widgets.action.SelectableHandler;

import javax.swing.Action;

class LineNumbersToggle extends SelectableHandler {
    final JavaSourcePane pane;

    LineNumbersToggle(JavaSourcePane tab) {
        super();

        this.pane = tab;
    }

    @Override
    public void selectionChanged(Action a, boolean b) {
        // The pane re-renders only when the value differs from its current setting.
        pane.setShowLineNumbers(b);
    }
}
