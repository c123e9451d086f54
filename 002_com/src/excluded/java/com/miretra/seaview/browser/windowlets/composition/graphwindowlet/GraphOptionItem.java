package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.graph.GraphOptions;
import com.miretra.widgets.graph.OptionItem;

import javax.swing.JMenuItem;

/**
 * An edge display option of the owning diagram view that shows up as a menu
 * item.
 */
class GraphOptionItem extends OptionItem {

    /**
     * The index into <code>GraphOptions.NAMES</code> used to save the tickbox state.
     */
    final int optionIndex;
    
    /**
     * The JMenuItem to hang off a Menu.
     */
    final JMenuItem menuItem;

    /**
     * The instance to manage the edge highlighting for.
     */
    final DiagramViewBase owner;
    
    /**
     * Create an edge display option. 
     * @param _owner the diagram view
     * @param _option index of the option
     * @param _displayName what goes on the menu
     */
    GraphOptionItem(DiagramViewBase _owner, int _option, String _displayName) {
        // The option shares the owner's selection, so ticking the item changes the owner's
        // display.
        super(_owner.selection, _option);
        
        owner = _owner;
        optionIndex = _option;
        menuItem = super.createMenuItem(null, _displayName);
        
    }
    
    
    
    String getOptionName() {
        // The index must lie within GraphOptions.NAMES, because the name is used as the property
        // key for saving.
        return GraphOptions.NAMES[optionIndex];
    }
}
