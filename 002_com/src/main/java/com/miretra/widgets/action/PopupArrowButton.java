/*
 * A button split at its horizontal centre plus 3 pixels. A release to the right of that point
 * opens the popup menu, and a release at or left of it runs the action, provided the action is
 * enabled. paint draws a small arrow in the right-hand zone. mouseMoved swaps the tooltip between
 * the arrow tooltip and the action's description, using the same boundary. The two public
 * constructors turn HandledAction.invoke or CommandAction.perform into the Runnable that a
 * left-side click runs.
 */
package com.miretra.widgets.action;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import com.miretra.widgets.actions.CommandAction;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

/**
* Allows the user to select from a list of actions via an arrow button or popup menu
*/

public class PopupArrowButton extends JButton implements MouseListener, MouseMotionListener {


    private final JPopupMenu menu;
    private final Action action;
    /**
     * Runs instead of actionPerformed, so no ActionEvent is built. For a HandledAction this calls
     * the handler's execute directly rather than dispatch.
     */
    private final Runnable invoker;
    private final String tooltip;


    public PopupArrowButton(HandledAction action, JPopupMenu menu, String arrowTooltip) {
        this(action, action.getIcon(), action::invoke, menu, arrowTooltip);
    }


    /**
     * The same button for an action of the widgets.actions factory; a click left of the arrow
     * performs it.
     */
    public PopupArrowButton(CommandAction action, JPopupMenu menu, String arrowTooltip) {
        this(action, action.getIcon(), action::perform, menu, arrowTooltip);
    }


    private PopupArrowButton(Action action, Icon icon, Runnable invoker, JPopupMenu menu, String arrowTooltip) {

        super(" ", icon);

        this.action = action;
        this.invoker = invoker;
        this.tooltip = arrowTooltip;

        addMouseListener(this);
        addMouseMotionListener(this);
        setOpaque(false);
        this.menu = menu;
        setRequestFocusEnabled(false);
        setFocusPainted(false);
        setBorder(new EmptyBorder(1, 1, 1, 1));
        // The tooltip prefers SHORT_DESCRIPTION and otherwise uses toString, which for a
        // HandledAction is its name.
        if (action.getValue(Action.SHORT_DESCRIPTION) != null) {
            setToolTipText(action.getValue(Action.SHORT_DESCRIPTION).toString());

        } else {
            setToolTipText(action.toString());
        }
    }


    public void paint(Graphics g) {

        Graphics2D g2d = (Graphics2D) g.create();

        int w = getWidth();

        int h = getHeight();

        // The text and icon gap are set again on every paint, before the button paints itself.
        setText(" ");
        setIconTextGap(10);

        super.paint(g);


        // draw the arrow

        final int ARROW_SPACE_X = 6, ARROW_SPACE_Y = 2, // offsets from the centre
                ARROW_SIZE = 8; // length of each arrow side

        // The triangle points down and sits right of centre. For w=40 and h=20 the x values are
        // 26, 34 and 30 and the y values are 8, 8 and 12, so it lies wholly inside the menu zone,
        // which starts after x=23.
        g2d.fillPolygon(new int[]{w / 2 + ARROW_SPACE_X, w / 2 + ARROW_SPACE_X + ARROW_SIZE, w / 2 + ARROW_SPACE_X + ARROW_SIZE / 2},
                new int[]{h / 2 - ARROW_SPACE_Y, h / 2 - ARROW_SPACE_Y, h / 2
                        + ARROW_SPACE_Y}, 3);

        // Disposes the copy made at the start of paint.
        g2d.dispose();

    }


    /**
     * Clicks are handled in mouseReleased instead, so this method does nothing.
     */
    public void mouseClicked(MouseEvent e) {
    }

    public void handleClick(MouseEvent e) {
        // A disabled button ignores both zones.
        if (!isEnabled()) return;

        int w = getWidth();


        // For w=40 the boundary is 23: x=24 opens the menu and x=23 runs the action.
        if (e.getX() > w / 2 + 3) {

            // The menu opens 20 pixels below the top-left corner of the source component.
            menu.show(e.getComponent(), 0, 20);
            menu.requestFocusInWindow();

        } else {
            // If the action is disabled, a left-side release does nothing.
            if (action.isEnabled()) {
                invoker.run();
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

    /**
     * Applies the same boundary as handleClick, so the tooltip matches what a click at that spot
     * would do.
     */
    public void mouseMoved(MouseEvent e) {
        int w = getWidth();

        if (e.getX() > w / 2 + 3) {
            setToolTipText(tooltip);

        } else {
            if (action.getValue(Action.SHORT_DESCRIPTION) != null) {
                setToolTipText(action.getValue(Action.SHORT_DESCRIPTION).toString());

            } else {
                setToolTipText(action.toString());
            }
        }
    }

}
