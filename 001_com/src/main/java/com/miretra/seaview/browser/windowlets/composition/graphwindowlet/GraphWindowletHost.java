/*
 * Callbacks a graph view uses on its window: reset, select a node, read the current subject and
 * refresh.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.hinode.HiNode;

/**
 * Host of a graph view.
 */
public interface GraphWindowletHost {

  public void reset();

  public void select(HiNode node);

  public Partition getSubject();

  void refresh();
  
}
