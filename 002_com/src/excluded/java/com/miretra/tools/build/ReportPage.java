/*
 * Wizard page that sets where the XML configuration file is saved and whether its paths are made
 * relative. load and onShow both preselect the existing project file, or conf.xml inside the
 * output directory when there is none. apply copies the picker's file and the checkbox state into
 * the configuration. load must run before onShow, because onShow reads the configuration that load
 * stores.
 */
package com.miretra.tools.build;

import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.wizard.SettingsPanel;

import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;

/**
 *
 * Page picker.
 * 
 */

public class ReportPage extends SettingsPanel {

	private ConfigFileChooser fileField;
	private FileChooser fileOptions;
	private JCheckBox relativeBox = new JCheckBox("Make paths relative to configuration file.", true);
	/**
	 * Set by load. onShow reads it again so the suggestion reflects any project file or output
	 * directory changed since load.
	 */
	HeadlessConfig operation;

	public ReportPage() {
		this(false);
	}

	public ReportPage(boolean _isPremium) {
		super(_isPremium);

		fileOptions = FilePickerFactory.getInstance().newPicker();

		// Only .xml files are offered, and there is no accept-all filter.
		fileOptions.setSelectionMode(0);
		fileOptions.setFilesOnly(true);
		fileOptions.addFilter(".xml", "XML configuration file");
		fileOptions.setAcceptAll(false);

		this.fileField = new ConfigFileChooser(fileOptions);
		fileField.setSelectionOnly(true);

		Box pane = Box.createVerticalBox();
		SettingsPanel.addRow(pane, new Object[] { "Configuration file: ", fileField, null }, 5);
		SettingsPanel.addRow(pane, new Object[] { relativeBox, null }, 5);
		add(pane);
	}

	@Override
	public String getTitle() {
		return "Configuration file location.";
	}

	@Override
	public String getDescription() {
		return "Select the target file location.";
	}

	@Override
	public void load(Object _config) {
		this.operation = (HeadlessConfig) _config;
		if (this.operation.getProjectFile() != null) {
			fileField.setFile(this.operation.getProjectFile());
		} else {
			// With no project file and output directory /build/out, the field shows
			// /build/out/conf.xml.
			fileField.setFile(new File(this.operation.getOutputDir(), "conf.xml"));
		}
	}

	@Override
	public void onShow() {
		if (this.operation.getProjectFile() != null) {
			fileField.setFile(this.operation.getProjectFile());
		} else {
			fileField.setFile(new File(this.operation.getOutputDir(), "conf.xml"));
		}

		super.onShow();
	}

	@Override
	public String getError() {
		return null;
	}

	@Override
	public boolean apply(Object _config) {

		// The file comes from the shared picker, which the field updates on browse, on setFile and
		// on each key release, so a typed path counts too.
		if (fileOptions.getFile() == null) {
			return false;
		}
		((HeadlessConfig) _config).setProjectFile(fileOptions.getFile());
		((HeadlessConfig) _config).setComplete(this.relativeBox.isSelected());
		return true;
	}

}
