/*
 * Runnable that refills the model combo from the proxy factory's set list, selects the list's
 * selected set and sets the share toggle from it. The toolbar is detached as combo listener while
 * items change. The finally block reattaches it and enables the controls even if the rebuild
 * throws. When the list is empty, a "Default" set is created but not added to the combo.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructureSetList;
import com.miretra.foundation.restructuring.plan.RestructuringPlan;

class RebuildModelListTask
  implements Runnable
{
  RebuildModelListTask(CodemapToolbar owner)
  {
    this.owner = owner;
  }

  final CodemapToolbar owner;
  public void run() {
    try {
      this.owner.modelCombo.removeActionListener(this.owner);
      this.owner.modelCombo.removeAllItems();

      RestructureSetList set = this.owner.browser.getProxyFactory().getRestructureSets();

      this.owner.browser.getProxyFactory().setContext(this.owner.browser.getProxyFactory().getContext());

      if (set.size() != 0) {
        for (int i = 0; i < set.size(); i++) {
          RestructuringPlan al = set.getSet(i);
          this.owner.modelCombo.addItem(al);
        }

        this.owner.modelCombo.setSelectedItem(this.owner.browser.getProxyFactory().getRestructureSets().getSelectedSet());

        // The toggle is on only when a selected set exists and that set is shared.
        if ((this.owner.browser.getProxyFactory().getRestructureSets().hasSelectedSet()) && (this.owner.browser.getProxyFactory().getRestructureSets().getSelectedSet().isShared()))
          this.owner.toolbarToggle.setSelected(true);
        else
          this.owner.toolbarToggle.setSelected(false);
      }
      else {
        this.owner.browser.getProxyFactory().getRestructureSets().newSet("Default");
      }
    }
    finally {
      this.owner.modelCombo.addActionListener(this.owner);
      CodemapToolbar.setControlsEnabled(this.owner, true);
    }
  }
}
