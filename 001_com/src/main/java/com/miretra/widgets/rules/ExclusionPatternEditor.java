/*
 * Edits a one-field rule through a single input dialog pre-filled with the entry's current input.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleEntry;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExclusionPatternEditor extends BaseRuleEditor {

	public ExclusionPatternEditor(com.miretra.util.pattern.RuleFormat model) {
		super(model);
	}

	public boolean edit(RuleEntry entry, String dialogTitle, Component owner) {
		String userInput = (String)JOptionPane
				.showInputDialog(
							 owner,
							 "<html>Please enter the pattern for the items you wish to exclude: "
									 + "<br><br><small>* = one or more tokens (or characters)"
									 + "<br>? = one token (or character)"
									 + "<br>! = negate (entire pattern only)"
									 + "<br><br>",
							 dialogTitle, 
							 JOptionPane.PLAIN_MESSAGE, 
							 null, 
							 null, 
							 entry.getInput());

		// A null result means the dialog was cancelled, so false is returned and the entry is left
		// untouched.
		if (userInput != null) {
			entry.setInput(userInput);

			if (entry.getError() == null)
				return true;
			else {
			JOptionPane.showMessageDialog(
					owner,
					"Invalid pattern\n\n" + entry.getError().getMessage(),
					dialogTitle,
					JOptionPane.ERROR_MESSAGE,
					null);
			// On an invalid pattern the error is shown and the editor calls itself again, until
			// the input is valid or the dialog is cancelled.
			return edit(entry, dialogTitle, owner);
			}
		} else
			return false;

	}

}
