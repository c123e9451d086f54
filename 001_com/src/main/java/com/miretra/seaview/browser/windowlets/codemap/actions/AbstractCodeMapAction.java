/*
 * Minimal base for code-map actions that implements javax.swing.Action directly, with no
 * AbstractAction underneath. It keeps only an enabled flag and a list of property-change
 * listeners, stores no key/value properties, and leaves actionPerformed to subclasses. The
 * dispatcher and the canvas are handed to subclasses through protected fields, and the scroll and
 * rename subclasses pass null for the dispatcher.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.widgets.layering.actions.DiagramCanvas;
import com.miretra.widgets.layering.actions.ListenerDispatcher;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public abstract class AbstractCodeMapAction implements Action { 
    
  /**
   * Starts false, and subclasses that override isEnabled never read it.
   */
  private boolean enabled = false;
  
  protected ListenerDispatcher group;
  protected DiagramCanvas view;

  /**
   * Listeners are only stored; nothing here fires property changes, so setEnabled does not notify
   * them.
   */
  private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

  public AbstractCodeMapAction(ListenerDispatcher group, DiagramCanvas view) {
    
    this.group = group;
    this.view = view;
    
  }

  /**
   * No values are stored; always returns null.
   */
  @Override
  public Object getValue(String key) {
    return null;
  }

  /**
   * Values are ignored.
   */
  @Override
  public void putValue(String key, Object value) {
    // Not doing anything here
  }

  /**
   * @see javax.swing.Action#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    }

  /**
   * @see javax.swing.Action#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    return enabled;
    }

  /**
   * @see javax.swing.Action#addPropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    
    // The list does not check for duplicates, so adding a listener twice keeps two entries and one
    // remove drops only the first.
    listeners.add(listener);
    
  }

  /**
   * @see javax.swing.Action#removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    
    listeners.remove(listener);
    
  }
  
}
