/*
 * Base for the list buttons. Each instance registers itself on the panel's list, recomputes its
 * enabled state from the selected indices and the row count, and runs performAction when clicked.
 */
package com.miretra.lang.cli;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class SelectionAction extends AbstractAction implements ListSelectionListener {

  final AssemblyListPanel owner;

  SelectionAction(AssemblyListPanel owner, String label) {
    super(label);
    this.owner = owner;
    owner.list.addListSelectionListener(this);
  }

  abstract void performAction();

  @Override
  public final void actionPerformed(ActionEvent e) {
    performAction();
  }

  abstract void updateEnabled(int[] selection, int count);

  @Override
  public final void valueChanged(ListSelectionEvent lse) {
    // Skips events while the selection is still changing, so the enabled state is set once the
    // selection settles.
    if (!lse.getValueIsAdjusting() == true) {
      updateEnabled(owner.list.getSelectedIndices(),
          owner.list.getModel().getSize());
    }
  }

}
