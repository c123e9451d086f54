/*
 * A toggle button with a dropdown of HandledActions. The current dropdown action becomes the
 * button's own action, and a fallback action covers clicks when that action cannot serve.
 * processMouseEvent handles single clicks in the arrow zone itself, right of the centre plus 3
 * pixels, and passes other events to normal toggle handling. A left-side release invokes the
 * fallback when there is no current action, the current action is disabled, or the button is not
 * selected. currentValue reports a handler value from either the fallback or the current action,
 * depending on whether the button is selected.
 */
package com.miretra.widgets.action;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
* Allows the user to select from a list of actions via a popup menu; the selected
* action becomes the button's action.
*
*/

public class PopupToggleButton extends JToggleButton implements MouseListener, MouseMotionListener {


    private final JPopupMenu dropdown;
    private final String arrowTooltip;
    private final HandledAction fallbackAction;
    /**
     * This is false only while super.processMouseEvent runs, and the finally block sets it back to
     * true even if that call throws.
     */
    public boolean popupSuppressed;


    public PopupToggleButton(HandledAction defaultAction, String arrowTooltip) {

        super(" ");

        this.dropdown = new JPopupMenu();
        popupSuppressed = true;
        this.arrowTooltip = arrowTooltip;
        this.fallbackAction = defaultAction;
        addMouseListener(this);
        addMouseMotionListener(this);
        setOpaque(false);
        setMargin(new Insets(1, 1, 1, 1));
        setRequestFocusEnabled(false);
        setFocusPainted(false);

    }


    public void addAction(HandledAction menuItem) {
        dropdown.add(new JMenuItem(menuItem));
        // Only the first action added becomes current; later ones only add menu entries.
        if (getAction() == null) {
            applyAction(menuItem);
        }
    }


    public void selectItem(int index) {
        // An out-of-range index is ignored. With three entries, both -1 and 3 leave the action
        // unchanged.
        if ((index > -1) && (index < dropdown.getComponentCount())) {
            JMenuItem mi = (JMenuItem) dropdown.getComponent(index);
            applyAction(mi.getAction());
        }
    }


    /**
     * Returns at once; the action is applied later on the event dispatch thread.
     */
    public void setActionAsync(Action toSet) {
        (new ActionSetterThread(this, toSet)).start();
    }


    public void applyAction(Action toSet) {
        setAction(toSet);
        // The tooltip uses SHORT_DESCRIPTION when set and otherwise the action's toString.
        if (getAction().getValue(Action.SHORT_DESCRIPTION) != null) {
            setToolTipText(getAction().getValue(Action.SHORT_DESCRIPTION).toString());
        } else {
            setToolTipText(getAction().toString());
        }
    }


    /**
     * Returns 0 both for the first entry and when nothing matches, including when the dropdown is
     * empty.
     */
    public int indexOfCurrent() {
        for (int i = 0; i < dropdown.getComponentCount(); i++) {
            JMenuItem mi = (JMenuItem) dropdown.getComponent(i);
            if (mi.getAction() == getAction()) return i;
        }
        return 0;
    }


    public Object currentValue() {
        // When the button is not selected, the fallback's handler value wins. This requires the
        // fallback to have a handler set.
        if (!isSelected() && fallbackAction != null) return fallbackAction.getHandler().getValue();
        for (int i = 0; i < dropdown.getComponentCount(); i++) {
            JMenuItem mi = (JMenuItem) dropdown.getComponent(i);
            Action action = mi.getAction();
            // The cast holds because the dropdown is filled only by addAction, which takes
            // HandledActions.
            if (action == getAction()) return ((HandledAction) action).getHandler().getValue();
        }
        // Returns the boxed Integer 0 when no dropdown entry matches the current action.
        return 0;
    }


    public void paint(Graphics g) {

        Graphics2D g2d = (Graphics2D) g.create();

        int w = getWidth();

        int h = getHeight();

        setText(" ");
        setIconTextGap(10);

        super.paint(g);


        // draw the arrow

        final int ARROW_SPACE_X = 6, ARROW_SPACE_Y = 2, // offsets from the centre
                ARROW_SIZE = 8; // length of each arrow side

        // Uses the same geometry as PopupArrowButton: for w=40 and h=20 the points are (26,8),
        // (34,8) and (30,12), right of the boundary at 23.
        g2d.fillPolygon(new int[]{w / 2 + ARROW_SPACE_X, w / 2 + ARROW_SPACE_X + ARROW_SIZE, w / 2 + ARROW_SPACE_X + ARROW_SIZE / 2},
                new int[]{h / 2 - ARROW_SPACE_Y, h / 2 - ARROW_SPACE_Y, h / 2
                        + ARROW_SPACE_Y}, 3);

        g2d.dispose();

    }


    protected void processMouseEvent(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }

        int w = getWidth();


        if (e.getX() > w / 2 + 3) {
            // A single click in the arrow zone stops here without reaching super. Listeners and
            // the toggle model never see it, so the selection does not change. Double clicks and
            // left-side events fall through.
            if (e.getClickCount() == 1) {
                handleClick(e);
                return;
            }
        }

        try {
            popupSuppressed = false;
            super.processMouseEvent(e);
        } finally {
            popupSuppressed = true;
        }

    }


    public void mouseClicked(MouseEvent e) {
    }

    public void handleClick(MouseEvent e) {
        if (!isEnabled()) return;

        int w = getWidth();


        if (e.getX() > w / 2 + 3) {

            // The dropdown opens 20 pixels below the top-left corner of the source component.
            dropdown.show(e.getComponent(), 0, 20);
            dropdown.requestFocusInWindow();

        } else {
            // For example, with the button not selected and a fallback present, the fallback runs
            // even if the current action is enabled.
            if ((getAction() == null || !getAction().isEnabled()
                    || !isSelected()) && (fallbackAction != null)) {
                fallbackAction.invoke();
            }
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        handleClick(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        int w = getWidth();

        if (e.getX() > w / 2 + 3) {
            setToolTipText(arrowTooltip);

        } else {
            // With no current action, the left-side tooltip is left unchanged.
            if (getAction() != null) {
                if (getAction().getValue(Action.SHORT_DESCRIPTION) != null) {
                    setToolTipText(getAction().getValue(Action.SHORT_DESCRIPTION).toString());

                } else {
                    setToolTipText(getAction().toString());
                }
            }
        }
    }


}
