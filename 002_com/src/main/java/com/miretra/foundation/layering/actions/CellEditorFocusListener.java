/*
 * Ends an edit without committing when the editor's text field loses focus, by closing the dialog
 * and detaching its listeners.
 */
package com.miretra.foundation.layering.actions;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CellEditorFocusListener extends FocusAdapter {
  final CellEditor editor;

  CellEditorFocusListener(CellEditor editor) {
    this.editor = editor;
  }

  public void focusLost(FocusEvent e) {
    editor.dialog.dispose();
    editor.removeListeners();
  }
}
