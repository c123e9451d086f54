package com.miretra.widgets.progress;

import com.miretra.widgets.EdtUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Allows blocking of mouse and key presses on a frame, AND allows selected components such as buttons to be clicked.
 * Because the glass pane can not receive events passed on, which we need, we need to forward those events to pass through components
 * which desire them.
 * Anyone can register pass through components by calling addPassThrough( JComponent).
 * You can set the cancel button as a pass through- but really anyone can.
 */
public class BlockingGlassPane implements Blockable {

  private final RootPaneContainer rootPane;  // Frame or internalframe

  final Component rootComponent;     // frame as component

  private final JMenuBar menuBar;

  /**
   * The glass pane we manage.
   */
  final GlassPanel glassPanel;

  /**
   * The buttons etc that require mouse events when the glass pane is active.
   */
  private final List passThroughComponents=new ArrayList();

  public BlockingGlassPane(RootPaneContainer rootPane) {
    this(rootPane,null);
  }

  /**
   * The menuBar parameter is not used. The menu bar is taken from the frame at construction, so a
   * bar set later is never checked for hits.
   */
  private BlockingGlassPane(RootPaneContainer rootPane, JMenuBar menuBar) {
    this.rootPane=rootPane;
    rootComponent=(Component)rootPane;
    this.menuBar=(rootPane instanceof JFrame) ? ((JFrame)rootPane).getJMenuBar() : null;

    // attach listeners to a glass pane, make it the container's glass pane
    this.glassPanel=new GlassPanel(this);
    glassPanel.addMouseListener(new MouseBlocker(this));
    glassPanel.addMouseMotionListener(new CursorUpdater(this));
    glassPanel.addKeyListener(new KeyBlocker(this));
    // This replaces any glass pane the container already had.
    rootPane.setGlassPane(glassPanel);
  }

  public void addPassThrough(JComponent c) {
	  passThroughComponents.add(c);
  }
  
  public void setBlocked(boolean b) {
    setBlocked(b, true);
  }

  /**
   * If blocked, activates glass pane and changes cursor (mouseMoved event will picks up the cursor change).
   */
  public void setBlocked(boolean b, final boolean focusable) {

    // Swing components must be changed on the EDT, so the change is queued there from any thread.
    EdtUtils.runOnEdt(new SetBlockingTask(this,b,focusable));
  }

  final void applyBlocked(boolean b, boolean focusable) {

    if (b) {
      rootComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      glassPanel.setVisible(true);
      glassPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // to bypass all key press listeners, we need the glass pane to have focus
      glassPanel.requestFocus();
    }
    else {
      glassPanel.setCursor(Cursor.getDefaultCursor());
      glassPanel.setVisible(false);
      rootComponent.setCursor(Cursor.getDefaultCursor());
      // Gives focus back to the frame, because the hidden glass pane would otherwise keep it.
      rootComponent.requestFocus();
    }
  }

  /**
   * Intercepts events which should be forwarded to pass through components.
   *
   * @return boolean whether or not we handled the event
   */
  synchronized boolean forwardEvent(MouseEvent theEvent) {

    boolean eventHandled=false;
    boolean onMenuBar=false;
    Component deepest= null;
    
    // Obtain mouse events location on the hosting frame
    Point point = theEvent.getPoint();

    // check the components inside of the host frames content pane
    Container deepsearcher= rootPane.getContentPane();
    // A negative y in content-pane coordinates means the point lies above the content, over the
    // menu bar.
    Point isInPt = SwingUtilities.convertPoint(glassPanel,point,rootPane.getContentPane());

    int id = theEvent.getID();
    // check the menu bar
    if (isInPt.y < 0  && menuBar != null) {
      onMenuBar = true;
      deepsearcher= menuBar;
      isInPt = SwingUtilities.convertPoint(glassPanel,point, menuBar);
    }

    // Search down to the find which component we should forward the event to
    deepest= SwingUtilities.getDeepestComponentAt(deepsearcher, isInPt.x,isInPt.y );
    if (deepest == null)
       return false ;

    // Submit the found component if it is one of the designated buttons
    JComponent componentToForwardTo=null;
    // Menu-bar hits are never forwarded, even if a menu item was registered as a pass-through.
    for (Iterator iter=passThroughComponents.iterator();iter.hasNext() && !onMenuBar; ) {
      JComponent passThroughComponent = (JComponent)iter.next();
      // Only an exact match on the deepest component counts. A click on a child inside a
      // registered component is not forwarded.
      if (deepest.equals(passThroughComponent)) {
        componentToForwardTo=passThroughComponent;
        break;
      }
    }

    // If we found a button that needs to process the event
    if (componentToForwardTo!=null) {
      Point trueInPoint = SwingUtilities.convertPoint(glassPanel,point, componentToForwardTo);

      // Prepare to forward the event
      MouseEvent destinationEvent = new MouseEvent(componentToForwardTo,
                                              id,
                                              theEvent.getWhen(),
                                              theEvent.getModifiers(),
                                              trueInPoint.x,
                                              trueInPoint.y,
                                              theEvent.getClickCount(),
                                              SwingUtilities.isRightMouseButton(theEvent));
      // The event is dispatched even to a disabled component, but it is reported as handled only
      // when the component is enabled.
      componentToForwardTo.dispatchEvent(destinationEvent);
      if (componentToForwardTo.isEnabled()) {
          eventHandled=true;
      }
    }

    return eventHandled;
  }

} // End of  class BlockingGlassPane ~
