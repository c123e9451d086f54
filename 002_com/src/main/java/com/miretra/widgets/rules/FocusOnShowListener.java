package com.miretra.widgets.rules;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Gives the editor's focus field the keyboard focus each time the field becomes visible, for
 * example when the dialog that holds the editor is shown.
 */
class FocusOnShowListener implements AncestorListener {

	private final TwoPatternEditor editor;

	FocusOnShowListener(TwoPatternEditor editor) {
		this.editor = editor;
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// Later, so the window that has just been shown can take the focus first.
		SwingUtilities.invokeLater(() -> editor.focusField.requestFocusInWindow());
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}
}
