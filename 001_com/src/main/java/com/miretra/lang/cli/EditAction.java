/*
 * Opens the edit chooser for the selected row, and is enabled only when exactly one row is
 * selected.
 */
package com.miretra.lang.cli;

class EditAction extends SelectionAction {

  EditAction(AssemblyListPanel parent) {
    super(parent, "Edit...");
    setEnabled(false);
  }

  @Override
  void updateEnabled(int[] selection, int count) {
    setEnabled(selection.length == 1);
  }

  @Override
  void performAction() {
    owner.modifyAssembly(owner.list.getSelectedIndex());
  }

}
