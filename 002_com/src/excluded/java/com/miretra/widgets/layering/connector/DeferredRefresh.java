/*
 * Posted through invokeLater when the view still has running activities; it waits for the view to
 * go idle, then refreshes the listed edges.
 */
package com.miretra.widgets.layering.connector;

import java.util.List;

class DeferredRefresh implements Runnable
{
  final LayerLayout owner;
  DeferredRefresh(LayerLayout owner, List list)
  {
    this.owner = owner;
    this.list = list;
  }
  
  private final List list;
  
  @java.lang.Override
  public void run()
  {
    //wait for updates to finish
    owner.view.waitForIdle();

    //now refresh
    owner.refreshLinks(list);
  }
}
