/*
 * Settings step used by both the new and open wizards; it asks for the project file and a
 * baseline. init fills the project picker from a loaded local-project setting. commitTo writes the
 * project path and baseline back into the config and accepts the step only when a project is
 * chosen.
 */
package com.miretra.tools.build;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.JTextField;

import com.miretra.assemblies.seaview.headless.HeadlessArgument;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.application.FilePickerPanel;
import com.miretra.widgets.wizard.WizardPanel;

public class GeneralSettingsPanel extends WizardPanel {

	private JTextField baselineField;

	protected Box formBox;

	protected String version = "1.0.0";

	protected FilePickerPanel projectField = new FilePickerPanel(FileChooserFactory.getInstance().createPicker());

	public GeneralSettingsPanel() {


		projectField.setMaximumSize(new Dimension(512, 32));
		formBox = Box.createVerticalBox();

		baselineField = WizardPanel.createTextField(10, null);

		WizardPanel.addRow(formBox, new Object[] { "<html>Project file:",projectField, "(required)" }, 5);
		WizardPanel.addRow(formBox, new Object[] { "Baseline:",	baselineField }, 5);

		// The baseline starts as the version string 1.0.0 and is not taken from a loaded config.
		baselineField.setText(version);

		add(formBox);

	}

	@Override
	public String getTitle() {
		return getCategory();
	}

	@Override
	public String getDescription() {
		return "General Settings.";
	}

	@Override
	public String toString() {
		return getCategory();
	}

	@Override
	public void init(Object o) {
		HeadlessBuildConfig config = (HeadlessBuildConfig) o;

		// settings is filled by HeadlessBuildConfig.load, so for a new project nothing is found
		// and the picker stays empty.
		if (config.getSettings().get("local-project") != null) {
			HeadlessArgument pathArg = config.getSettings().get("local-project");
			String path = pathArg.value;
			// const(THIS_FILE) is replaced by the config file's folder, so const(THIS_FILE)/proj
			// with the config in /work becomes /work/proj. The config file must be set before this
			// runs.
			projectField.getPicker().setSelectedFile(new File(path.replace("const(THIS_FILE)",config.getConfigFile().getParent())));

			projectField.updateFromPicker();
		}
	}

	@Override
	public String checkSettings() {
		return null;
	}

	@Override
	public boolean commitTo(Object o) {
		HeadlessBuildConfig config = (HeadlessBuildConfig) o;
		// An empty value is written when no project is picked, and in that case the step returns
		// false.
		config.addArgument("local-project",	projectField.getPath() != null ? projectField.getPath().getAbsolutePath() : "");
		config.setBaseline(baselineField.getText());
		return projectField.getPath() != null;
	}

	public String getCategory() {
		return "General";
	}

}
