package com.miretra.widgets.action;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
* A toolbar button of a handled action; when the action's handler is a
* {@link PopupActionHandler}, a press shows the handler's menu below the button.
*
*/

public class ToolbarButton extends com.miretra.widgets.actions.ToolbarButton {



    private PopupActionHandler popupHandler;



    public ToolbarButton(Action action) {

        super(action);

        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {

                // Shown on press rather than on click, so the menu opens as the mouse goes down.
                showPopup();

            }

        });

    }



    public void setPopupHandler(PopupActionHandler handler) {

        this.popupHandler = handler;

    }



    public PopupActionHandler getPopupHandler() {

        return popupHandler;

    }



    void showPopup() {

        // A disabled button shows nothing, and without a popup handler there is no menu.
        if (popupHandler != null && isEnabled()) {

            JPopupMenu menu = popupHandler.createPopupMenu(getAction());

            if (menu != null) {

                // Placed at the button's bottom-left corner, so the menu opens just below it.
                menu.show(this, 0, getHeight());

            }

        }

    }

}
