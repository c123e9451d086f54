package com.miretra.seaview.browser.windowlets.diagrams.a;

import com.miretra.foundation.hinode.HiNode;

import java.awt.Component;

/**
 * Supplies the component and node that edge drags start from
 *
 */
public interface ViewerSite {

  
  /**
   * @return the swing handle on the viewer
   */
  public Component getComponent();
  
  /**
   * @return the current node of the viewer
   */
  public HiNode getNode();
  
}
