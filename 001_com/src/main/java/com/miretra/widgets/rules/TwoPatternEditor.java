/*
 * Edits a rule with an input and an output pattern in a confirm dialog whose form holds two
 * labelled text fields and help text. The form is built on the first edit and reused. Each edit
 * loads the entry into the fields, copies them back on OK, and repeats until the entry reports no
 * error or the user cancels.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.PatternException;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.pattern.UnmatchedVariableException;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class TwoPatternEditor extends BaseRuleEditor {

	private Box form;

	/**
	 * Index 0 holds the input pattern and index 1 the output pattern; labels follows the same
	 * order.
	 */
	protected final JTextField[] inputFields = new JTextField[2];

	protected final JLabel[] labels = new JLabel[2];

	final JComponent focusField;

	public TwoPatternEditor(RuleFormat model) {
		super(model);

		labels[0] = new JLabel("<html>" + model.getInputLabel() + ":");
		labels[1] = new JLabel("<html>" + model.getOutputLabel() + ":");
	
		for (int i = 0; i < inputFields.length; i++) {
			inputFields[i] = new JTextField(40);
		}

		focusField = inputFields[0];

		focusField.addAncestorListener(new FocusOnShowListener(this));

	}

	protected Box buildForm() {
		  Box b = Box.createVerticalBox();
		  b.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		  WizardPanel.addRow(b, new Object[] { labels[0] }, 5);
		  WizardPanel.addRow(b, new Object[] { inputFields[0] }, 20);

		  WizardPanel.addRow(b, new Object[] { labels[1] }, 5);
		  WizardPanel.addRow(b, new Object[] { inputFields[1] }, 20);

		  WizardPanel.addRow(b, new Object[] { getFullHelpText() }, 0);

		  return b;
	  }

	public boolean edit(RuleEntry entry, String dialogTitle, Component owner) {
		if (form == null)
			form = buildForm();

		// The fields are reloaded on every call because the same form, with the same fields, is
		// reused between edits.
		inputFields[0].setText(entry.getInput());
		inputFields[1].setText(entry.getOutput());

		// Cancelling or closing the dialog returns false without copying anything into the entry.
		if (JOptionPane.showConfirmDialog(owner, form, dialogTitle,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {

			copyInputsTo(entry);

			if (entry.getError() == null)
				return true;
			else {

				// Errors of any other type keep this generic message with the error's own text.
				String msg = "Invalid pattern\n\n" + entry.getError().getMessage();

				if (entry.getError() instanceof PatternException)
					msg = "<html><b>Invalid rule</b><br><br>"
							+ "Unable to associate all the wildcards in the output pattern with their "
							+ "<br>correspondents in the input pattern!";
				else if (entry.getError() instanceof UnmatchedVariableException)
					msg = "<html><b>Invalid rule pair</b><br><br>"
							+ "There is at least one named variable (in the form '{varname}') that exists "
							+ "<br>in the second pattern but not the first, or vice versa!";

				JOptionPane.showMessageDialog(owner, msg, dialogTitle,
						JOptionPane.ERROR_MESSAGE, null);
				// Each retry reopens the same dialog from the entry's current values, until the
				// input is valid or the user cancels.
				return edit(entry, dialogTitle, owner);
			}
		} else
			return false;
	}

	protected String getInputText() {
		return inputFields[0].getText();
	}

	protected String getOutputText() {
		return inputFields[1].getText();
	}

	/**
	 * Subclasses can override this to change how the field text is written onto the entry.
	 */
	protected void copyInputsTo(RuleEntry entry) {
		entry.setInput(getInputText());
		entry.setOutput(getOutputText());
	}

	public JLabel getLabel(int i) {
		return labels[i];
	}

	public String getHelpText() {
		return "<html><small>"
				+ "<b>Syntax:</b>"
				+ "<br>* = one or more tokens (or characters)"
				+ "<br>? = one token (or character)"
				+ "<br><b>Output patterns only:</b>"
				+ "<br>{1} = first wildcard, {2} = second wildcard, etc.";
	}

	/**
	 * A null format name adds nothing. Otherwise the name follows on its own line, so a name N
	 * yields getHelpText() + "<br>N".
	 */
	public String getFullHelpText() {
		return getHelpText()
				+ (model.getName() == null ? "" : "<br>" + model.getName());
	}
}
