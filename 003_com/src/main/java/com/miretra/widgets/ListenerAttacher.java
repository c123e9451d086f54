package com.miretra.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;

/**
 * A ListenerAttacher attaches and detaches itself as a mouse listener to all objects contained in a Container. As components are
 * added to a container, the attacher automatically adds itself to those components.
 */
public class ListenerAttacher implements MouseListener, ContainerListener, ComponentListener {

  /**
   * An object implementing ListenerHost decides itself how the ListenerAttacher is attached and detached: the attacher is not
   * added to the host directly, but the host is asked to detach and re-attach it.
   */
  public interface ListenerHost {

    /**
     * Called before attachTo so that a host receiving the attacher twice still ends up with one
     * registration.
     */
    void detachFrom(ListenerAttacher listener);

    void attachTo(ListenerAttacher listener);
  }

  /**
   * Attaches this ListenerAttacher to the Component, recursively adding itself to all sub-components of that Component.
   */
  public void attachListeners(Component c)
  {

    // A ListenerHost takes over entirely: the attacher never recurses into a host's children
    // itself.
    if (c instanceof ListenerHost) {
      ((ListenerHost) c).detachFrom(this);
      ((ListenerHost) c).attachTo(this);
    } else {

      // remove actions to prevent incidents of double-listening
      c.removeMouseListener(this);
      // Removing before adding keeps at most one registration per component, however often
      // attachListeners runs on the same tree.
      c.removeComponentListener(this);

      // add actions
      c.addMouseListener(this);
      c.addComponentListener(this);

      // Containers also get the container listener, so children added later are attached through
      // componentAdded.
      if (c instanceof Container) {

        Container cont = ((Container) c);
        cont.removeContainerListener(this);
        cont.addContainerListener(this);

        // add each sub-container
        for (int i = 0; i < cont.getComponentCount(); i++)
          attachListeners(cont.getComponent(i));

      }

    }

  }

  /**
   * Detaches this ListenerAttacher, removing itself as a listener to all contained sub-components.
   */
  public void detachListeners(Component c)
  {

    // A JScrollPane and everything inside it are left attached on detach, including when one is
    // removed or hidden.
    if ((c instanceof JScrollPane)) return;

    // remove actions
    c.removeMouseListener(this);
    c.removeComponentListener(this);

    // Mirrors attachListeners: the container listener is removed first, then the children are
    // detached recursively.
    if (c instanceof Container) {

      Container cont = ((Container) c);
      cont.removeContainerListener(this);

      for (int i = 0; i < cont.getComponentCount(); i++)
        detachListeners(cont.getComponent(i));

    }

  }

  /**
   * This method is to be overridden to implement mouse-click specific functionality.
   */
  public void mouseClicked(MouseEvent e)
  {
  }

  /**
   * This method is to be overridden to implement mouse-press specific functionality.
   */
  public void mousePressed(MouseEvent e)
  {
  }

  /**
   * This method is to be overridden to implement mouse-release specific functionality.
   */
  public void mouseReleased(MouseEvent e)
  {
  }

  /**
   * This method is to be overridden to implement mouse-enter specific functionality.
   */
  public void mouseEntered(MouseEvent e)
  {
  }

  /**
   * This method is to be overridden to implement mouse-exit specific functionality.
   */
  public void mouseExited(MouseEvent e)
  {
  }

  /**
   * When a component is added, attach this ListenerAttacher to all sub-components.
   */
  public final void componentAdded(ContainerEvent e)
  {
    // Attaches to the added child and, recursively, to its own descendants.
    attachListeners(e.getComponent());
  }

  /**
   * When a component is removed, detach this ListenerAttacher from all sub-components.
   */
  public final void componentRemoved(ContainerEvent e)
  {
    detachListeners(e.getChild());
  }

  /**
   * When a component is re-shown, re-attach this ListenerAttacher.
   */
  public final void componentShown(ComponentEvent e)
  {
    // Show and hide fire on the component this attacher listens to, so a hidden subtree stops
    // receiving mouse events until it is shown again.
    attachListeners(e.getComponent());
  }

  /**
   * When a component is hidden, detach this ListenerAttacher.
   */
  public final void componentHidden(ComponentEvent e)
  {
    detachListeners(e.getComponent());
    // keep the component listener, so the show event still arrives
    e.getComponent().removeComponentListener(this);
    e.getComponent().addComponentListener(this);
  }

  public final void componentResized(ComponentEvent e)
  {
  }

  public final void componentMoved(ComponentEvent e)
  {
  }

}
