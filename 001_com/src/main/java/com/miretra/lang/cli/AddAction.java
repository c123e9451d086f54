/*
 * Action for the Add button: lets the user pick files, then starts a background scan whose results
 * the panel adds to the list.
 */
package com.miretra.lang.cli;

import com.miretra.widgets.DialogHelper;

import java.io.File;

class AddAction extends SelectionAction {

  AddAction(AssemblyListPanel parent) {
    super(parent, "Add...");
  }

  /**
   * Left empty, so the selection never disables Add.
   */
  @Override
  void updateEnabled(int[] selection, int count) {
  }

  @Override
  void performAction() {
    File[] chosen = owner.addChooser.chooseFiles(DialogHelper.getFrame(owner.list), "Assembly selection");
    if (chosen != null) {
      new AssemblyScanTask(owner, chosen).start();
    }
  }

}
