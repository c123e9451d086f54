/*
 * Pairs a text field holding a path with a "..." button. The button's listener calls browse, which
 * hands the typed path to the picker, opens it and writes any chosen file back into the field.
 * Every edit to the field's document, whether typed or set through setText or browse, reaches the
 * registered change listeners through fireChangeEvent. getFile reads the field rather than the
 * picker, so the typed text is the panel's value.
 */
package com.miretra.widgets.dialogs;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>
 * Title: File Picker
 * </p>
 * <p>
 * Description: Combines a text field containing the filename text with a button
 * that browses for a file using a FilePicker.
 * </p>
 * 
 */
public class FilePickerPanel extends JPanel implements DocumentListener {
	protected final FilePicker picker;

	protected final JTextField textField;

	protected final JButton browseButton;

	/**
	 * Listeners are called in the order they were added, and one added twice is notified twice.
	 */
	private final List changeListeners = new ArrayList();

	private String title = null;

	@SuppressWarnings("unused")
	private boolean selectionOnly = false;

	public FilePickerPanel(FilePicker picker) {
		super(new GridLayout(1, 1));

		this.picker = picker;

		textField = new JTextField(40);

		browseButton = new JButton("...");
		browseButton.addActionListener(new BrowseButtonListener(this));

		// The button is held to its preferred size and the field to the button's height, so only
		// the field's width, from 100 to 1000 pixels, can vary.
		browseButton.setMaximumSize(browseButton.getPreferredSize());
		browseButton.setMinimumSize(browseButton.getPreferredSize());
		textField.setMaximumSize(new Dimension(1000, browseButton.getPreferredSize().height));
		textField.setMinimumSize(new Dimension(100, browseButton.getPreferredSize().height));

		Box box = Box.createHorizontalBox();
		box.add(textField);
		box.add(Box.createHorizontalStrut(10));
		box.add(browseButton);

		add(box);

		textField.getDocument().addDocumentListener(this);

		// Shows the picker's initial file if it has one; otherwise the field stays empty.
		refreshText();
	}

	public void refreshText() {
		if (picker.getFile() != null)
			textField.setText(picker.getFile().getAbsolutePath());
	}

	public void addChangeListener(ChangeListener listener) {
		this.changeListeners.add(listener);
	}

	public void fireChangeEvent() {
		ChangeEvent e = new ChangeEvent(this);
		for (int i = 0; i < changeListeners.size(); i++)
			((ChangeListener) changeListeners.get(i)).stateChanged(e);
	}

	protected void browse() {
		
		FilePicker filePicker = picker;
		try {
			// Hands the typed path to the picker first so browsing starts from it; an exception
			// here is swallowed and browsing goes ahead anyway.
			File file = new File(textField.getText());
			filePicker.setFile(file);
		}
		
		// a bad path is ignored
		catch (Exception e) { }	
		File file = filePicker.browse(browseButton, title);
		// A null result leaves the text as it was.
		if (file != null)
			textField.setText(file.getAbsolutePath());
	}

	final public void setTitle(String title) {
		this.title = title;
	}

	final public FilePicker getPicker() {
		return picker;
	}

	public void setText(String s) {
		textField.setText(s);
	}

	final public File getFile() {
		try {
			// Whitespace-only text counts as empty, e.g. "   " gives null while " a.txt " gives
			// the file a.txt.
			String s = textField.getText().trim();

			if (s.length() > 0)
				return new File(s);
			else
				return null;
		}

		catch (Exception e) {
			return null;
		}
	}

	final public void setEnabled(boolean enabled) {
		browseButton.setEnabled(enabled);
		textField.setEnabled(enabled);
	}

	final public boolean isEnabled() {
		// Reads only the button, which setEnabled keeps in step with the field.
		return browseButton.isEnabled();
	}

	public void changedUpdate(DocumentEvent e) {
		fireChangeEvent();
	}

	public void insertUpdate(DocumentEvent e) {
		fireChangeEvent();
	}

	public void removeUpdate(DocumentEvent e) {
		fireChangeEvent();
	}

	/**
	 * @param selectionOnly The selectionOnly to set.
	 */
	public void setSelectionOnly(boolean selectionOnly) {
		this.selectionOnly = selectionOnly;
	}

}
