/*
 * Wizard page for the folder that receives build logs and reports. load preselects the
 * configuration's existing output directory. apply accepts only an existing directory. It stores
 * the directory's absolute path as the "output-dir" argument and also sets it as the output
 * directory that bindProject and ReportPage build their default paths from.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.widgets.wizard.FileChooserPanel;

import java.text.MessageFormat;

import javax.swing.JFileChooser;

public class SettingsPage extends FileChooserPanel {

	private static final MessageFormat messageFormat = new MessageFormat("<html><body><font face='Arial' weight=100>{0}");

	@SuppressWarnings("unused")
	static final Object headerText[] = new Object[] { "<font color=blue><i> " + Branding.getBrand().getAppName() + "</i>" + " Build Configuration Wizard: <font color=magenta>" + "Choose location of Build logs and reports output" };

	public SettingsPage() {
		super(new JFileChooser());
		// Restricting the chooser to folders matches the directory check in apply.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}

	@Override
	public String getTitle() {
		return "Choose location of Build logs and reports output";
	}

	@Override
	public String getDescription() {
		return "Please point at the location where you would like to place the Build operations results: the checking logs and reports files. Depending on the operations you specify, these will be CSV, XML or text formatted reports. ";
	}

	@Override
	public void load(Object _config) {
		super.load(_config);
		HeadlessConfig headline = (HeadlessConfig) _config;
		if (headline.getOutputDir() != null) {
			this.setSelectedFile(headline.getOutputDir());
		}
	}

	@Override
	public boolean apply(Object _config) {
		HeadlessConfig headline = (HeadlessConfig) _config;
		// A missing selection, a plain file or a path that does not exist all fail here, and
		// nothing is written to the configuration.
		if (this.getSelectedFile() == null || !this.getSelectedFile().isDirectory()) {
			return false;
		}
		// The string argument and the File are set from the same selection, so they always name
		// the same folder.
		headline.setArgument("output-dir", this.getSelectedFile().getAbsolutePath());
		headline.setOutputDir(this.getSelectedFile());
		return true;
	}
}
