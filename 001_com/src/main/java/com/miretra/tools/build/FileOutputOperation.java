/*
 * Adds an output-file text field to a build operation. The field defaults to the output directory
 * plus the subclass's fileName and is saved as the output-file argument.
 */
package com.miretra.tools.build;

import com.miretra.widgets.wizard.WizardPanel;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdom2.Element;

/**
 * Foundation for operations that output file(s).
 *
 */
public abstract class FileOutputOperation extends BuildOperation {

  protected JTextField outputField = WizardPanel.createTextField(64, null);
  protected String fileName;

  public FileOutputOperation() {

    // isAOutput marks the field for rebasing onto the output directory in
    // BuildOperation.initialize.
    outputField.putClientProperty("isAOutput", true);
    WizardPanel.addRow(panel, new Object[] { new JLabel("Output file:"), outputField }, 5);
    controls.put("output-file", outputField);
    outputField.putClientProperty("isAPath", true);
  }

  @Override
  public void prepare(HeadlessBuildConfig projectConfiguration) {
    super.prepare(projectConfiguration);

    outputFile = new File(projectConfiguration.getOutputDir(), fileName);
    outputField.setText(outputFile.getAbsolutePath());

  }

  @Override
  public Element buildConfig(HeadlessBuildConfig projectConfiguration) {
    // The field text is passed through PathUtil.toProjectRelative with the config file's directory
    // before the base class writes it out.
    arguments.put("output-file", PathUtil.toProjectRelative(projectConfiguration.getConfigFile().getParent(), outputField.getText()));

    return super.buildConfig(projectConfiguration);
  }

}
