/*
 * Wizard step that picks the directory for build logs and reports. init preselects the project's
 * existing output directory. commitTo accepts only an existing directory and stores it both as the
 * output-dir argument and as the project's output directory, which later steps and operations
 * read.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.widgets.wizard.FileChooserPanel;

import java.text.MessageFormat;

import javax.swing.JFileChooser;

/**
 * Chooser for output directory
 *
 */
public class OutputDirectoryStep extends FileChooserPanel {

  private static final MessageFormat descriptionFormat = new MessageFormat("<html><body><font face='Arial' weight=100>{0}");
  /**
   * Banner text with the brand name, kept as a one-element array.
   */
  static final Object[] wizardBanner = {"<font color=blue><i> " + Branding.getBrand().getAppName() +
      "</i> Build Configuration Wizard: <font color=magenta>Choose location of Build logs and reports output"};

  public OutputDirectoryStep() {
    super(new JFileChooser());
    // Only directories can be selected, not files.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  }

  @Override
  public String getTitle() {
    return "Choose location of Build logs and reports output";
  }

  @Override
  public String getDescription() {
    return "Please point at the location where you would like to place the Build operations results: the checking logs and reports files. " +
        "Depending on the operations you specify, these will be CSV, XML or text formatted reports. ";
  }

  @Override
  public void init(Object config) {
    super.init(config);
    HeadlessBuildConfig project = ((HeadlessBuildConfig) config);
    if (project.getOutputDir() != null) {
      this.setSelectedFile(project.getOutputDir());
    }
  }

  @Override
  public boolean commitTo(Object config) {
    HeadlessBuildConfig project = (HeadlessBuildConfig) config;
    // A missing or non-directory selection makes commit return false and leaves the project
    // unchanged.
    if ((this.getSelectedFile() != null) && (this.getSelectedFile().isDirectory())) {
      project.addArgument("output-dir", this.getSelectedFile().getAbsolutePath());
      project.setOutputDir(this.getSelectedFile());
      return true;
    }
    else return false;
  }
}
