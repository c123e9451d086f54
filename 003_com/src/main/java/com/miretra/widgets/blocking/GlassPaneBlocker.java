package com.miretra.widgets.blocking;

import com.miretra.widgets.Startup;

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

/**
 * A class which can be used to block a RootPaneContainer,
 * i.e., a Frame or Dialog, with a transparent glass pane.
 */
public class GlassPaneBlocker implements BlockListener {
  /**
   * The blocked top-level window; its glass pane is replaced by this blocker.
   */
  private final RootPaneContainer container;

  private final Component component;

  private final BlockingGlassPane glassPane;

  /**
   * Only the exact deepest component under the pointer is matched, so registering a container does
   * not pass events through to its children.
   */
  private final List passThroughComponents = new ArrayList();

  private final JMenuBar menuBar;

  /**
   * Simple constructor to make the container easy to block or not.  The
   * container's glassPane is initialised in this function.
   * @param container RootPaneContainer should be a JFrame or JDialog.
   */
  public GlassPaneBlocker(RootPaneContainer container) {
    this(container, null);
  }

  public GlassPaneBlocker(JFrame frame, boolean passMenuBar) {
    this(frame, passMenuBar ? frame.getJMenuBar() : null);
  }

  private GlassPaneBlocker(RootPaneContainer container, JMenuBar menuBar) {
    this.container = container;
    this.component = (Component) container;
    this.menuBar = menuBar;

    this.glassPane = new BlockingGlassPane();
    // Giving the pane mouse listeners makes it the target of mouse events while visible, so
    // nothing beneath receives them except through dispatchMouseEvent.
    glassPane.addMouseListener(new MouseClickHandler());
    glassPane.addMouseMotionListener(new MouseMotionTracker());
    glassPane.addKeyListener(new KeyConsumer());

    // Replaces whatever glass pane the container had; a second blocker on the same container would
    // replace this one's pane.
    container.setGlassPane(glassPane);
  }

  public RootPaneContainer getContainer() {
    return container;
  }

  /**
   * Sub-components of the RootPaneContainer container in which you wish 
   * mouse events to be passed through.
   */
  public void addPassThroughComponent(JComponent c) {
    passThroughComponents.add(c);
  }

  /**
   * Remove the JComponent c from those components which should pass through
   * mouse events.
   */
  public void removePassThroughComponent(JComponent c) {
    passThroughComponents.remove(c);
  }

  /**
   * Set whether the top level container is "blocked," i.e, shows a wait
   * cursor and swallows input.
   */
  public void setBlocked(boolean blocked) {
    setBlockedLater(blocked, true);
  }

  /**
   * Schedules the change of the block state through Startup.runLater.
   */
  public void setBlockedLater(final boolean blocked, final boolean forwardListeners) {
    // The change is never applied during this call; it happens when Startup.runLater runs the
    // task, so state read right after the call is still the old one.
    Startup.runLater(new Runnable() {
      public void run() {
        applyBlockState(blocked, forwardListeners);
      }
    });
  }

  private void applyBlockState(boolean blocked, boolean forwardListeners) {
    if (blocked) {
      // When blocking, the pane is made visible before it requests focus, since an invisible
      // component cannot take focus; both window and pane get the wait cursor.
      component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      glassPane.setVisible(true);
      glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      glassPane.requestFocus();
    } else {
      // When unblocking, the pane is hidden first and then focus goes back to the top-level
      // component.
      glassPane.setCursor(Cursor.getDefaultCursor());
      glassPane.setVisible(false);
      component.setCursor(Cursor.getDefaultCursor());
      component.requestFocus();
    }
  }

  /**
   * Dispatches the event to the component beneath it if that component is a
   * pass-through component or lies in the menu bar.  Returns true if the
   * event went to an enabled component.
   * @param e Event originating from the glass pane (i.e., container).
   */
  private synchronized boolean dispatchMouseEvent(MouseEvent e) {
    boolean handled = false;
    boolean isMenuBarEvent = false;

    Point point1 = e.getPoint();
    Point point2 = null;

    Container container2use = container.getContentPane();

    // A negative y means the pointer is above the content pane, which is where a JFrame's menu bar
    // sits.
    point2 = SwingUtilities.convertPoint(glassPane, point1, container.getContentPane());
    final int id = e.getID();

    if (point2.y < 0 && menuBar != null) {
      isMenuBarEvent = true;
      container2use = menuBar;
      point2 = SwingUtilities.convertPoint(glassPane, point1, menuBar);
    }

    // A null result means nothing is under the point, and the event is dropped.
    Component comp = SwingUtilities.getDeepestComponentAt(container2use, point2.x, point2.y);
    if (comp == null)
      return false;
    Iterator it = passThroughComponents.iterator();

    // Menu bar targets are forwarded without consulting the pass-through list.
    while (it.hasNext() && !isMenuBarEvent) {
      if (comp.equals((JComponent) it.next())) {
        handled = true;
        break;
      }
    }

    if (isMenuBarEvent || handled) {
      // The copy keeps id, time, modifiers and click count; its popup-trigger flag is set from
      // whether the right button is involved.
      point1 = SwingUtilities.convertPoint(glassPane, point1, comp);
      comp.dispatchEvent(new MouseEvent(comp, id, e.getWhen(), e.getModifiers(), point1.x, point1.y, e
          .getClickCount(), SwingUtilities.isRightMouseButton(e)));
      // A disabled target still receives the event but yields false, so the wait cursor stays over
      // it.
      if (comp.isEnabled())
        return true;
      else
        return false;
    }
    return false;
  }

  /**
   * Class to consume keyboard events.
   */
  private class KeyConsumer extends KeyAdapter {
    /**
     * Only key presses are consumed; typed and released events are left alone.
     */
    public void keyPressed(KeyEvent e) {
      e.consume();
    }
  }

  /**
   * Class to track mouse motion events.
   */
  private class MouseMotionTracker extends MouseMotionAdapter {
    public void mouseMoved(MouseEvent e) {
      // Default cursor over an enabled pass-through or menu bar component, wait cursor everywhere
      // else.
      final boolean eventHandled = dispatchMouseEvent(e);

      final Cursor cursor = (eventHandled) ? Cursor.getDefaultCursor() : Cursor
          .getPredefinedCursor(Cursor.WAIT_CURSOR);

      component.setCursor(cursor);
      glassPane.setCursor(cursor);
    }
  }

  /**
   * Class to handle mouse click events.
   */
  private class MouseClickHandler extends MouseAdapter {
    /**
     * Only press and release are forwarded; clicks and drags stay on the glass pane.
     */
    public void mousePressed(MouseEvent e) {
      dispatchMouseEvent(e);
    }

    public void mouseReleased(MouseEvent e) {
      dispatchMouseEvent(e);
    }
  }

  private class BlockingGlassPane extends JPanel {
    BlockingGlassPane() {
      // Non-opaque so the blocked window stays visible beneath it.
      super.setOpaque(false);
    }

    /**
     * Reported at construction, this makes Swing use Ctrl+Tab for focus traversal, so a plain Tab
     * press reaches the key consumer instead of moving focus.
     */
    public boolean isManagingFocus() {
      return true;
    }
  }
}
