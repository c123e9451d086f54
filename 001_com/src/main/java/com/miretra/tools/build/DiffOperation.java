/*
 * The constructor lays out three controls in the inherited panel and registers each in controls
 * under the argument name that buildConfig later writes. prepare may fill a blank baseline from
 * the inherited version. buildConfig copies the field and both toggles into arguments before
 * handing off to the base class.
 */
package com.miretra.tools.build;

import com.miretra.widgets.wizard.WizardPanel;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdom2.Element;

/**
 * Wizard page for the compare operation: writes the differences between the local project and a
 * baseline snapshot of the repository to an XML file.
 */
public class DiffOperation extends FileOutputOperation {

  private JTextField baselineField = WizardPanel.createTextField(32, null);
  private JRadioButton useBaselineTransformsButton = new OptionRadioButton("useBaselineTransforms", "If set to true, the local project's transforms are overridden by the baseline's.", false);
  private JRadioButton useBaselineExcludesButton = new OptionRadioButton("useBaselineExcludes", "If set to true, the local project's excludes are overridden by the baseline's.", false);

  public DiffOperation() {
    // Default name of the output file, kept in the inherited fileName field.
    fileName = "compare.xml";
    WizardPanel.addRow(panel, new Object[] {"baseline:", baselineField}, 5);
    WizardPanel.addRow(panel, new Object[] {useBaselineTransformsButton}, 4);
    WizardPanel.addRow(panel, new Object[] {useBaselineExcludesButton}, 16);

    controls.put("baseline", baselineField);
    controls.put("useBaselineTransforms", useBaselineTransformsButton);
    controls.put("useBaselineExcludes", useBaselineExcludesButton);
  }

  @Override
  public void prepare(HeadlessBuildConfig config) {
    // The field is filled only while it is blank after trimming, so a baseline already typed is
    // kept.
    super.prepare(config);
    // The baseline of the general settings is the default snapshot to compare against.
    if (baselineField.getText().trim().length() == 0 && version != null)
      baselineField.setText(version);
  }

  @Override
  public String getName() {
    return "compare";
  }

  @Override
  public String getDisplayName() {
    return "Compare";
  }

  @Override
  public String getDescription() {
    return "This operation will compare the local project against a baseline snapshot of the repository and write the differences to an XML file.";
  }

  @Override
  public Element buildConfig(HeadlessBuildConfig config) {
    // Blank input stores null rather than an empty string; for example "  " gives null and " base
    // " gives "base".
    arguments.put("baseline", baselineField.getText().trim().length() > 0 ? baselineField.getText().trim() : null);
    // Toggles are stored as the strings "true" or "false".
    arguments.put("useBaselineTransforms", Boolean.toString(useBaselineTransformsButton.isSelected()));
    arguments.put("useBaselineExcludes", Boolean.toString(useBaselineExcludesButton.isSelected()));
    return super.buildConfig(config);
  }
}
