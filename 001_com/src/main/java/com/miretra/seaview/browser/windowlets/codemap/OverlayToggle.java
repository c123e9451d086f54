/*
 * Toggle that shows or hides one component from a check-box menu item. A CommandAction with the
 * given name routes to this toggle, and the check box is built on that action; setSelected keeps
 * the check box in step with the toggle's state.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.viz.Hideable;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

class OverlayToggle extends ToggleAction {

    Component target;
    final CommandAction action;
    final JCheckBoxMenuItem checkItem;
    final CodemapDiagramViewerWindowlet windowlet;

    OverlayToggle(CodemapDiagramViewerWindowlet windowlet, Component target,
            String name) {
        this.windowlet = windowlet;
        this.target = target;

        action = new CommandAction(name);
        action.setHandler(this);
        checkItem = new JCheckBoxMenuItem(action);
    }

    @Override
    public void onToggle(Action action, boolean selected) {
        // Hideable targets are hidden through setHidden with the inverted flag; any other
        // component falls back to setVisible.
        if (target instanceof Hideable) {
            ((Hideable) target).setHidden(!selected);
        } else {
            target.setVisible(selected);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        checkItem.setSelected(selected);
    }
}
