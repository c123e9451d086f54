/*
 * Runnable that makes the given plan the active set, sets the share toggle from the selected set,
 * and then sets the proxy factory's modified flag.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;

class SelectionSyncTask
  implements Runnable
{
  SelectionSyncTask(CodemapToolbar owner, RestructuringPlan actionList)
  {
    this.owner = owner;
    this.actionList = actionList;
  }

  final CodemapToolbar owner;
  private final RestructuringPlan actionList;

  public void run()
  {
    boolean selectionChanged = this.owner.browser.getProxyFactory().getRestructureSets().activateSet(this.actionList);

    // the list is always treated as changed, so the checks below never apply
    selectionChanged |= true;

    // The toggle is on only when a selected set exists and that set is shared, whatever
    // activateSet returned.
    if ((this.owner.browser.getProxyFactory().getRestructureSets().hasSelectedSet()) && (this.owner.browser.getProxyFactory().getRestructureSets().getSelectedSet().isShared()))
      this.owner.toolbarToggle.setSelected(true);
    else {
      this.owner.toolbarToggle.setSelected(false);
    }
    if (!selectionChanged) {
      selectionChanged = (!this.actionList.isEmpty()) || (this.owner.browser.getProject().hasHiddenItems());
    }
    // The flag passed here is also what decides whether a CodemapDataNode is enqueued below.
    this.owner.browser.getProxyFactory().setModified(selectionChanged);

    if (!selectionChanged)
      this.owner.browser.getRegionalController().enqueue(new CodemapDataNode(this));
  }
}
