package com.miretra.widgets.rules;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Gives the editor's focus field the keyboard focus each time the field becomes visible, for
 * example when the dialog that holds the editor is shown.
 */
class FocusOnShowListener implements AncestorListener {

	private final JComponent field;

	/**
	 * The field is read once, here, so the editor must have set its focus field before this
	 * listener is built.
	 */
	FocusOnShowListener(TwoPatternEditor editor) {
		this.field = editor.focusField;
	}

	/**
	 * Same as above for the other editor type, whose focus field has a different name.
	 */
	FocusOnShowListener(RulePairEditor editor) {
		this.field = editor.initialFocus;
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// Later, so the window that has just been shown can take the focus first.
		SwingUtilities.invokeLater(() -> field.requestFocusInWindow());
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}
}
