/*
 * Moves the one selected row down a place. It is enabled only for a single selected row that is
 * not the last, such as row 2 of 4.
 */
package com.miretra.lang.cli;

class MoveDownAction extends SelectionAction {

  MoveDownAction(AssemblyListPanel parent) {
    super(parent, "Move down");
    setEnabled(false);
  }

  @Override
  void updateEnabled(int[] selection, int count) {
    setEnabled(selection.length == 1 && selection[0] < count - 1);
  }

  @Override
  void performAction() {
    owner.model.move(false);
  }

}
