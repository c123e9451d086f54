/*
 * Shows a JTree in a scroll pane as a popup just below a parent component. The popup is kept on
 * screen, and it is flipped above the parent when there is no room below. Any selection change in
 * the tree hides it, so picking an item closes the popup. The popup field is non-null only while
 * the popup is shown, so showAt does nothing until hide clears it.
 */
package com.miretra.widgets.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Light-weight wrapper for a popup that houses a JTree.
 *
 */
public class TreePopup {

    private final JScrollPane scrollPane;
    private final JTree tree;
    private final int popupHeight;

    private Popup popup;


    public TreePopup(JTree tree) {
        this(tree, 8);
    }


    public TreePopup(JTree tree, int maxRows) {

        this.tree = tree;
        scrollPane = new JScrollPane(tree);
        // Height fits maxRows rows plus 2 pixels; with the default 8 rows and a row height of 16
        // this is 2 + 128 = 130.
        popupHeight = 2 + (maxRows * tree.getRowHeight());

        // Fires for any selection change, including one made in code, so setting a selection while
        // the popup is shown also closes it.
        tree.addTreeSelectionListener(
                new TreeSelectionListener() {
                    public void valueChanged(TreeSelectionEvent e) {
                        TreePopup.this.hide();
                    }
                }
        );

    }


    public JTree getTree() {
        return tree;
    }


    public boolean isShowing() {
        return popup != null;
    }


    public void show(Component parent) {
        showAt(parent, -1, 0);
    }

    /**
     * A width of 1 or less means the parent's width is used; xOffset shifts the popup right from
     * the parent's left edge.
     */
    public void showAt(Component parent, int width, int xOffset) {

        if (popup == null) {

            // POSITION THE POPUP UNDER THE PARENT

            int xMx = Toolkit.getDefaultToolkit().getScreenSize().width;   // mx. screen width
            int yMx = Toolkit.getDefaultToolkit().getScreenSize().height;  // mx. screen height

            Point popupLocn = new Point(xOffset, parent.getHeight());
            SwingUtilities.convertPointToScreen(popupLocn, parent);

            int x = popupLocn.x;    // where popup v.wants to be
            int y = popupLocn.y;

            int w = width > 1 ? width : parent.getWidth();
            int h = popupHeight;

            // Clamps the popup horizontally onto the screen: a 200-wide popup at x 1800 on a
            // 1920-wide screen moves to x 1720.
            if (x < 0)  // first, make sure it's on the screen
                x = 0;
            else if (x + w > xMx)
                x = xMx - w;

            if (y < 0)
                y = 0;
            else if (y + h > yMx) {  // if it won't fit if painted below parent->show it ABOVE parent

                // Screen position of the parent's top edge, so the popup's bottom meets the
                // parent; this y is not checked against 0 again.
                Point aboveLocn = new Point(0, 0);
                SwingUtilities.convertPointToScreen(aboveLocn, parent);

                y = aboveLocn.y - h;
            }

            scrollPane.setPreferredSize(new Dimension(w, h));
            popup = PopupFactory.getSharedInstance().getPopup(parent, scrollPane, x, y);

            popup.show();

            // Brings the current selection into view once the popup is visible.
            if (tree.getSelectionCount() > 0)
                tree.scrollPathToVisible(tree.getSelectionPath());

        }

    }


    public void hide() {

        if (popup != null) {

            popup.hide();
            // Clearing the field lets the next showAt build a fresh popup.
            popup = null;
        }
    }


}
