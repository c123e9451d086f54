package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.hinode.Relationship;

import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * A panel that displays a relation through a single view component.
 */
public interface EdgePanel {

  public void setRelation(Relationship relation);

  public JComponent getView2();

  /**
   * Methods like this are needed to respond to mouse events on an inner component
   */
  public void addMouseListener2(MouseListener mouseListener);
}
