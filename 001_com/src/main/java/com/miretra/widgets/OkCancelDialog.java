/*
 * Base dialog that puts OK and Cancel buttons in a bordered panel at the bottom of its content
 * pane. Button clicks and keyboard shortcuts all go through one DialogButtonListener to the
 * abstract onOk and onCancel. Subclasses add their body through setContent, which packs the dialog
 * and centres it on its owner. OK starts disabled, and subclasses reach it through getButton(0).
 */
package com.miretra.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A dialog with OK and cancel buttons at the bottom. These buttons are
 * triggered through Enter and Esc. Subclasses
 * must implement onOk() and onCancel().
 */

public abstract class OkCancelDialog extends JDialog {

	private final JPanel contentPanel;

	/**
	 * Index 0 is OK and 1 is Cancel; DialogButtonListener compares event sources against these
	 * entries.
	 */
	final JButton[] buttons = new JButton[2];

	public OkCancelDialog(JFrame parent, boolean modal) {
		super(parent, modal);

		JPanel pnlButtons = new JPanel();
		pnlButtons.setLayout(new FlowLayout());

		DialogButtonListener lis = new DialogButtonListener(this);

		buttons[0] = new JButton("OK");
		buttons[1] = new JButton("Cancel");
		// The Enter shortcut below goes through the root pane, so it reaches onOk even while this
		// button is disabled.
		buttons[0].setEnabled(false);

		buttons[1].setMnemonic(KeyEvent.VK_ESCAPE);
		buttons[0].setMnemonic(KeyEvent.VK_ENTER);

		for (int i = 0; i < buttons.length; i++) {
			// Every button takes Cancel's preferred size, so both are the same size.
			buttons[i].setPreferredSize(buttons[1].getPreferredSize());
			pnlButtons.add(buttons[i]);
			buttons[i].addActionListener(lis);
		}

		this.contentPanel = new JPanel(new BorderLayout());
		this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		pnlButtons.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		this.contentPanel.add(pnlButtons, BorderLayout.SOUTH);

		setContentPane(this.contentPanel);

		// shortcuts: menu shortcut + W and Esc cancel, Enter confirms
		getRootPane().registerKeyboardAction(lis, "ESCAPE",
				KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Menu shortcut + W and Escape send ESCAPE, and Enter sends ENTER. WHEN_IN_FOCUSED_WINDOW
		// makes these fire whichever child has focus.
		getRootPane().registerKeyboardAction(lis, "ESCAPE", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().registerKeyboardAction(lis, "ENTER", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	protected abstract void onOk();

	protected abstract void onCancel();

	/**
	 * The pack comes after the add, so the dialog fits the content plus the buttons; it is then
	 * centred on the owner frame given to the constructor.
	 */
	protected void setContent(Component center) {
		contentPanel.add(center, BorderLayout.CENTER);
		this.pack();
		this.setLocationRelativeTo(this.getOwner());
	}

	public JButton getButton(int n) {
		return buttons[n];
	}

}
