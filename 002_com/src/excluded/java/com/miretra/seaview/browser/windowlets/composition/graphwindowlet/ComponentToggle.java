package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.actions.ToggleHandler;
import com.miretra.widgets.graph.Collapsible;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * Shows and hides a component on the canvas from a checkbox menu item, such
 * as the stats panel and the thermometer. A <code>Collapsible</code> component
 * is collapsed instead of hidden.
 */
class ComponentToggle extends ToggleHandler {

    /**
     * The component whose visibility follows the selection.
     */
    Component component;
    
    /**
     * The action behind the menu item.
     */
    final ToggleAction action;
    
    /**
     * The resulting menu item
     */
    final JCheckBoxMenuItem menuItem;

    /**
     * The canvas owner.
     */
    final DiagramViewBase owner;
    
    /**
     * Make the action and the menu item.
     * @param _component the component to show and hide
     * @param _displayName visible on the menu item
     */
    ComponentToggle(DiagramViewBase _owner, Component _component, String _displayName) {
        super();
        owner = _owner;
        component = _component;
        action = new ToggleAction(_displayName);
        action.setHandler(this);
        
        // The menu item is built from the action, so the handler's toggled is called when it is
        // ticked.
        menuItem = _owner.browserController.getResources().getMenus().createCheckBoxItem(null, action); 
    }


    @Override
    public void toggled(Action ac, boolean nv) {
        // A collapsible component is collapsed rather than hidden, so it stays on the canvas.
        if (component instanceof Collapsible) {
            ((Collapsible)component).setCollapsed(!nv);
        } else {
            component.setVisible(nv);
        }
    }    
}
