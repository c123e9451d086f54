package com.miretra.widgets.ui;

import com.miretra.util.properties.Options;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.TextArea;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Constructs error messages for display in modal dialogs, efficiently assembling
 * multi-part error messages
 */
public class Messages {

	public static final int TYPE_INFO = JOptionPane.INFORMATION_MESSAGE;
	public static final int TYPE_WARNING = JOptionPane.WARNING_MESSAGE;
	/**
	 * Plain and question values are not JOptionPane constants and are not used by the dialogs
	 * here.
	 */
	public static final int TYPE_PLAIN = 4;
	public static final int TYPE_QUESTION = 8;
	
		
	/**
	 * Set in the result of askWithDontAskAgain when the user does not want to be
	 * asked again.
	 */
	public static final int FLAG_DONT_ASK_AGAIN = 1 << 6;

	/*
	 * Fields ---------------------------------------------------------------
	 */

	private String title = null;
	private Component parent = null;



	/*
	 * Constructors ---------------------------------------------------------
	 */

	public Messages() {
	}

	public Messages(String title, Component parent) {
		setTitle(title);
		setParent(parent);
	}

	/*
	 * API ---------------------------------------------------------
	 */

	public String getTitle() {
		return title;
	}

	public Component getParent() {
		return parent;
	}

	public void setTitle(String t) {
		title = t;
	}

	public void setParent(Component c) {
		parent = c;
	}

	/*
	 * Actions ---------------------------------------------------------
	 */

	/**
	 * Show the given message as information.
	 */
	public void showInfo(String s) {
		showMessage(s, null, false, TYPE_INFO);
	}

	/**
	 * Simpler way to show a customisable warning.
	 */
	public void showWarning(String s) {
		showMessage(s, null, false, TYPE_WARNING);
	}

	/**
	 * Error message without an exception.
	 */
	public void showError(String s) {
		showErrorWithCause(s, null);
	}

	/**
	 * Reports an error and also dumps stack trace
	 */
	public void showErrorWithCause(String s, Throwable t) {
		showMessage(s, t, false);
	}

	public void showFatal(String s) {
		showFatalError(s, (Throwable) null);
	}

	/**
	 * Reports a fatal error and dumps stack trace, terminating the VM
	 */
	public void showFatalError(String s, Throwable t) {
		showMessage(s, t, true);
	}

	/**
	 * Error message combining message and exception information.
	 */
	private void showMessage(String msg, Throwable t, boolean fatal) {
		showMessage(msg, t, fatal, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The message goes in a read-only 15 x 60 text area so that long or multi-line text is shown
	 * in full.
	 */
	private void showMessage(String msg, Throwable t, boolean fatal, int iconType) {
		StringBuffer full = new StringBuffer(msg);

		if (t != null) {
			full.append("\n\n");

			// Uses the exception's message when it has one, otherwise its string form.
			if (t.getMessage() != null) {
				full.append(t.getMessage());
			} else {
				full.append(t.toString());
			}
		}

		if (fatal) {
			full.append("\n\nThe application will be terminated");
		}

		final TextArea area = new TextArea(15, 60);
		area.setEditable(false);
		area.setText(full.toString()); // in case... at least a multi-line message would
										// appear
		JOptionPane.showMessageDialog(parent, area, title, iconType);

		// The stack trace is printed only after the user closes the dialog.
		if (t != null) {
			t.printStackTrace();
		}
		if (fatal) {
			// Exits with status 1 only for fatal messages, after the dialog has closed.
			System.exit(1); 
		}
	}

	private void noOp() {
	}

	/**
	 * Range of standard yes/no dialogs on question types.
	 */
	public boolean confirmYesNo(String question) {
		return JOptionPane.showConfirmDialog(parent, question, title,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * Returns true when the user cancels, not when they press OK.
	 */
	public boolean confirmOkCancel(String msg) {
		return JOptionPane.showConfirmDialog(parent, msg, title,
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION;
	}

	public int askYesNoCancel(String quest) {
		return askYesNoCancelWithTitle(quest, title);
	}

	/**
	 * Ask a yes/no/cancel question; returns the JOptionPane result code. The dialog
	 * always shows this object's title.
	 */
	public int askYesNoCancelWithTitle(String quest, String title) {
		return JOptionPane.showConfirmDialog(parent, quest, this.title,
				JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Returns 1 for yes and 2 for anything else, with FLAG_DONT_ASK_AGAIN added when the box is
	 * ticked: a ticked yes gives 65.
	 */
	public int askWithDontAskAgain(String quest) {
		JCheckBox checkBox = new JCheckBox("Don't ask me this again");
		checkBox.setBorder(BorderFactory.createEmptyBorder(30, 0, 30, 0));
		// wrap extra gap under checkbox,
		JPanel questionPanel = new JPanel(new BorderLayout());
		questionPanel.add(new JLabel(quest));
		questionPanel.add(checkBox, BorderLayout.SOUTH);
		// 1 for yes, 2 for no
		int out;
		// Centred on no parent, unlike the other dialogs here, which use the stored parent.
		if (JOptionPane.showConfirmDialog(null, questionPanel, title,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			out = 1;
		} else {
			out = 2;
		}
		if (checkBox.isSelected())
			out |= FLAG_DONT_ASK_AGAIN;

		return out;
	}

	/**
	 * Each uid is a flag under "dont-ask-me-this-again"; once it is set, the message is never
	 * shown again.
	 */
	public void showMessageUnlessDismissed(String message, Options options, String uid) {
		Options child = options.getOptions("dont-ask-me-this-again");
		if (!child.getBoolean(uid, false)) {
			JCheckBox checkBox = new JCheckBox("Don't tell me this again");
			checkBox.setBorder(BorderFactory.createEmptyBorder(30, 0, 30, 0));
			JPanel wrapper = new JPanel(new BorderLayout());
			wrapper.add(new JLabel(message));
			wrapper.add(checkBox, BorderLayout.SOUTH);
			JOptionPane.showMessageDialog(parent, wrapper, title,
					JOptionPane.INFORMATION_MESSAGE);
			if (checkBox.isSelected()) {
				child.setBoolean(uid, true);
			}
		}
	}
}
