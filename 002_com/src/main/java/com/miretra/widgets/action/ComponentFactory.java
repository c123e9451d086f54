package com.miretra.widgets.action;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
* Provider for some convenience methods for creating and adding menus and
* buttons. This class exposes methods for creating menu and toolbar
* buttons from AbstractAction instances.
*
*/

public class ComponentFactory {



    /**
    * Create a new toolbar button from the specified action
    */

    public ToolbarButton createToolbarButton(HandledAction action) {

        return createToolbarButton(action, null);

    }


    /**
    * Create a new toolbar button from the specified action and accelerator key
    */

    public ToolbarButton createToolbarButton(HandledAction action, KeyStroke accelerator) {

        ToolbarButton button = new ToolbarButton(action);

        // Only a PopupActionHandler gets wired as the button's popup handler; any other handler
        // leaves it unset.
        if (action.getHandler() instanceof PopupActionHandler) {

            button.setPopupHandler((PopupActionHandler) action.getHandler());

        }

        button.setBorder(new EmptyBorder(1, 2, 1, 2));

        if (accelerator != null) {

            // The accelerator also goes on the shared action, so every component bound to that
            // action sees it.
            action.putValue(Action.ACCELERATOR_KEY, accelerator);

            // The key is bound while the window has focus, even if the button does not.
            button.getActionMap().put("myKeyStrokeHit", action);

            button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(accelerator, "myKeyStrokeHit");

        }

        return button;

    }


    /**
    * Return a new toggle button from the specified action
    */

    public AbstractButton createToggleButton(HandledAction action) {

        return createToggleButton(action, true);

    }



    /**
    * Create a toggle button for the specified action with optional icon only.
    */

    public AbstractButton createToggleButton(HandledAction action, boolean iconOnly) {

        JToggleButton button = new JToggleButton(action);

        button.setFocusPainted(false);

        // Clearing the text after construction removes the action's name, leaving just the icon.
        if (iconOnly) button.setText(null);

        ActionHandler handler = action.getHandler();

        // A SelectableHandler keeps the button's selected state in step with its own.
        if (handler instanceof SelectableHandler) {

            SelectableHandler group = (SelectableHandler) handler;

            group.bindButton(button);

        }

        return button;

    }



    /**
    * Add a new menu with the specified name and mnemonic to the specified menu bar
    */

    public JMenu addMenu(JMenuBar parent, String name, char mnemonic) {

        JMenu menu = new JMenu(name);

        menu.setMnemonic(mnemonic);

        parent.add(menu);

        return menu;

    }


    /**
    * Add a new menu entry with no mnemonic to the specified menu
    */

    public JMenuItem addMenuItem(JMenu parent, HandledAction action) {

        // -1 means no mnemonic.
        return addMenuItem(parent, action, -1);

    }



    /**
    * Add a new menu entry with the specified mnemonic to the specified menu.
    *
    * @param parent parent menu to add action to
    * @param action action to add
    * @param mnemonic mnemonic for menu item, or -1 to create without a mnemonic
    * @return new menu item
    */

    public JMenuItem addMenuItem(JMenu parent, HandledAction action, int mnemonic) {

        return addMenuItem(parent, action, mnemonic, null);

    }




    /**
    * Add a new menu entry to the specified menu
    *
    * @param parent parent menu to add action to
    * @param action action to add
    * @param mnemonic mnemonic for menu item, or -1 to create without a mnemonic
    * @param accelerator the accelerator key to use for this item
    * @return new menu item
    */

    public JMenuItem addMenuItem(JMenu parent, HandledAction action, int mnemonic, KeyStroke accelerator) {

        JMenuItem item = new JMenuItem(action);

        // Added before the mnemonic and accelerator are set; the order has no effect on the
        // result.
        parent.add(item);

        if (mnemonic != -1) item.setMnemonic(mnemonic);

        if (accelerator!=null) item.setAccelerator(accelerator);

        // drop a tooltip that only repeats the item text

        try {

            // Any exception here, including getText returning null, is ignored and the tooltip
            // stays as it is.
            if (item.getText().equals(item.getToolTipText())) item.setToolTipText(null);

        } catch (Exception f) {
        }

        return item;

    }



    /**
    * Add a checkbox menu item corresponding to the specified action to the specified parent menu
    */

    public JCheckBoxMenuItem addCheckBoxMenuItem(JMenu parent, HandledAction action) {

        return addCheckBoxMenuItem(parent, action, -1, null);

    }


    /**
    * Add a checkbox menu item corresponding to the specified action to the specified parent menu
    */

    public JCheckBoxMenuItem addCheckBoxMenuItem(JMenu parent, HandledAction action, int mnemonic, KeyStroke accelerator) {

        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);

        ActionHandler handler = action.getHandler();

        if (handler instanceof SelectableHandler) {

            SelectableHandler selectableHandler = (SelectableHandler) handler;

            selectableHandler.bindButton(item);

            // Starts the checkbox from the handler's current state, since binding alone does not
            // set it.
            item.setSelected(selectableHandler.isSelected());

        }

        // A null parent is allowed here, unlike the other add methods, and gives an item not yet
        // in any menu.
        if (parent != null) parent.add(item);

        // Menu checkboxes show no action icon; the check mark is the only indicator.
        item.setIcon(null);

        if (mnemonic != -1) item.setMnemonic(mnemonic);

        if (accelerator!=null) item.setAccelerator(accelerator);

        return item;

    }



    /**
    * Add a radio menu item corresponding to the specified action to the specified parent menu
    */

    public JRadioButtonMenuItem addRadioMenuItem(JMenu parent, HandledAction action, int mnemonic, KeyStroke accelerator) {

        JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);

        parent.add(item);

        // As with checkboxes, the action's icon is removed.
        item.setIcon(null);

        if (mnemonic != -1) item.setMnemonic(mnemonic);

        if (accelerator != null) item.setAccelerator(accelerator);

        return item;

    }

}
