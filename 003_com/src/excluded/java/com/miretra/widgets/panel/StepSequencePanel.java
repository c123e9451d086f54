/*
 * A wizard dialog whose pages are a fixed list of ValidatedPanels, shown in list order. The
 * constructor makes this dialog the model of every step. Each show call pushes the binding into
 * all steps before the dialog appears. Page order, finishing and titles are all worked out from
 * the current page's index in the list.
 */
package com.miretra.widgets.panel;

import java.awt.Component;
import java.util.List;

public class StepSequencePanel extends WizardDialog {
  private final List steps;

  private boolean numbered = false;

  private boolean requireValidSteps = false;

  public StepSequencePanel(Component opener, List steps) {
    this(opener, steps, false);
  }

  public StepSequencePanel(Component opener, List steps, boolean requireValidSteps) {
    super(opener);
    this.steps = steps;
    this.requireValidSteps = requireValidSteps;

    // Every element must be a ValidatedPanel, or the cast throws ClassCastException.
    for (int i = 0; i < steps.size(); i++)
      ((ValidatedPanel) steps.get(i)).model = this;

    adjustHeight(steps);
  }

  public void show(Object binding) {
    result = binding;

    // Loads all steps up front, not just the first, so later pages already hold the binding's
    // data.
    for (int i = 0; i < steps.size(); i++)
      ((ValidatedPanel) steps.get(i)).update(binding);

    super.show(binding);
  }

  protected ValidatedPanel createFirstPage() {
    // Throws IndexOutOfBoundsException when the step list is empty.
    return (ValidatedPanel) steps.get(0);
  }

  protected boolean isFinalPage() {
    return steps.indexOf(getCurrentPage()) < steps.size() - 1;
  }

  protected ValidatedPanel createNextPage() {
    int i = steps.indexOf(getCurrentPage());
    // Next page is the list neighbour; from index 1 this returns step 2 (0-based).
    return (ValidatedPanel) steps.get(i + 1);
  }

  protected boolean canFinish() {
    if (requireValidSteps) {
      // Checks only the pages after the current one; for example, with 4 steps on index 1 it tests
      // indices 2 and 3. Without requireValidSteps finishing early is never offered.
      int i = steps.indexOf(getCurrentPage()) + 1;

      for (; i < steps.size(); i++)
        if (!((ValidatedPanel) steps.get(i)).isPageValid())
          return false;

      return true;

    } else
      return false;
  }

  protected String titleFor(ValidatedPanel vp) {
    if (numbered) {
      // The number comes from the current page's position, not from vp's: index 1 gives "Step 2 -
      // " plus vp's title.
      int i = steps.indexOf(getCurrentPage());
      return "Step " + (i + 1) + " - " + vp.getTitle();

    } else
      return vp.getTitle();
  }

  public boolean isNumbered() {
    return numbered;
  }

  public void setNumbered(boolean numbered) {
    this.numbered = numbered;
  }

  public boolean isRequireValidSteps() {
    return requireValidSteps;
  }

  public void setRequireValidSteps(boolean requireValidSteps) {
    this.requireValidSteps = requireValidSteps;
  }
}
