/*
 * Supplies a layout with its aggregator trees, the pattern renderer, and the root, full and
 * current model views, and reports whether a given view is visible.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.ModelProvider;

public interface LayoutContext {

  public Aggregator getTree();
  
  public Aggregator getTreeFor(boolean clusterTree);
  
  public PatternRenderer getModel();

  public ModelProvider getRootView();

  public ModelProvider getFullView();

  public ModelProvider getCurrentView();

  public boolean isVisible(ModelProvider currentView);

  public Aggregator getRootTree();

}
