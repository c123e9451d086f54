package com.miretra.widgets.rules;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Provides a pre-built button with an embedded action.
 * Helpful for Actions used frequently with toolbars.
 */
public abstract class ButtonAction extends AbstractAction {

	private JButton b;

	public ButtonAction(String name) {
		super(name);
	}

	public ButtonAction(String name, Icon icon) {
		super(name, icon);
	}

	public JButton getButton() {
		// Built on first call; the same button is returned every time after.
		if (b == null) {
			b = new JButton(this);
		}
		return b;
	}
}
