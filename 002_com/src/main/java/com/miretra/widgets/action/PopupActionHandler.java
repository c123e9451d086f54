package com.miretra.widgets.action;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
* An action handler whose action offers a menu of choices: a toolbar button made for the action
* (see {@link ComponentFactory#createToolbarButton(HandledAction)}) shows this menu when pressed,
* in place of executing the action.
*
*/

public abstract class PopupActionHandler extends ActionHandler {



    /**
    * Builds the menu to show for the given action.
    */

    public abstract JPopupMenu createPopupMenu(Action actionSrc);

}
