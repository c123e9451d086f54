/*
 * Builds the settings panel for the check-xs operation and turns its choices into saved arguments.
 * The constructor lays out three toggle buttons and two text fields and registers each under a
 * key. bindProject fills the output field with a default path once a project is bound. toElement
 * copies the current control states into the shared arguments map as strings before the superclass
 * builds the element, and it reads the output path from the field text at save time.
 */
package com.miretra.tools.build;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdom.Element;

import com.miretra.widgets.wizard.WizardPage;

/**
 * Settings page for the check-xs operation; fail-on-offenders starts selected.
 */
public class CheckXsOperation extends BuildOperation {

    /**
     * Starts selected and is saved as the string true or false under fail-on-offenders.
     */
    private JRadioButton failOnOffenders;
    private JTextField outputField;
    private JRadioButton verbose;
    private JRadioButton all;
    private JTextField identifierField;

    public CheckXsOperation() {
        failOnOffenders = new HtmlRadioButton("fail-on-offenders:", "Default value is true, if fail-on-violation is set to true then a runtime exception will be thrown if a violation is found.", true);
        WizardPage.addRow(this.panel, new Object[]{failOnOffenders}, 5);

        verbose = new HtmlRadioButton("verbose", "If set to true then the detected offenders will be output to the console.", false);
        WizardPage.addRow(this.panel, new Object[]{verbose}, 16);

        // This row and the verbose row use a spacing argument of 16, while the other rows use 5.
        all = new HtmlRadioButton("all", "Increase the KALOI", false);
        WizardPage.addRow(this.panel, new Object[]{all}, 16);

        outputField = WizardPage.createTextField(64,null);
        // This field is marked only as an output, not with isAPath, and has no key listener, so
        // nothing in this class copies typed text into outputFile.
        outputField.putClientProperty("isAOutput", true);
        WizardPage.addRow( this.panel, new Object[]{ new JLabel("Output file:"), this.outputField }, 5 );

        identifierField = WizardPage.createTextField(64,null);
        WizardPage.addRow(this.panel, new Object[]{"identifier-on-offender:", this.identifierField}, 5);

        // Registered keys must match those written in toElement.
        registerFields();
    }

    private void registerFields() {
        this.components.put("verbose", verbose);
        this.components.put("all", all);
        this.components.put("fail-on-offenders", failOnOffenders);
        this.components.put("output-file", outputField);
        this.components.put("identifier-on-offender", identifierField);
    }

    @Override
    public String getOperationName() {
        return "check-xs";
    }

    @Override
    public String getTitle() {
        // The title shown to the user is the same string as the operation name.
        return "check-xs";
    }

    @Override
    public String getDescription() {
        return "The check-xs operation is most likely to be useful when you wish to enforce KALOI (keep a lid on it) in a continuous build environment. KALOI promotes the idea that where a codebase has XS (or not) it is undesirable for items with XS to increase, or to be introduced, even if that codebase has a large accumulative XS value to begin with.";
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
    public Element toElement(HeadlessConfig project) {
        // Each toggle is stored as text, for example a selected verbose button gives verbose=true.
        arguments.put("verbose", Boolean.toString(verbose.isSelected()));
        arguments.put("all", Boolean.toString(all.isSelected()));
        arguments.put("fail-on-offenders", Boolean.toString(failOnOffenders.isSelected()));
        // Unlike check-architecture, this relativizes against the project file path itself rather
        // than its parent folder.
        arguments.put("output-file", PathUtil.relativize(project.getProjectFile().getAbsolutePath(),outputField.getText()));
        // The output directory is stored as an absolute path.
        arguments.put("output-dir", baseDir.getAbsolutePath());
        // The identifier is stored exactly as typed; an empty field is saved as an empty string.
        arguments.put("identifier-on-offender", identifierField.getText());
        return super.toElement(project);
    }

    @Override
    public void bindProject(HeadlessConfig project) {
        super.bindProject(project);
        // The default output goes into the project's output directory, which is null unless it was
        // set earlier by load or setOutputDir.
        outputFile =  new File(project.getOutputDir(), "xs-offenders.xml");
        // The field shows the absolute default path, for example outputDir/xs-offenders.xml, and
        // toElement later relativizes whatever text the field holds at that time.
        outputField.setText(outputFile.getAbsolutePath());
    }
}
