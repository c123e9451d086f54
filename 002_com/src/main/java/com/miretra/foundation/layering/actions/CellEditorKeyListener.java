/*
 * Handles keys in the editor's text field. Enter commits the text, then closes the dialog and
 * detaches the listeners; Escape closes without committing. Other keys pass through untouched.
 */
package com.miretra.foundation.layering.actions;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CellEditorKeyListener extends KeyAdapter {
  final CellEditor editor;

  CellEditorKeyListener(CellEditor editor) {
    this.editor = editor;
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      editor.dialog.dispose();
      editor.removeListeners();
    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      editor.commitEdit(editor.textField.getText());
      editor.dialog.dispose();
      editor.removeListeners();
    }
  }
}
