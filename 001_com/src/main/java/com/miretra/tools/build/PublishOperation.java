/*
 * The constructor lays out two text fields and five toggles in the inherited panel and registers
 * them in controls under the same keys that buildConfig writes into arguments. buildConfig turns
 * their current state into string arguments: trimmed text, or null for blank fields, and "true" or
 * "false" for the toggles. It then hands off to the base class.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.widgets.wizard.WizardPanel;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdom2.Element;

/**
 * Wizard page for the publish operation: the snapshot label and comment, and which parts of the
 * project (diagrams, spec, actions) are published with the snapshot.
 */
public class PublishOperation extends BuildOperation {

  private JTextField labelField = WizardPanel.createTextField(32, null);
  private JTextField commentField = WizardPanel.createTextField(64, null);
  /**
   * Diagrams, spec and actions start selected; essential and auto-depth start cleared.
   */
  private JRadioButton diagramsButton = new OptionRadioButton("diagrams", "If set to true, the architecture diagrams are published with the snapshot.", true);
  private JRadioButton specButton = new OptionRadioButton("spec", "If set to true, the spec diagrams are published with the snapshot.", true);
  private JRadioButton actionsButton = new OptionRadioButton("actions", "If set to true, the active action set is published with the snapshot.", true);
  private JRadioButton essentialButton = new OptionRadioButton("essential", "If set to true, only the snapshot is published, without diagrams, spec or actions.", false);
  private JRadioButton autoDepthButton = new OptionRadioButton("auto-depth", "If set to true, the tangle depth is set from the number of actions.", false);

  public PublishOperation() {
    WizardPanel.addRow(panel, new Object[] {"label:", labelField}, 5);
    WizardPanel.addRow(panel, new Object[] {"comment:", commentField}, 5);
    WizardPanel.addRow(panel, new Object[] {diagramsButton}, 4);
    WizardPanel.addRow(panel, new Object[] {specButton}, 4);
    WizardPanel.addRow(panel, new Object[] {actionsButton}, 4);
    WizardPanel.addRow(panel, new Object[] {essentialButton}, 4);
    WizardPanel.addRow(panel, new Object[] {autoDepthButton}, 16);

    controls.put("label", labelField);
    controls.put("comment", commentField);
    controls.put("diagrams", diagramsButton);
    controls.put("spec", specButton);
    controls.put("actions", actionsButton);
    controls.put("essential", essentialButton);
    controls.put("auto-depth", autoDepthButton);
  }

  @Override
  public String getName() {
    return "publish";
  }

  @Override
  public String getDisplayName() {
    return "Publish";
  }

  @Override
  public String getDescription() {
    // The application name is read from Branding on each call, so the text follows the active
    // brand.
    return "This operation will publish a new snapshot of the local project to the " + Branding.getBrand().getAppName() + " repository.";
  }

  @Override
  public Element buildConfig(HeadlessBuildConfig config) {
    // Empty text fields are left out, so the publisher falls back to its defaults.
    arguments.put("label", labelField.getText().trim().length() > 0 ? labelField.getText().trim() : null);
    // The comment is trimmed like the label; "  nightly run " becomes "nightly run", and
    // whitespace alone becomes null.
    arguments.put("comment", commentField.getText().trim().length() > 0 ? commentField.getText().trim() : null);
    // Each toggle is written whatever the others hold; selecting essential does not change the
    // diagrams, spec or actions values stored here.
    arguments.put("diagrams", Boolean.toString(diagramsButton.isSelected()));
    arguments.put("spec", Boolean.toString(specButton.isSelected()));
    arguments.put("actions", Boolean.toString(actionsButton.isSelected()));
    arguments.put("essential", Boolean.toString(essentialButton.isSelected()));
    arguments.put("auto-depth", Boolean.toString(autoDepthButton.isSelected()));
    // Arguments are filled first, so they are in place when the base class builds the element.
    return super.buildConfig(config);
  }
}
