/*
 * Cancels an edit when the mouse wheel turns over the canvas, closing the dialog and detaching the
 * editor's listeners without committing.
 */
package com.miretra.foundation.layering.actions;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

class CellEditorWheelHandler extends PBasicInputEventHandler {
  final CellEditor editor;

  CellEditorWheelHandler(CellEditor editor) {
    this.editor = editor;
  }

  public void mouseWheelRotated(PInputEvent event) {
    editor.dialog.dispose();
    editor.removeListeners();
  }
}
