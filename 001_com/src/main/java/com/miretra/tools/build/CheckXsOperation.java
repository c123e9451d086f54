/*
 * Supplies the form and parameters for the check-xs operation: three option buttons, an
 * output-file field and an identifier field, each registered under its parameter name. prepare
 * fills the output field with a default report file in the config's output directory. buildConfig
 * copies the current selections into parameters before the superclass builds the element.
 */
package com.miretra.tools.build;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdom2.Element;

import com.miretra.widgets.wizard.WizardPanel;

public class CheckXsOperation extends AbstractOperation {

	private JTextField outputFileField;
	private JTextField identifierOnOffenderField;

	/**
	 * Created selected, so fail-on-offenders is written as true unless the user clears it.
	 */
	private JRadioButton failOnOffendersButton = new OptionRadioButton(
			"fail-on-offenders:",
			"Default value is true, if fail-on-offenders is set to true then a runtime exception will be thrown if a violation is found.",
			true);

	private JRadioButton verboseButton;
	private JRadioButton allButton;

	public CheckXsOperation() {

	
		WizardPanel.addRow(formBox,new Object[] { failOnOffendersButton}, 5);

		verboseButton = new OptionRadioButton("verbose",
				"If set to true then the detected offenders will be output to the console.", false);
		WizardPanel.addRow(formBox, new Object[] { verboseButton }, 16);


		allButton = new OptionRadioButton("all", "Increase the KALOI", false);
		WizardPanel.addRow(formBox, new Object[] { allButton }, 16);		
		

		outputFileField = WizardPanel.createTextField(64, null);
		outputFileField.putClientProperty("isAOutput", true);
		WizardPanel.addRow(formBox, new Object[] {new JLabel("Output file:"), 
			outputFileField }, 5);

		identifierOnOffenderField = WizardPanel.createTextField(64, null);		
		WizardPanel.addRow(formBox, new Object[] { "identifier-on-offender:", identifierOnOffenderField}, 5);


		registerSettings();

	}

	/**
	 * The keys match those written by buildConfig; output-dir has no component.
	 */
	private void registerSettings() {

		fields.put("verbose", verboseButton);
		fields.put("all", allButton);		
		fields.put("fail-on-offenders", failOnOffendersButton);
		fields.put("output-file", outputFileField);
		fields.put("identifier-on-offender", identifierOnOffenderField);
	}

	@Override
	public String getName() {
		return "check-xs";
	}

	@Override
	public String getDisplayName() {
		return "check-xs";
	}

	@Override
	public String getDescription() {
		return "The check-xs operation is most likely to be useful when you wish to enforce KALOI (keep a lid on it) in a continuous build environment. KALOI promotes the idea that where a codebase has XS (or not) it is undesirable for items with XS to increase, or to be introduced, even if that codebase has a large accumulative XS value to begin with.";
	}

	@Override
	public Boolean getEnabled() {
		// Uses the inherited operationEnabled flag, unlike CheckArchitectureOperation, which keeps
		// its own.
		return operationEnabled;
	}

	@Override
	public void setEnabled(Boolean enabled) {
		this.operationEnabled = enabled;
	}

	@Override
	public Element buildConfig(HeadlessBuildConfig config) {
		parameters.put("verbose",Boolean.toString(verboseButton.isSelected()));
		parameters.put("all",Boolean.toString(allButton.isSelected()));		
		parameters.put("fail-on-offenders", Boolean.toString(failOnOffendersButton.isSelected()));
		// Only output-file is made relative to the config file's folder; output-dir below is saved
		// as an absolute path.
		parameters.put("output-file", PathUtil.toProjectRelative(config.getConfigFile().getParent(),outputFileField.getText()));

		parameters.put("output-dir",outputDir.getAbsolutePath());

		parameters.put("identifier-on-offender", identifierOnOffenderField.getText());

		return super.buildConfig(config);
	}

	@Override
	public void prepare(HeadlessBuildConfig config) {
		super.prepare(config);

		// Reads the directory from config rather than from the inherited outputDir, and then
		// overwrites the field, so edits are lost each time the operations step is shown. When the
		// config has no output directory, the file is just xs-offenders.xml, and getAbsolutePath
		// resolves it against the working directory.
		outputFile = new File(config.getOutputDir(), "xs-offenders.xml");

		outputFileField.setText(outputFile.getAbsolutePath());
	}
}
