/*
 * Runnable that empties the model combo and disables the toolbar controls. The toolbar is removed
 * as combo listener first, so clearing the items triggers no selection handling.
 */
package com.miretra.seaview.browser.windowlets.codemap;

class ClearModelListTask
  implements Runnable
{
  ClearModelListTask(CodemapToolbar owner)
  {
    this.owner = owner;
  }

  final CodemapToolbar owner;
  public void run() {
    this.owner.modelCombo.removeActionListener(this.owner);
    this.owner.modelCombo.removeAllItems();
    CodemapToolbar.setControlsEnabled(this.owner, false);
  }
}
