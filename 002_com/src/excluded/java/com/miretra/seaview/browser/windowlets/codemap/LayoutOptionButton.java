/*
 * Radio button for one LayoutOption, labelled as two HTML lines, the title above the description.
 * Clicking it stores the option as the panel's selected option, enables the panel's tidy checkbox
 * only when the option allows tidying, then calls the panel's updateState.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/**
 * A button for choosing between layout options.
 *
 */
final class LayoutOptionButton extends JRadioButton implements ActionListener {

	private LayoutOption option = null;

	final NewModelPanel panel;

	public LayoutOptionButton(NewModelPanel panel, LayoutOption option) {
		super(new StringBuilder("<html>").append(option.title).append("<br>").append(option.description).toString());

		this.panel = panel;
		this.option = option;

		setVerticalTextPosition(JRadioButton.TOP);

		addActionListener(this);
	}

	public boolean hasFocus() {
		return false;
	}

	public void actionPerformed(ActionEvent event) {
		panel.selectedOption = option;
		panel.flatten.setEnabled(option.tidyAllowed);
		panel.updateState();
	}

}
