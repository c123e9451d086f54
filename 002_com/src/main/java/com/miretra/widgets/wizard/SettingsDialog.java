/*
 * Hosts a single SettingsPanel under an optional description header, with OK and Cancel buttons
 * below. The constructor links the panel back to the dialog, builds the layout, binds Escape to
 * cancel and optionally Enter to OK, and registers the dialog as the panel's listener. load stores
 * the value, fills the panel and shows the modal dialog. OK is enabled only while the panel's
 * getError returns null.
 */
package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Manages one SettingsPanel at a time
 */
public class SettingsDialog extends BaseDialog {

	private final OkAction okAction;
	private final CancelAction cancelAction;

	final SettingsPanel panel;

	public SettingsDialog(JFrame owner, SettingsPanel panel) {
		this(owner, panel, true);
	}

	public SettingsDialog(JFrame owner, SettingsPanel panel, boolean enterAccepts) {
		this(owner, panel, enterAccepts, "Cancel");
	}

	/**
	 * Creates a single-panel dialog.
	 */
	private SettingsDialog(JFrame owner, SettingsPanel panel, boolean enterAccepts, String escLabel) {
		super(owner);
		this.panel = panel;

		okAction = new OkAction(this);
		cancelAction = new CancelAction(this, escLabel);

		// Gives the panel its only route back to this dialog.
		panel.dialog = this;

		setTitle(panel.getTitle());

		// The description:
		JPanel descPanel = null;
		if (panel.getDescription() != null) {
			descPanel = new JPanel(new BorderLayout());
			descPanel.setBackground(Color.WHITE);

			JLabel label = new JLabel();
			label.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 3));
			label.setAlignmentY(Component.TOP_ALIGNMENT);

			// sizeLabel fills the label with the description at the given width only to measure
			// its height; the text is replaced below.
			int labelHeight = panel.sizeLabel(label, getWidth() - 20);

			// Heights above 80 enlarge both header and dialog, e.g. a label 120 high gives extra
			// 40, a header 140 high and a dialog 40 taller.
			final int extra = labelHeight < 80 ? 0 : labelHeight - 80;

			label.setText("<html>" + panel.getDescription());
			descPanel.add(label, BorderLayout.CENTER);
			descPanel.add(new JSeparator(), BorderLayout.SOUTH);

			descPanel.setPreferredSize(new java.awt.Dimension(540, 100 + extra));

			growBy(0, extra);
		}

		JButton okButton = new JButton(okAction);
		JButton cancelButton = new JButton(cancelAction);

		cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);

		// Makes OK the same size as Cancel, whose label may vary.
		okButton.setPreferredSize(cancelButton.getPreferredSize());

		JPanel bottomPanel = new JPanel(new FlowLayout());

		bottomPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		bottomPanel.add(okButton);
		bottomPanel.add(Box.createHorizontalStrut(10));
		bottomPanel.add(cancelButton);

		// WHEN_IN_FOCUSED_WINDOW lets Escape cancel wherever focus lies inside the dialog.
		getRootPane().registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		if (enterAccepts) {
			getRootPane().registerKeyboardAction(
					okAction,
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		}

		getContentPane().setLayout(new BorderLayout());

		if (descPanel != null) {
			getContentPane().add(descPanel, BorderLayout.NORTH);
		}

		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		// Registers the cancel button as a pass-through component of the glass pane controller.
		getController().addPassThrough(cancelButton);

		setLocationRelativeTo(owner);

		panel.addListener(this);

		// Sets the initial enabled state of OK from the panel's current error.
		onAfterChange(panel);
	}

	@Override
	public void load(Object value) {
		// The value is stored first because OkAction passes it to apply; setVisible comes last
		// since a modal dialog blocks there until hidden.
		this.value = value;
		panel.load(value);
		panel.onShow();
		onAfterChange(panel);
		setVisible(true);
	}

	protected void reset() {
		value = null;
	}

	@Override
	public void accept() {
		// Uses the validity cached by the panel's dataChanged, not a fresh getError call.
		if (panel.isPanelValid()) {
			okAction.actionPerformed(null);
		}
	}

	@Override
	final public void onAfterChange(SettingsPanel panel) {
		// Ignores the argument and always checks this dialog's own panel.
		okAction.setEnabled(this.panel.getError() == null);
	}

}
