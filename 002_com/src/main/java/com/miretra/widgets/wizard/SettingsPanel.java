package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public abstract class SettingsPanel extends JPanel {

	/**
	 * Kept in registration order. A listener added twice is notified twice.
	 */
	private final List listeners = new ArrayList();
	private Icon icon;

	/**
	 * Not null when controlled by a dialog. This is the only way for this panel
	 * to interact with its containing dialog.
	 */
	public BaseDialog dialog;
	/**
	 * The last known error state of this panel (true when there is no error).
	 * Used to notify registered listeners when the error state has changed.
	 */
	private boolean valid;

	public SettingsPanel() {
		this(false);
	}

	/**
	 * @param valid the validity state of this panel, used when notifying all
	 * registered listeners
	 */
	public SettingsPanel(boolean valid) {
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The first dataChanged fires onAfterChange only if the current error state differs from
		// this initial value.
		this.valid = valid;
	}

	abstract public String getTitle();

	abstract public String getDescription();

	abstract public void load(Object value);

	protected void onValueChanged(Object value) {
	}

	/**
	 * Called to test for the existence of one or more errors in this panel. If
	 * an error exists then the displayed error message is returned. A null
	 * return indicates no errors.
	 */
	abstract public String getError();

	/**
	 * Called when the dialog is notified that it must be closed successfully -
	 * i.e. when the OK button is pressed.
	 * 
	 * @return true if the settings dialog should then close.
	 */
	abstract public boolean apply(Object rootValue);

	/**
	 * Called when the panel it shown to the user
	 */
	public void onShow() {
	}

	/**
	 * Called when the user is moving away from this panel
	 */
	public void onHide() {
	}

	/**
	 * @return the validity state of this panel as known to its interested
	 * listeners
	 */
	protected final boolean isPanelValid() {
		return valid;
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public static JLabel createHtmlLabel(String text) {
		// Swing renders the label as HTML, so any markup in the text is interpreted.
		text = "<html>" + text + "</html>";
		JLabel label = new JLabel(text);
		// Left alignment keeps the label flush inside vertical Box layouts.
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		return label;
	}

	public static JPanel createLabeledPanel(Component component, String label) {
		JPanel panel = new JPanel(new BorderLayout());

		JLabel labelComp = new JLabel(label);
		labelComp.setBorder(BorderFactory.createEmptyBorder(6, 0, 3, 0));

		panel.add(labelComp, BorderLayout.NORTH);
		panel.add(component, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Cells map as follows: null becomes glue, a String becomes a label, an Integer becomes a
	 * strut of that width, and a Component is added as is. Other types are skipped. A spacing of
	 * zero or less adds no vertical gap.
	 */
	public static Box addRow(Box box, Object[] cells, int spacing) {
		Box row = Box.createHorizontalBox();

		for (int i = 0; i < cells.length; i++) {
			if (cells[i] == null) {
				row.add(Box.createGlue());
			} else if (cells[i] instanceof String) {
				JLabel label = new JLabel((String) cells[i]);
				row.add(label);
			} else if (cells[i] instanceof Integer) {
				Component strut = Box.createHorizontalStrut(((Integer) cells[i]).intValue());
				row.add(strut);
			} else if (cells[i] instanceof Component) {
				row.add((Component) cells[i]);
			}
		}

		box.add(row);

		if (spacing > 0) {
			box.add(Box.createVerticalStrut(spacing));
		}

		return row;
	}

	public static JTextField createTextField(int width, DocumentListener listener) {
		JTextField field = new JTextField(width);

		// Caps the height at 20 so Box layouts stretch the field only horizontally.
		field.setMaximumSize(new Dimension(2000, 20));
		if (listener != null) {
			field.getDocument().addDocumentListener(listener);
		}

		return field;
	}

	public static String getTrimmedText(JTextField field) {

		String text = field.getText();
		// Empty text gives null, but whitespace-only text gives an empty string after trimming.
		if ((text == null) || (text.length() == 0)) {
			return null;
		}

		return text.trim();
	}

	// ------------------------------------------------------------------------

	public final void addListener(PanelListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(PanelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notifies all interested listeners of this settings panel that the error
	 * state has changed. This allows, for example, a wizard-based application
	 * to display next/finish/etc buttons.
	 */
	protected final void fireAfterChange() {

		for (int i = 0; i < listeners.size(); i++) {
			((PanelListener) listeners.get(i)).onAfterChange(this);
		}

	}

	/**
	 * To be called when data entered to this panel has been somehow modified
	 */
	public final void dataChanged() {

		// Listeners run before getError, so changes they make count toward the new state.
		for (int i = 0; i < listeners.size(); i++) {
			((PanelListener) listeners.get(i)).onBeforeChange(this);
		}

		final boolean isOk = getError() == null;

		// Listeners are notified only when validity flips, not on every edit.
		if (isOk != valid) {
			valid = isOk;
			fireAfterChange();
		}

	}

	public int sizeLabel(JLabel label, int width) {
		String description = getDescription();
		// The table width makes the HTML wrap at that width, so the preferred height reflects the
		// wrapped text.
		label.setText("<html><table width=" + width + ">" + description);

		return label.getPreferredSize().height;
	}

}
