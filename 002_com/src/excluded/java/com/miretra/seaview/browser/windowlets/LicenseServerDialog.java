/*
 * Modal license-server dialog that works in two modes. When the server is not required, it builds
 * a form asking for the host and the port, with the port defaulting to 27000. Its OK button writes
 * these values as licenseHost and licensePort lines to a file in the license directory, and Cancel
 * just hides the dialog. When the server is required, it shows the supplied body instead and hides
 * the second button, and OK or Cancel ends the process with status 1. If the file cannot be
 * written, an error box is shown and the process also exits with status 1.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.CustomPaths;
import com.miretra.util.license.LicenseSpace;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class LicenseServerDialog extends OkCancelDialog {

	private final boolean required;

	JTextField serverNameField = new JTextField(20);

	JTextField serverPortField = new JTextField("27000", 20);

	/**
	 * The enclosing windowlet. Its own controller field supplies the main frame, the product info,
	 * the data directory and the edition.
	 */
	final AboutWindowlet controller;

	LicenseServerDialog(AboutWindowlet controller, Component body,
			LicenseSpace space, boolean required) {
		super(controller.controller.getMainFrame(), true);
		this.controller = controller;

		this.required = required;

		if (!required) {
			Box vBox = Box.createVerticalBox();
			String text = "<html><font size=3><font face=Arial>"
					+ "<font color=green><b>Please enter the location of your "
					+ Branding.getBrand().getVendor()
					+ " license server:</b></font></html>";
			JEditorPane bodyLabel = controller.getEditorPane(text,
					controller.htmlContentType);
			// The background is copied from a new dialog's content pane so that the HTML pane
			// blends into the dialog like plain text.
			bodyLabel.setBackground(new JDialog().getContentPane().getBackground());
			bodyLabel.setPreferredSize(new Dimension(400, 40));
			SettingsPanel.addRow(vBox, new Object[] { bodyLabel, null }, 0);

			serverNameField.setPreferredSize(new Dimension(100, 20));
			serverPortField.setPreferredSize(new Dimension(100, 20));

			JLabel serverNameLabel = new JLabel("License server name:  ");
			serverNameLabel.setPreferredSize(new Dimension(140, 20));
			JLabel serverPortLabel = new JLabel("License server port:  ");
			serverPortLabel.setPreferredSize(new Dimension(140, 20));
			SettingsPanel.addRow(vBox, new Object[] { serverNameLabel,
					serverNameField, null }, 10);
			SettingsPanel.addRow(vBox, new Object[] { serverPortLabel,
					serverPortField, null }, 10);

			String text2 = "<html><font size=3><font face=Arial>"
					+ "<p>The default server port is 27000.</p>"
					+ "</html>";
			JEditorPane bodyLabel2 = controller.getEditorPane(text2,
					controller.htmlContentType);
			bodyLabel2.setBackground(new JDialog().getContentPane().getBackground());
			bodyLabel2.setPreferredSize(new Dimension(400, 80));
			SettingsPanel.addRow(vBox, new Object[] { bodyLabel2, null }, 0);
			addBody(vBox);
			// The first button is enabled in this branch and also in the required branch below.
			getButton(0).setEnabled(true);
		} else {
			super.addBody(body);
			getButton(0).setEnabled(true);
		}
		setTitle(controller.controller.getProductInfo().getName() + " - Build "
				+ controller.controller.getProductInfo().getVersion().toString());
		setResizable(false);

		// The second button is shown only when the server is not required.
		getButton(1).setVisible(!required);

		pack();
	}

	@Override
	protected void onOk() {

		if (this.required) {
			// In required mode, OK ends the process before any file is written.
			System.exit(1);
		}

		// Host and port are written exactly as typed. For example, host "lic01" and port 27000
		// give "licenseHost=lic01" and "licensePort=27000", each followed by the platform line
		// separator.
		String line1 = "licenseHost=" + serverNameField.getText()
				+ System.getProperty("line.separator");
		String line2 = "licensePort=" + serverPortField.getText()
				+ System.getProperty("line.separator");

		FileWriter writer = null;
		try {
			File propsDir = CustomPaths.getLicenseDirectory(
					controller.controller.getDataDirectory(),
					this.required, controller.controller.getEdition().getId());

			// The result of mkdirs is not checked here. If the directory cannot be created, the
			// FileWriter below throws and the catch block handles it.
			propsDir.mkdirs();

			File propsFile = new File(propsDir, "kwlicense-.kws");

			// FileWriter replaces whatever the file already contained.
			writer = new FileWriter(propsFile);

			writer.write(line1 + line2);

			HeadwayLogger.info(" Lic file written to "
					+ propsFile.getAbsolutePath());
		} catch (IOException e) {
			HeadwayLogger.severe(" " + e.getMessage());
			JOptionPane.showMessageDialog(
					this,
					e.getMessage()
							+ ". License server file can't be written.",
					"failed", JOptionPane.ERROR_MESSAGE);
			// A failure to write the file ends the process after the user has seen the message.
			System.exit(1);
		} finally {
			if (writer != null) {
				try {
					// Errors on close are ignored. The writer is closed whether or not the write
					// succeeded.
					writer.close();
				} catch (IOException ex) {

				}
				writer = null;
			}
		}

		// The dialog is hidden only after the file has been written and closed.
		setVisible(false);
	}

	@Override
	protected void onCancel() {
		if (this.required) {
			System.exit(1);
		}
		setVisible(false);
	}
}
