package com.miretra.widgets.table;

import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;

/**
 * Specialised action class for a CellEditorHost.
 * When the current content of the editor is valid this action is equivalent to:
 *  <pre>
 *         commitEdit();
 *         postActionEvent();
 *  </pre>
 * Otherwise the action event is only posted if the host allows the commit.
 */

class CommitEditAction extends AbstractAction {

  final CellEditorHost owner;
  
  CommitEditAction(CellEditorHost CellEditorHost_) {
    super();
    this.owner= CellEditorHost_ ;
  }

  public void actionPerformed(ActionEvent e) {
    // An invalid edit is posted only when the host allows the commit, and it is never committed.
    if (! owner.editor.isEditValid()) {
      if (owner.isCommitAllowed())
        owner.editor.postActionEvent();
    }
    else {
      // A ParseException skips postActionEvent, so a failed commit leaves the editor open.
      try {
      owner.editor.commitEdit();
      owner.editor.postActionEvent();
      } catch (ParseException e2) {;}
    }
  }  

}
