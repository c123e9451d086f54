/*
 * Builds the form for the check-architecture operation and turns its state into operation
 * parameters. The constructor creates option buttons and text fields, lays them out in formBox and
 * registers each one under the setting name that buildConfig also uses. prepare runs each time the
 * operations panel is shown and resets both output paths to default files under outputDir.
 * buildConfig then copies the selections into parameters, making file paths relative to the config
 * file's folder, and hands off to the superclass. isValid requires a source directory only while
 * the operation is enabled.
 */
package com.miretra.tools.build;

import java.io.File;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdom2.Element;

import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.application.FilePickerPanel;
import com.miretra.widgets.wizard.WizardPanel;

public class CheckArchitectureOperation extends AbstractOperation {

	private JRadioButton onlyNewButton;
	private JRadioButton checkUnassociatedButton;
	private JRadioButton useBaselineTransformsButton;
	private JRadioButton useBaselineExcludesButton;
	private JRadioButton failOnViolationsButton;
	private JRadioButton verboseButton;
	private JTextField outputFileField;
	JTextField jsonOutputFileField;
	private JTextField identifierOnViolationField;
	private JTextField linkUrlField;

	/**
	 * Held in this class, whereas CheckXsOperation uses the inherited operationEnabled. It starts
	 * true, so the operation counts as enabled until setEnabled changes it.
	 */
	private Boolean enabled = true;

	/**
	 * Default JSON report file set by prepare and rebuilt by JsonFileKeyListener on each key
	 * release in the JSON field. buildConfig reads the field text, not this file.
	 */
	File jsonFile;
	
	private FilePickerPanel sourcePathField;
	
	private ChooserBinder sourcePathModel;	

	public CheckArchitectureOperation() {

		checkUnassociatedButton = new OptionRadioButton(
				"Check Unassociated",
				" If onlyNew is set to true then it will check baseline before reporting node as unassociated otherwise it will report all unassociated items in Architecture diagram or any new Item which is not associated to Architecture diagram.",
				false);
		onlyNewButton = new OptionRadioButton("Only New",
				"If set to true, then an exception is only raised if new violations are found when compared to the latest snapshot. If false, then an exception will be raised if ANY violations are found.",
						false);
		useBaselineExcludesButton = new OptionRadioButton("useBaselineExcludes",
				"If useBaselineExcludes set to true, then the local-project will have its excludes overridden by the baseline",
						false);
		useBaselineTransformsButton = new OptionRadioButton(
				"useBaselineTransforms",
				"If useBaselineTransforms set to true, then the local-project will have its transforms overridden by the baseline (where baseline could just be latest by default).",
						false);
		failOnViolationsButton = new OptionRadioButton(
				"fail-on-violations",
				"If fail-on-violations is set to true then a runtime exception will be thrown if a violation is found.",
						 false);



		outputFileField = WizardPanel.createTextField(64, null);
		// Both client properties mark the field as an output path; nothing in this class reads
		// them.
		outputFileField.putClientProperty("isAOutput", true);
		outputFileField.putClientProperty("isAPath", true);

		outputFileField.addKeyListener(new OutputFileKeyListener(this));

		jsonOutputFileField = WizardPanel.createTextField(64, null);
		jsonOutputFileField.putClientProperty("isAOutput", true);
		jsonOutputFileField.putClientProperty("isAPath", true);

		// Each key release rebuilds jsonFile from the field text, which keeps it in step with
		// manual edits.
		jsonOutputFileField.addKeyListener(new JsonFileKeyListener(this));

		WizardPanel.addRow(formBox, new Object[] { onlyNewButton }, 4);
		WizardPanel.addRow(formBox, new Object[] { checkUnassociatedButton}, 4);
		WizardPanel.addRow(formBox, new Object[] { useBaselineExcludesButton}, 4);
		WizardPanel.addRow(formBox, new Object[] { useBaselineTransformsButton}, 4);
		WizardPanel.addRow(formBox, new Object[] { failOnViolationsButton}, 4);



		verboseButton = new OptionRadioButton("verbose",
				"If set to true then the detected offenders will be output to the console.", false);
		WizardPanel.addRow(formBox, new Object[] { verboseButton }, 16);



  
		WizardPanel.addRow(formBox, new Object[] {
				"Output file:",
			outputFileField }, 5);

		WizardPanel.addRow(formBox, new Object[] {
				"Json Output file:",
			jsonOutputFileField }, 5);

		sourcePathModel = FileChooserFactory.getInstance().createPicker();
		// The source path is a single directory.
		sourcePathModel.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		sourcePathField = new FilePickerPanel(
				sourcePathModel);
		sourcePathModel.setMultiSelectionEnabled(false);


		WizardPanel.addRow(formBox, new Object[] {
				"source-pathname", sourcePathField}, 5);

		sourcePathField.putClientProperty("isAPath",true);

		linkUrlField = WizardPanel.createTextField(64, null);
		WizardPanel.addRow(formBox, new Object[] {
				"link-URL:",
				linkUrlField }, 5);
		

		identifierOnViolationField = WizardPanel.createTextField(64, null);
		WizardPanel.addRow(formBox, new Object[] { "identifier-on-violation:", identifierOnViolationField}, 5);


		
		// Must run after every component above is created, because it stores those references into
		// fields; calling it earlier would store nulls.
		registerSettings();

	}

	/**
	 * The keys match the parameter names written in buildConfig, so a setting and its form
	 * component share one name. output-dir and baseline have no component here.
	 */
	private void registerSettings() {


		fields.put("onlynew", onlyNewButton);
		fields.put("useBaselineTransforms", useBaselineTransformsButton);
		fields.put("useBaselineExcludes", useBaselineExcludesButton);
		fields.put("check-unassociated", checkUnassociatedButton);

		fields.put("json-output-file", jsonOutputFileField);
		fields.put("output-file", outputFileField);
		fields.put("source-pathname", sourcePathField);
		fields.put("fail-on-violations", failOnViolationsButton);
		fields.put("verbose", verboseButton);
		fields.put("link-URL", linkUrlField);
		fields.put("identifier-on-violation", identifierOnViolationField);
		
	}

	@Override
	public void prepare(HeadlessBuildConfig config) {
		super.prepare(config);

		// The defaults are built from outputDir, which is read only after super.prepare has run.
		outputFile = new File(outputDir, "check-architecture.csv");

		jsonFile = new File (outputDir, "check-architecture.json");
		// Overwrites whatever the user typed. Because OperationsPanel calls prepare on every show,
		// leaving this step and returning to it resets both output fields; with outputDir /out,
		// for example, the CSV field becomes /out/check-architecture.csv.
		outputFileField.setText(outputFile.getAbsolutePath());
		jsonOutputFileField.setText(jsonFile.getAbsolutePath());


		// Opens the source picker in the output directory; the chosen source path itself is left
		// unchanged.
		sourcePathField.getPicker().setCurrentDirectory(outputDir);

	}

	@Override
	public Box getPanel() {
		return formBox;
	}

	@Override
	public String getName() {
		return "check-architecture";
	}

	@Override
	public String getDisplayName() {
		return "Check Architecture";
	}

	@Override
	public String getDescription() {
		return "This operation will compare the most recent codebase against the published architecture rules and produce a report. ";
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public Boolean getEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isValid() {
		// A disabled operation never blocks, so OperationsPanel.commitTo can save the
		// configuration while this source path is empty.
		if (!getEnabled())
			return true;
		return sourcePathField.getPath() != null;

	}

	@Override
	public String getValidationError() {

		// Mirrors isValid: a message is produced only for an enabled operation with no source
		// path, otherwise null.
		if (! isValid() && sourcePathField.getPath() == null)
			return "Source path is missing in "+ getDisplayName()+" settings";

		return null;
	}

	@Override
	public Element buildConfig(HeadlessBuildConfig config) {

		// Each button is written as the string true or false.
		parameters.put("onlynew", Boolean.toString(onlyNewButton.isSelected()));
		parameters.put("useBaselineTransforms", Boolean.toString(useBaselineTransformsButton.isSelected()));
		parameters.put("useBaselineExcludes", Boolean.toString(useBaselineExcludesButton.isSelected()));
		parameters.put("check-unassociated", Boolean.toString(checkUnassociatedButton.isSelected()));
		parameters.put("baseline", baseline);
		// This is the config file's folder. The json, output, output-dir and source paths below
		// are rewritten relative to it through PathUtil, so they start with const(THIS_FILE); the
		// config file must be set before this runs.
		String parent = config.getConfigFile().getParent();
		parameters.put("json-output-file", 	 PathUtil.toProjectRelative(parent, jsonOutputFileField.getText()));

		parameters.put("output-file", 	 PathUtil.toProjectRelative(parent, outputFileField.getText()));
		parameters.put("output-dir", 	PathUtil.toProjectRelative(parent, outputDir.getAbsolutePath()));
		// An empty string is passed when no directory is chosen, which avoids dereferencing a null
		// path. OperationsPanel only calls buildConfig for enabled operations, and isValid has
		// already required those to have a path.
		parameters.put("source-pathname", 	PathUtil.toProjectRelative(parent,(sourcePathField.getPath() != null ? sourcePathField.getPath().getAbsolutePath() : "") ));
		parameters.put("fail-on-violations", Boolean.toString(failOnViolationsButton.isSelected()));
		parameters.put("verbose", Boolean.toString(verboseButton.isSelected()));

		// The link and the identifier are copied as typed, with no path conversion.
		parameters.put("link-URL",linkUrlField.getText());
		parameters.put("identifier-on-violation", identifierOnViolationField.getText());
	

		return super.buildConfig(config);
	}

}
