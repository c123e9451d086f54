/*
 * Two demos of the dialogs in this package. runStepDemo, which main runs, puts four StepPages in a
 * StepListDialog with navigation and header shown. runWizardDemo shows a DemoWizard whose second
 * page depends on a checkbox on the first. Every demo page reports no error and accepts any value.
 */
package com.miretra.widgets.panel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

public class WizardDemo {

  public static void runStepDemo() {
    List steps = new ArrayList();

    // Runs for i = 1 to 4, giving four steps.
    for (int i = 1; i < 5; i++) {
      steps.add(new StepPage("Step " + i));
    }

    StepListDialog dialog = new StepListDialog(null, steps);
    dialog.setNavigationShown(true);
    dialog.setHeaderShown(true);
    dialog.show(null);
  }

  public static void runWizardDemo() {
    new DemoWizard().show(null);
  }

  public static void main(String[] args) {
    runStepDemo();
  }

  private static class ConditionalPage extends ValidatedPanel {

    final JCheckBox checkBox = new JCheckBox("Maybe click me");

    ConditionalPage() {
      super(true);
      add(this.checkBox);
    }

    @Override
    public String getTitle() {
      return "Conditional panel";
    }

    @Override
    public String getMessage() {
      return "Description for conditional panel";
    }

    @Override
    public void update(Object value) {
      // nothing
    }

    @Override
    public String getError() {
      return null;
    }

    @Override
    public boolean accepts(Object value) {
      return true;
    }
  }

  private static class StepPage extends ValidatedPanel {

    final String stepName;

    StepPage(String stepName) {
      super(true);
      this.stepName = stepName;
    }

    @Override
    public String getTitle() {
      return "Title for step " + stepName;
    }

    @Override
    public String getMessage() {
      return "Description for step " + stepName + " goes here";
    }

    @Override
    public void update(Object value) {
      // nothing
    }

    @Override
    public String getError() {
      return null;
    }

    @Override
    public boolean accepts(Object value) {
      return true;
    }
  }

  private static class DemoWizard extends WizardDialog {

    final ConditionalPage conditionalPage;
    final StepPage checkedPage;
    final StepPage uncheckedPage;

    DemoWizard() {
      // With a null component, BaseDialog takes its owner frame from WidgetSetup.frameFor(null).
      super(null);
      conditionalPage = new ConditionalPage();
      checkedPage = new StepPage("Checkbox was clicked");
      uncheckedPage = new StepPage("Checkbox was not clicked");
    }

    @Override
    protected ValidatedPanel createFirstPage() {
      return conditionalPage;
    }

    @Override
    protected ValidatedPanel createNextPage() {
      // Only the conditional page has a successor, chosen by the checkbox state when Next is
      // pressed. Any other page gives null, which NextAction turns into an exception.
      if (getCurrentPage() == conditionalPage) {
        return conditionalPage.checkBox.isSelected() ? checkedPage : uncheckedPage;
      }
      return null;
    }

    @Override
    protected boolean isFinalPage() {
      // In WizardDialog, true enables Next and false enables Finish, so the conditional page can
      // move forward and the step pages can only finish.
      return getCurrentPage() == conditionalPage;
    }
  }
}
