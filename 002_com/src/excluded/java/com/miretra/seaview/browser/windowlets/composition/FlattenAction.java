/*
 * Toggle handler that puts the module filter on the breakout's tree group when selected and
 * removes it when cleared, then redisplays any current relationship through a new graph status
 * thread.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.widgets.action.SelectableHandler;

import javax.swing.Action;

class FlattenAction extends SelectableHandler {

  FlattenAction(DependencyBreakoutWindowlet d) {
    this.owner = d;
  }

  @Override
  public void selectionChanged(Action action, boolean state) {

    NodeFilter nodeFilter = state ? owner.moduleFilter : null;
    owner.tree.setFilter(nodeFilter, false);

    if (owner.tree.getRelationship() != null) {
      new GraphStatusThread(owner, owner.tree.getRelationship());
    }
  }

  final DependencyBreakoutWindowlet owner;
}
