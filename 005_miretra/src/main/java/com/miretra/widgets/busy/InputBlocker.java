package com.miretra.widgets.busy;

import com.miretra.widgets.SwingThreads;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/*
 * Blocks input to a display window.
 */
public class InputBlocker implements BusyTarget {

    /**
     * The container we are blocking.
     */
    private final RootPaneContainer container;

    /**
     * The component we are blocking, same as container.
     */
    private final Component component;

    /**
     * Our glass pane that will be installed when we are busy.
     */
    private final BlockingPanel glassPane;

    /**
     * The components to which mouse events are still forwarded while input
     * is blocked.
     */
    private final List blockedComponents = new ArrayList();

    /*
     * Menu bar whose events are still forwarded, or <code>null</code> if there is none.
     */
    private final JMenuBar menuBar;

    // convenience ctors 

    public InputBlocker(RootPaneContainer container) {
        this(container, null);
    }

    public InputBlocker(JFrame frame, boolean includeMenuBar) {
        this(frame, includeMenuBar ? frame.getJMenuBar() : null);
    }

    private InputBlocker(RootPaneContainer container, JMenuBar menuBar) {
        this.container = container;
        // The container must also be a Component, or this cast throws ClassCastException.
        this.component = (Component) container;
        this.menuBar = menuBar;
        this.glassPane = new BlockingPanel();
        // Replaces whatever glass pane the container had before.
        this.container.setGlassPane(glassPane);

        // arrange for mouse listening
        this.glassPane.addMouseListener(new MouseForwarder());
        this.glassPane.addMouseMotionListener(new CursorUpdater());
        // Key events reach the glass pane only while it has focus, which applyBlocked requests.
        this.glassPane.addKeyListener(new KeyConsumer());
    }

    public RootPaneContainer getContainer() {
        return this.container;
    }

    /**
     * Keep forwarding mouse events to the given component while input is
     * blocked.
     * 
     * @param component
     *            the component used to locate events in the request mouse
     *            processing.
     * @see #removeUnblocked
     */
    public void addUnblocked(JComponent component) {
        // Duplicates are kept. removeUnblocked takes out only one occurrence.
        blockedComponents.add(component);
    }

    /**
     * Undo the work of addUnblocked().
     * 
     * @see #addUnblocked
     */
    public void removeUnblocked(JComponent component) {
        blockedComponents.remove(component);
    }

    /**
     * Instigate or remove busy state. When entering busy state we display a
     * busy cursor and show our glass pane, which intercepts mouse and key
     * events to the container. When exiting busy state we hide the glass pane
     * and display a non-busy cursor.
     */
    public void setBusy(final boolean busy) {
        this.setBlockedLater(busy, true);
    }

    /**
     * Update blocked state but do so later.
     * 
     * @param blocked
     *            true if input should be blocked; false otherwise.
     * @param permanent
     *            not used.
     */
    public void setBlockedLater(final boolean blocked, final boolean permanent) {
        // May be called from any thread. The change is applied on the EDT.
        SwingThreads.runOnEdt(new Runnable() {
            public void run() {
                applyBlocked(blocked, permanent);
            }
        });

    }

    private void applyBlocked(boolean blocked, boolean permanent) {
        if (blocked) {

            // Both the component and the glass pane get the wait cursor, because the visible glass
            // pane covers the component.
            component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // show the glass pane; the cursor is set on it as well
            glassPane.setVisible(true);
            glassPane
                    .setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Taking focus lets KeyConsumer swallow key presses meant for the container.
            glassPane.requestFocus();

        } else {

            glassPane.setCursor(Cursor.getDefaultCursor());
            glassPane.setVisible(false);

            // set cursor to normal
            component.setCursor(Cursor.getDefaultCursor());

            // give focus back to the component
            component.requestFocus();

        }
    }

    /**
     * Passes a mouse event caught by the glass pane on to the underlying
     * component if it is on the menu bar or is one of the unblocked components.
     * The mouse event from the glass pane reflects the position on the glass
     * pane rather than the underlying component, so the point is translated to
     * the underlying component's coordinates.
     * <p>
     * When the underlying component is a frame we have to check whether or not
     * the position is on the menu bar. The content pane does not include the
     * menu bar.
     * 
     * @return true if the event was dispatched to an enabled component.
     */
    private synchronized boolean forwardMouse(MouseEvent e) {
        boolean notBlocked = false;
        boolean menuBarEvent = false;

        Point point = e.getPoint();
        Component underlyingComponent = null;
        Container contentOrMenuPane = container.getContentPane();
        // A negative y lies above the content pane. For example, y = -20 is 20 pixels above its
        // top edge, and that area is tested against the menu bar when there is one.
        Point panePoint = SwingUtilities.convertPoint(glassPane, point, container
                .getContentPane());
        int id = e.getID();

        // a point above the content pane may lie on the menu bar
        if (panePoint.y < 0 && menuBar != null) {

            // mouse event is on the menu bar
            menuBarEvent = true;
            contentOrMenuPane = menuBar;
            panePoint = SwingUtilities.convertPoint(glassPane, point, menuBar);

        }

        // Only the deepest component at the point counts. A press on a child of an unblocked
        // component does not match the list below.
        underlyingComponent = SwingUtilities.getDeepestComponentAt(
            contentOrMenuPane, panePoint.x, panePoint.y);

        // nothing underneath
        if (underlyingComponent == null)
            return false;

        Iterator i = blockedComponents.iterator();
        // Menu bar events are forwarded without checking the list.
        while (i.hasNext() && !menuBarEvent) {
            JComponent nb = (JComponent) i.next();
            if (underlyingComponent.equals(nb)) {
                notBlocked = true;
                break;
            }
        }

        // Redispatch the event if the underlying component was on the menu bar
        // or in the list of unblocked components.
        if (menuBarEvent || notBlocked) {

            point = SwingUtilities.convertPoint(glassPane, point,
                underlyingComponent);
            // The rebuilt event is in the target's coordinates. Its popup-trigger flag is set from
            // whether the right button was used.
            underlyingComponent.dispatchEvent(new MouseEvent(
                underlyingComponent, id, e.getWhen(), e.getModifiers(),
                point.x, point.y, e.getClickCount(), SwingUtilities
                        .isRightMouseButton(e)));

            // successful dispatch only if the component is enabled
            return underlyingComponent.isEnabled();
        }

        return false;
    }

    private class BlockingPanel extends JPanel {

        BlockingPanel() {
            super();

            // no need for an opaque glass pane
            super.setOpaque(false);
        }

        @Override
        public boolean isManagingFocus() {

            // keep focus traversal keys on the glass pane
            return true;
        }
    }

    /**
     * Capture mouse presses and releases on the glass pane and feed them to
     * the underlying component using forwardMouse().
     */
    private class MouseForwarder extends MouseAdapter {

        /**
         * Only presses and releases are forwarded. Clicks, enters and exits stop at the glass
         * pane.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            forwardMouse(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            forwardMouse(e);
        }
    }

    /*
     * Update the cursor (to normal or busy) as the user moves the mouse around
     * the containing component.
     */
    private class CursorUpdater extends MouseMotionAdapter {

        @Override
        public void mouseMoved(MouseEvent e) {

            // Moves are forwarded as well. The cursor goes back to default only over an enabled
            // target that was forwarded to.
            Cursor cursor = forwardMouse(e) ? Cursor.getDefaultCursor() : Cursor
                    .getPredefinedCursor(Cursor.WAIT_CURSOR);

            component.setCursor(cursor);
            glassPane.setCursor(cursor);
        }
    }

    private class KeyConsumer extends KeyAdapter {

        /**
         * Only key presses are consumed here.
         */
        @Override
        public void keyPressed(KeyEvent e) {

            // consume the event
            e.consume();
        }
    }

}
