package com.miretra.seaview.browser.common.tree;

import com.miretra.foundation.hinode.Relationship;

import java.awt.event.MouseListener;

import javax.swing.JComponent;

public interface BrowserPanel {

  /**
   * Returns the swing component for this view
   */
  public abstract JComponent getComponent();

  /**
   * Sets the relation to be browsed.
   * 
   * @param relation
   */
  public abstract void setRelation(Relationship relation);
  
  /**
   * Attaches the listener to the inner trees or table rather than to the component returned by
   * getComponent.
   */
  public abstract void addMouseListener2(MouseListener listener);

}
