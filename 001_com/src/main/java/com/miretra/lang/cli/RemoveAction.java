/*
 * Removes all selected rows, and is enabled whenever at least one row is selected.
 */
package com.miretra.lang.cli;

class RemoveAction extends SelectionAction {

  RemoveAction(AssemblyListPanel parent) {
    super(parent, "Remove");
    setEnabled(false);
  }

  @Override
  void updateEnabled(int[] selection, int count) {
    setEnabled(selection.length > 0);
  }

  @Override
  void performAction() {
    owner.model.removeSelected();
  }

}
