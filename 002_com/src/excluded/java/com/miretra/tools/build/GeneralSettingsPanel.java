/*
 * Provides the General wizard page, where the user picks the local project file and enters a
 * baseline, and moves these values between the page and a HeadlessConfig. loadProject fills the
 * picker from the config's local-project setting. saveProject writes the chosen path and the
 * baseline text back to the config.
 */
package com.miretra.tools.build;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.JTextField;

import com.miretra.assemblies.seaview.headless.Argument;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.dialogs.FilePickerPanel;
import com.miretra.widgets.wizard.WizardPage;

public class GeneralSettingsPanel extends WizardPage {
  private JTextField baselineField;
  protected Box panel;
  protected String baselineVersion ="1.0.0";
  protected FilePickerPanel projectChooser;

  public GeneralSettingsPanel() {
    this.projectChooser = new FilePickerPanel(FilePickerFactory.getInstance().newPicker());
    this.projectChooser.setMaximumSize(new Dimension(512,32));
    this.panel = Box.createVerticalBox();

    baselineField = WizardPage.createTextField( 10,null);

    WizardPage.addRow( this.panel, new Object[]{"<html>Project file:", projectChooser, "(required)"}, 5 );
    WizardPage.addRow( panel, new Object[]{"Baseline:", baselineField}, 5 );
    // The field starts with baselineVersion, so an untouched field saves "1.0.0" as the project
    // name.
    this.baselineField.setText(this.baselineVersion);
    this.add(this.panel);
  }

  public String getGroupName() {
    return "General";
  }

  @Override
  public String getDescription() {
    return "General Settings.";
  }

  @Override
  public String toString() {
    return this.getGroupName();
  }

  @Override
  public void loadProject(Object project) {
    HeadlessConfig hc = (HeadlessConfig)project;
    if (hc.getSettings().get("local-project") != null) {
      // The const(THIS_FILE) placeholder is replaced by the project file's folder; for example
      // "const(THIS_FILE)/app.xml" loaded from /cfg/p.xml becomes /cfg/app.xml.
      File projectPath = new File(((Argument) hc.getSettings().get("local-project")).value.replace("const(THIS_FILE)", hc.getProjectFile().getParent()));
      this.projectChooser.getPicker().setSelectedFile(projectPath);
      this.projectChooser.refreshText();
    }
  }

  @Override
  public String getTitle() {
    return getGroupName();
  }

  @Override
  public String getHelpText() {
    return null;
  }

  /**
   * Both values are written even when no file is chosen, with an empty local-project path, and the
   * method then returns false.
   */
  @Override
  public boolean saveProject(Object project) {

    HeadlessConfig projectConfig = (HeadlessConfig)project;

    projectConfig.setArgument("local-project", this.projectChooser.getFile() != null ? this.projectChooser.getFile().getAbsolutePath() : "");
    projectConfig.setProjectName(this.baselineField.getText());

    if (this.projectChooser.getFile() != null) {
       return true;
    }
    return false;
  }

}
