/*
 * A panel that pairs a path text field with a "..." button laid out in one horizontal box. The
 * button runs browse, which seeds the FilePicker with the typed path, shows the picker's open or
 * save dialog and writes the chosen absolute path back into the field. Every document edit,
 * whether typed or set through setPath, browse or updateTextFromPicker, notifies the registered
 * ChangeListeners.
 */
package com.miretra.widgets.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
 * A text field holding a file path, together with a button to browse for it
 * with a FilePicker.
 */
public class FileChooserField extends JPanel implements DocumentListener {

	private final FilePicker picker;

	protected final JTextField textField;

	protected final JButton browseButton;

	private final List listeners = new ArrayList();

	private String title = null;

	private boolean updating = false;

	public FileChooserField(final FilePicker picker) {
		super(new GridLayout(1, 1));
		this.picker = picker;
		textField = new JTextField(40);

		browseButton = new JButton("...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse();
			}

		});
		browseButton.setMaximumSize(browseButton.getPreferredSize());
		browseButton.setMinimumSize(browseButton.getPreferredSize());
		// Both widgets are held to the button's preferred height, and the field may stretch
		// between 100 and 1000 pixels wide, so the button keeps its own size.
		textField.setMaximumSize(new Dimension(1000, browseButton.getPreferredSize().height));
		textField.setMinimumSize(new Dimension(100, browseButton.getPreferredSize().height));

		// tweak to arrest browse button from stretching
		Box lh = Box.createHorizontalBox();
		lh.add(textField);
		lh.add(Box.createHorizontalStrut(10));
		lh.add(browseButton);
		add(lh);

		textField.getDocument().addDocumentListener(this);

		// The document listener is already attached here, so this text change fires a change
		// event, but no listeners can have been added yet during construction.
		updateTextFromPicker();

	}

	// show the picker's last selected file, if any
	public void updateTextFromPicker() {
		if (picker.getSelectedFile() != null)
			textField.setText(picker.getSelectedFile().getAbsolutePath());
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	public void fireChangeEvent() {
		ChangeEvent ce = new ChangeEvent(this);

		// Listeners are called in the order they were added; a listener added twice is notified
		// twice, and removeChangeListener drops only one occurrence.
		for (int i = 0; i < listeners.size(); i++) {
			((ChangeListener) listeners.get(i)).stateChanged(ce);
		}
	}

	protected final void browse() {
		
		// start the picker from the path typed in the field
		try {
			// Empty or odd text still becomes a File; any exception is ignored, so the dialog
			// opens anyway.
			File f = new File(textField.getText());
			picker.setSelectedFile(f);
		} catch (Exception ex) {
			// ignore bad name
		}
		
		File temp = picker.saveFile(browseButton, title);
		
		// A null result means the dialog was cancelled, and the field keeps its text.
		if (temp != null) {
			textField.setText(temp.getAbsolutePath());
		}
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final FilePicker getPicker() {
		return picker;
	}

	public void setPath(String path) {
		textField.setText(path);
	}

	public final File getFile() {
		try {
			// Surrounding blanks are trimmed, so " /tmp/a.txt " gives the file "/tmp/a.txt", while
			// blank text gives null.
			String s = textField.getText().trim();
			if (s.length() <= 0)
				return null;
			return new File(s);
		} catch (Exception ex) {
			return null;
		}
	}

	public final void setEnabled(boolean e) {
		browseButton.setEnabled(e);
		textField.setEnabled(e);
	}

	/**
	 * Only the button is checked; setEnabled always changes the button and the field together.
	 */
	public final boolean isEnabled() {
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

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

}
