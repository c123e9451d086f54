/*
 * Handles DOM click events on page links by queueing a ClickTask on the Swing event thread, which
 * passes the string form of the event's current target to the welcome browser's command handling.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class LinkClickHandler implements EventListener {

  public PropertyChangeSupport changes = new PropertyChangeSupport(this);

  @Override
  public void handleEvent(Event ev) {
    try {
      String domEventType = ev.getCurrentTarget().toString();
      // invokeLater moves the work off the web engine's event thread; any exception here is
      // printed and the click is dropped.
      SwingUtilities.invokeLater(new ClickTask(this, domEventType));
    } catch (Exception e) {
    	e.printStackTrace();
    }
  }

}
