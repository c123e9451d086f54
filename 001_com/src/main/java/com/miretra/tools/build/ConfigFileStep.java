/*
 * Wizard step that chooses the config file location and whether paths are relative. init and
 * onShow both preselect the existing config file or, without one, conf.xml in the output
 * directory. commitTo writes the chosen file and the checkbox state into the HeadlessBuildConfig.
 */
package com.miretra.tools.build;

import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.wizard.WizardPanel;

import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

/**
 * Config location step
 *
 */

public class ConfigFileStep extends WizardPanel {

  private ConfigFileChooser fileChooser;
  private ChooserBinder configSettings;
  /**
   * Checked by default; its state is saved as the config's strict flag on commit.
   */
  private JCheckBox relativePathBox = new JCheckBox("Make paths relative to configuration file.", true);
  HeadlessBuildConfig operation;

  public ConfigFileStep() {
    this(false);
  }

  public ConfigFileStep(boolean relativePaths) {

    super(relativePaths);
    configSettings = FileChooserFactory.getInstance().createPicker();
    // The picker accepts single files in save mode, filtered to .xml with no accept-all filter.
    configSettings.setSelectionMode(JFileChooser.FILES_ONLY);
    configSettings.setSaveMode(true);
    configSettings.addExtensionFilter(".xml", "XML configuration file");
    configSettings.setAcceptAllFilterUsed(false);
    fileChooser = new ConfigFileChooser(configSettings);
    fileChooser.setSuppressEvents(true);

    Box panel = Box.createVerticalBox();
    addRow(panel, new Object[] {"Configuration file: ", fileChooser, null}, 5);
    addRow(panel, new Object[] {relativePathBox, null}, 5);
    add(panel);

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
  public void init(Object config) {
    operation = (HeadlessBuildConfig) config;
    if (operation.getConfigFile() != null) {
      fileChooser.setFile(operation.getConfigFile());
    }
    else {
      fileChooser.setFile(new File(operation.getOutputDir(), "conf.xml"));
    }

  }

  @Override
  public void onShow() {
    // Repeated on each showing so that a changed output directory from an earlier step moves the
    // default conf.xml.
    if (operation.getConfigFile() != null) {
      fileChooser.setFile(operation.getConfigFile());
    }
    else {
      fileChooser.setFile(new File(operation.getOutputDir(), "conf.xml"));
    }
    super.onShow();
  }

  @Override
  public String checkSettings() {
    return null;
  }

  @Override
  public boolean commitTo(Object config) {
    if (configSettings.getSelectedFile() == null) {
      // Without a selected file, the step reports failure and the config is left unchanged.
      return false;
    }

    ((HeadlessBuildConfig) config).setConfigFile(configSettings.getSelectedFile());
    ((HeadlessBuildConfig) config).setStrict(relativePathBox.isSelected());
    return true;
  }
}
