package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.EdgeSource;
import com.miretra.foundation.hiView.ViewDefinition;

/**
 * Supplies the renderer and the trees and view definitions that layout works against.
 */
public interface LayoutContext {

  public EdgeSource getTree();
  
  public EdgeSource getTreeFor(boolean clusterTree);
  
  public PatternRenderer getModel();

  public ViewDefinition getRootView();

  public ViewDefinition getFullView();

  public ViewDefinition getCurrentView();

  public boolean isVisible(ViewDefinition currentView);

  public EdgeSource getRootTree();

}
