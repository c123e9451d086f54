/*
 * Builds the settings form for the check-architecture build operation and turns its state into
 * that operation's argument strings. The constructor creates six option buttons, two output path
 * fields, a picker and two plain text fields, and adds them as rows of the inherited panel. It
 * then registers each control under a string key. bindProject fills the output paths with defaults
 * under baseDir, and the two key listeners keep outputFile and jsonFile in step with typing.
 * toElement copies every control value into the inherited arguments map under the same keys before
 * handing over to the base class.
 */
package com.miretra.tools.build;

import java.io.File;

import javax.swing.Box;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdom.Element;

import com.miretra.widgets.dialogs.FilePicker;
import com.miretra.widgets.dialogs.FilePickerPanel;
import com.miretra.widgets.wizard.WizardPage;

/**
 * Settings page for the check-architecture operation; each control is registered under the same
 * key that toElement later writes into the arguments map.
 */
public class CheckArchitectureOperation extends BuildOperation {

    private JRadioButton onlyNew;
    private JRadioButton checkUnassociated;
    private JRadioButton useBaselineTransforms;
    private JRadioButton useBaselineExcludes;
    private JRadioButton failOnViolations;
    private JRadioButton verbose;

    JTextField outputField;
    JTextField jsonOutputField;
    private JTextField identifierField;
    private JTextField linkField;

    /**
     * Boxed flag read by isValid; a disabled operation passes validation whatever its controls
     * hold.
     */
    private Boolean enabled = true;
    /**
     * Set to its default by bindProject, then replaced by JsonPathListener on each key released in
     * jsonOutputField.
     */
    File jsonFile;
    private FilePickerPanel sourcePathChooser;
    private FilePicker chooserModel;

    public CheckArchitectureOperation() {

        checkUnassociated = new HtmlRadioButton("Check Unassociated", " If onlyNew is set to true then it will check baseline before reporting node as unassociated otherwise it will report all unassociated items in Architecture diagram or any new Item which is not associated to Architecture diagram.",false);
        onlyNew = new HtmlRadioButton("Only New", "If set to true, then an exception is only raised if new violations are found when compared to the latest snapshot. If false, then an exception will be raised if ANY violations are found.",false);
        useBaselineExcludes = new HtmlRadioButton("useBaselineExcludes", "If useBaselineExcludes set to true, then the local-project will have its excludes overridden by the baseline",false);
        useBaselineTransforms = new HtmlRadioButton("useBaselineTransforms", "If useBaselineTransforms set to true, then the local-project will have its transforms overridden by the baseline (where baseline could just be latest by default).", false);
        failOnViolations = new HtmlRadioButton("fail-on-violations", "If fail-on-violation is set to true then a runtime exception will be thrown if a violation is found.", false);

        outputField = WizardPage.createTextField(64,null);
        // Tags both output fields with client properties that other code can read through
        // getClientProperty; the source picker gets only the isAPath tag.
        outputField.putClientProperty("isAOutput", true);
        outputField.putClientProperty("isAPath", true);
        // Without this listener outputFile would keep the default set in bindProject after the
        // user edits the path.
        outputField.addKeyListener(new CsvPathListener(this));

        jsonOutputField = WizardPage.createTextField(64,null);
        jsonOutputField.putClientProperty("isAOutput", true);
        jsonOutputField.putClientProperty("isAPath", true);
        jsonOutputField.addKeyListener(new JsonPathListener(this));

        WizardPage.addRow( this.panel, new Object[]{ onlyNew}, 4);
        WizardPage.addRow( this.panel, new Object[]{ checkUnassociated}, 4);
        WizardPage.addRow( this.panel, new Object[]{ useBaselineExcludes}, 4);
        WizardPage.addRow( this.panel, new Object[]{ useBaselineTransforms}, 4);
        WizardPage.addRow( this.panel, new Object[]{ failOnViolations }, 4);

        verbose = new HtmlRadioButton("verbose", "If set to true then the detected offenders will be output to the console.", false);
        WizardPage.addRow( this.panel, new Object[]{verbose}, 16);

        WizardPage.addRow( this.panel, new Object[]{"Output file:", this.outputField}, 5 );
        WizardPage.addRow( this.panel, new Object[]{"Json Output file:", this.jsonOutputField}, 5 );

        chooserModel = com.miretra.widgets.dialogs.FilePickerFactory.getInstance().newPicker();

        chooserModel.setFileSelectionMode(1);
        sourcePathChooser = new com.miretra.widgets.dialogs.FilePickerPanel(chooserModel);

        // Multi-selection is off, so getFile yields a single entry for the source-pathname
        // argument.
        chooserModel.setMultiSelectionEnabled(false);
        WizardPage.addRow(panel, new Object[]{"source-pathname", sourcePathChooser}, 5);
        sourcePathChooser.putClientProperty("isAPath", true);

        linkField = WizardPage.createTextField(64,null);
        WizardPage.addRow(this.panel, new Object[]{"link-URL:", this.linkField}, 5);

        identifierField = WizardPage.createTextField(64,null);
        WizardPage.addRow(this.panel, new Object[]{"identifier-on-violation:", this.identifierField}, 5);

        // Registration runs last because every control it stores must already have been created
        // above.
        registerFields();
    }

    /**
     * Keys match the ones toElement writes, so a control and its argument share a name, for
     * example "onlynew" for the Only New button; baseline and output-dir are written in toElement
     * with no control registered here.
     */
    private void registerFields() {
        this.components.put("onlynew", onlyNew);
        this.components.put("useBaselineTransforms", useBaselineTransforms);
        this.components.put("useBaselineExcludes", useBaselineExcludes);
        this.components.put("check-unassociated", checkUnassociated);
        this.components.put("json-output-file", jsonOutputField);
        this.components.put("output-file", outputField);
        this.components.put("source-pathname", sourcePathChooser);
        this.components.put("fail-on-violations", failOnViolations);
        this.components.put("verbose", verbose);
        this.components.put("link-URL", linkField);
        this.components.put("identifier-on-violation", identifierField);
    }

    /**
     * Example: with baseDir /work/proj the fields show /work/proj/check-architecture.csv and
     * /work/proj/check-architecture.json, and the picker starts at /work/proj. Any path typed into
     * the fields earlier is overwritten.
     */
    @Override
    public void bindProject(HeadlessConfig project) {
        super.bindProject(project);
        outputFile = new File( baseDir, "check-architecture.csv" );
        jsonFile = new File( baseDir, "check-architecture.json" );
        outputField.setText(outputFile.getAbsolutePath());
        jsonOutputField.setText(jsonFile.getAbsolutePath());
        sourcePathChooser.getPicker().setCurrentDirectory(baseDir);
    }
    @Override
    public Box getPanel() {
        return this.panel;
    }

    @Override
    public String getOperationName() {
        return "check-architecture";
    }

    @Override
    public String getTitle() {
        return "Check Architecture";
    }

    @Override
    public String getDescription() {
        return "This operation will compare the most recent codebase against the published architecture rules and produce a report. ";
    }

    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public Boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(Boolean enabled) {
     this.enabled = enabled;
    }

    /**
     * An enabled operation is valid only once a source path is chosen; a disabled one always
     * passes.
     */
    @Override
    public boolean isValid() {
        if (!getEnabled()) return true;
        if (sourcePathChooser.getFile() != null) {
            return true;
        }
        return false;
    }


    /**
     * Returns the missing-source message only when isValid fails, which for an enabled operation
     * means no source path is chosen; otherwise it returns null.
     */
    @Override
    public String getValidationError() {
        if (!isValid()) {
            if (sourcePathChooser.getFile() == null) {
                return "Source path is missing in " + getTitle() + " settings";
            }
        }
        return null;
    }

    /**
     * Buttons become "true" or "false" strings. The JSON path, the CSV path, the source path and
     * baseDir are made relative to the folder holding the project file. link-URL and
     * identifier-on-violation keep their raw text.
     */
    @Override
    public Element toElement(HeadlessConfig project) {
        arguments.put("onlynew", Boolean.toString(onlyNew.isSelected()));
        arguments.put("useBaselineTransforms", Boolean.toString(useBaselineTransforms.isSelected()));
        arguments.put("useBaselineExcludes", Boolean.toString(useBaselineExcludes.isSelected()));
        arguments.put("check-unassociated", Boolean.toString(checkUnassociated.isSelected()));
        arguments.put("baseline", baseline);
        // getProjectFile must be non-null here, or this line throws a NullPointerException.
        String parent = project.getProjectFile().getParent();
        arguments.put("json-output-file", PathUtil.relativize(parent, jsonOutputField.getText()));
        arguments.put("output-file", PathUtil.relativize(parent, outputField.getText()));
        arguments.put("output-dir", PathUtil.relativize(parent, baseDir.getAbsolutePath()));

        // With no source chosen, an empty string rather than null is passed to relativize.
        String sourcePath = sourcePathChooser.getFile() != null ? sourcePathChooser.getFile().getAbsolutePath() : "";
        arguments.put("source-pathname", PathUtil.relativize(parent, sourcePath));
        arguments.put("fail-on-violations", Boolean.toString(failOnViolations.isSelected()));
        arguments.put("verbose", Boolean.toString(verbose.isSelected()));
        arguments.put("link-URL", linkField.getText());
        arguments.put("identifier-on-violation", identifierField.getText());

        return super.toElement(project);
    }
}
