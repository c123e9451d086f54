/*
 * Supplies a drag source with the component to watch and the node currently selected.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import com.miretra.foundation.hiView.HiViewNode;

import java.awt.Component;

public interface DragSourceHost {

  public HiViewNode getSelectedNode();
  
  public Component getComponent();
  
}
