/*
 * Radio button whose HTML label shows the bold name above a smaller description, and which never
 * reports keyboard focus.
 */
package com.miretra.tools.build;

import javax.swing.JRadioButton;

public class OptionRadioButton extends JRadioButton {
	public OptionRadioButton(String name, String description, boolean b) {
		super("<html><b>" + name + "</b>" + "<br>" + "<font size='3'>"
				+ description, b);
		this.setVerticalTextPosition(TOP);
	}

	@Override
	public boolean hasFocus() {
		return false;
	}
}
