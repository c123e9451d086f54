/*
 * Moves the one selected row up a place. It is enabled only for a single selected row that is not
 * the first.
 */
package com.miretra.lang.cli;

class MoveUpAction extends SelectionAction {

  MoveUpAction(AssemblyListPanel parent) {
    super(parent, "Move up");
    setEnabled(false);
  }

  @Override
  void updateEnabled(int[] selection, int count) {
    setEnabled(selection.length == 1 && selection[0] > 0);
  }

  @Override
  void performAction() {
    owner.model.move(true);
  }

}
