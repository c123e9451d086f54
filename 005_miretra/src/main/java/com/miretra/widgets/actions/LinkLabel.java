/*
 * Shows a caption as an HTML label styled as a link. When active it is blue and underlined with a
 * hand cursor; when inactive it is grey and italic with the default cursor. The label is its own
 * mouse listener: a single left click while active sends an ActionEvent, whose command is the
 * caption, to each registered listener in registration order. The Action constructor uses the
 * action's name as the caption, adds the action as a listener, and tracks its enabled state.
 */
package com.miretra.widgets.actions;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 *  Displays a caption as a hyperlink and allows
 *  ActionListeners to respond to it being clicked
 *
 */
public class LinkLabel extends JLabel implements MouseListener {
  private final List listeners = new ArrayList();
  private String caption;
  private boolean active = true;


  public LinkLabel(String caption) {
    this.setCaption(caption);
    this.addMouseListener(this);
  }

  public LinkLabel(final Action action) {
    this((String) action.getValue(Action.NAME));

    this.setActive(action.isEnabled());
    addActionListener(action);

    // Any property change, not only enabled, re-reads isEnabled, so the label's active state
    // follows the action.
    action.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
          setActive(action.isEnabled());
        }
      });
  }

  public LinkLabel(Action action, String toolTip) {
    this(action);
    this.setToolTipText(toolTip);
  }

  public void addActionListener(ActionListener l) {
    listeners.add(l);
  }

  public void removeActionListener(ActionListener l) {
    listeners.remove(l);
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
    updateDisplay();
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
    updateDisplay();
  }

  /**
   * Both setters call this, so text, colour and cursor are rebuilt whenever the caption or the
   * active state changes.
   */
  private void updateDisplay() {
    if (active) {
      setForeground(Color.BLUE);
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      setText("<html><u>" + this.caption);
    } else {
      setForeground(Color.GRAY);
      setCursor(Cursor.getDefaultCursor());
      setText("<html><i>" + this.caption + "</i>");
    }
  }

  public void mouseClicked(MouseEvent e) {
    // The click count must be 1, so the second click of a double-click does not fire the listeners
    // again.
    if (active
        && e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e)) {

      ActionEvent ev = new ActionEvent(this,
          ActionEvent.ACTION_PERFORMED,
          caption);

      for (int i = 0; i < listeners.size(); i++) {
        ((ActionListener) listeners.get(i)).actionPerformed(ev);
      }
    }
  }

  // unused MouseListener methods
  public void mouseReleased(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}


}
