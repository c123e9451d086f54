/*
 * Builds the wizard page that chooses how a new model is first organized: four radio options, each
 * holding an optional restructuring action, plus a tidy checkbox. Each option button writes its
 * option into selectedOption and enables or disables the checkbox. commitTo then clears the target
 * plan and fills it from the chosen option and the checkbox.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CodemapLayoutPage extends WizardPanel {

  /**
   * Lower-cased words from the language pack, reused in every label and description on this page.
   */
  private final String containerName, itemName, childName;
  private final ButtonGroup layoutGroup = new ButtonGroup();
  private final LayoutOption layoutOptions[];

  final JCheckBox tidyCheckBox;

  LayoutOption selectedOption = null;

  public CodemapLayoutPage(ClientLanguagePack pack) {

    setLayout(new BorderLayout());

    Box box = Box.createVerticalBox();
    add(box, BorderLayout.NORTH);

    // The language pack must supply at least three tag names and three type names, because indexes
    // 0 and 2 are read.
    containerName = pack.getTagNames()[0].toLowerCase();
    itemName = pack.getTypeNames()[2].toLowerCase();
    childName = pack.getTagNames()[2].toLowerCase();

    // The leading html tag lets the long text wrap across lines inside the checkbox.
    tidyCheckBox = new JCheckBox("<html>Tidy away " + itemName + ". Any " + itemName + " at the same level as " + childName
        + " will be moved into a new " + containerName + " so that all " + childName + " contain either sub-" + childName + " or " + itemName
        + ", never a mix of both.");

    // The order matters: the first option is the default, and it has no layout action, so picking
    // it adds nothing but an optional tidy. The last two options turn tidy off.
    layoutOptions = new LayoutOption[] {

        new LayoutOption(this, pack.getTagNames()[0], "Mirror the current " + containerName + " structure.", null, true),

        new LayoutOption(this, "Suggest",
            "Automatically create an acyclic organization based on cohesive clusters. Containers are given temporary names - you can adjust the organization and naming as needed.",
            RSOpFactory.createAutoLevelize(true), true),

        new LayoutOption(this, "Leaf " + childName + "", "Group " + itemName + " according to their current parent " + containerName
            + ", but do not use higher-level packaging.", RSOpFactory.createFlatten(false), false),

        new LayoutOption(this, "Just " + itemName + "", "Don't organize the " + itemName + " into containers at all.", RSOpFactory.createFlatten(true), false) };

    for (int i = 0; i < layoutOptions.length; i++) {
      LayoutOptionButton b = new LayoutOptionButton(this, layoutOptions[i]);
      // The first option starts out selected, so checkSettings passes even if the user never
      // clicks a button.
      if (i == 0) {
        b.setSelected(true);
        selectedOption = layoutOptions[i];
      } else {
        // The struts go only between buttons, so three gaps are added for four options.
        box.add(Box.createVerticalStrut(2));
      }
      layoutGroup.add(b);
      box.add(b);
    }

    box.add(new JSeparator(JSeparator.HORIZONTAL));

    // Add the checkbox.
    box.add(Box.createVerticalStrut(5));
    box.add(tidyCheckBox);

    tidyCheckBox.setVerticalTextPosition(SwingConstants.TOP);
    tidyCheckBox.setSelected(false);
    tidyCheckBox.setEnabled(true);

    add(new JLabel(
        "<html><b>Note: </b>Using <b>Suggest</b> can be a little intensive for large projects as there is some pretty serious analysis involved. So, if you have a large project and you select this option, please be patient."),
        BorderLayout.SOUTH);

  }

  @Override
  public String getTitle() {
    // "Action list " becomes "action list" after lower-casing and trimming, so the title reads
    // "New action list".
    return "New " + "Action list ".toLowerCase().trim();
  }

  @Override
  public String getDescription() {
    return "How would you like to initially organize the " + itemName + " in the new model?<br>"
        + "(You will be able to manipulate this structure once it has been initiallized)";
  }

  @Override
  public void init(Object settings) {
  }

  @Override
  protected void onStart(Object settings) {
  }

  @Override
  public String checkSettings() {
    // Only a null selectedOption blocks the page. The constructor always sets it, so this message
    // shows only if the field is cleared elsewhere.
    return (selectedOption == null) ? "Please select a layout to proceed." : null;
  }

  @Override
  public boolean commitTo(Object settings0) {
    RestructuringPlan restructure = null;

    // A plan passed in directly is refilled in place. Any other argument is cast to ModelSettings,
    // and a new set is created and made active there.
    if (settings0 instanceof RestructuringPlan) {
      restructure = (RestructuringPlan) settings0;
    } else {
      ModelSettings settings = (ModelSettings) settings0;
      restructure = settings.getRestructureSystem().addNewSet();
      settings.getRestructureSystem().applyActive(restructure, true);
    }
    // Clearing first means that committing again replaces the earlier actions instead of adding to
    // them.
    restructure.clear();

    // A null layout, as in the mirror option, leaves the plan empty apart from an optional tidy.
    if (selectedOption.layout != null) {
      restructure.addAction(selectedOption.layout);
    }

    // A checkbox that was ticked and then disabled by a later option choice stays selected, so
    // checking isEnabled stops tidy from being applied in that case.
    if (tidyCheckBox.isEnabled() && tidyCheckBox.isSelected()) {
      restructure.addAction(RSOpFactory.createTidy());
    }

    // Prepare all steppers.
    for (int i = 0; i < restructure.actions.size(); i++) {
      // Every action is switched on before the index moves to the end, so the plan starts fully
      // applied.
      restructure.actions.get(i).setActive(true);
    }

    restructure.resetIndexToEnd();

    return true; // OK
  }
}
