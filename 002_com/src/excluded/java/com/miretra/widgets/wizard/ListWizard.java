package com.miretra.widgets.wizard;

import java.awt.Component;
import java.util.List;

/**
 * The default WizardDialog - it lays out the WizardPages it is
 * given in a given order.
 */
public class ListWizard extends WizardDialog {

  /**
   * The pages in display order; the wizard holds this list as given and does not copy it.
   */
  final protected List panels;
  private boolean showStepNumbers = false;
  private boolean skipEnabled = false;

  /**
     * Create a wizard dialog.
     * 
     * @param owner
     *            The owner of this wizard
     * @param panels
     *            A list of WizardPages
     */
  public ListWizard(Component owner, List panels) {
    this(owner, panels, false);
  }

  /**
     * Create a wizard dialog.
     * 
     * @param owner
     *            The owner of this wizard
     * @param panels
     *            A list of WizardPages
     * @param isSkipEnabled
     *            true if a 'finish' button can be enabled from panels before the last
     */
  public ListWizard(Component owner, List panels, boolean isSkipEnabled) {
    super(owner);

    this.panels = panels;
    this.skipEnabled = isSkipEnabled;

    // Every element must be a WizardPage. Owners are set here so that fitDescriptions and later
    // events can reach this dialog.
    for (int i = 0; i < panels.size(); i++) {
      ((WizardPage) panels.get(i)).owner = this;
    }

    // find the height of the description that needs the most space
    fitDescriptions(panels);
  }

  @Override
  public void setData(Object data) {
    this.data = data;
    for (int i = 0; i < panels.size(); i++) {
      WizardPage p = (WizardPage) panels.get(i);
      p.setData(data);
    }
    super.setData(data);
  }

  @Override
  protected WizardPage getFirstPanel() {
    // An empty list throws IndexOutOfBoundsException when the wizard is shown.
    return (WizardPage) panels.get(0);
  }

  @Override
  protected boolean hasNext() {
    // A page that is not in the list gives index -1; with a non-empty list that counts as having a
    // next page.
    int index = panels.indexOf(this.getCurrentPanel());
    if (index < panels.size() - 1)
      return true;
    else
      return false;
  }

  @Override
  protected WizardPage getNextPanel() {
    int index = panels.indexOf(this.getCurrentPanel());
    // Callers must check hasNext first; on the last page this throws IndexOutOfBoundsException.
    return (WizardPage) panels.get(index + 1);
  }

  @Override
  protected boolean isFinalStep() {
    // If 'skip' is enabled then we can take the 'Finish' option from the current panel
    // once all following panels are complete.
    if (skipEnabled) {

      // With skip enabled, Finish is allowed once every later page is complete; on the last page
      // the loop is empty and the result is true.
      int index = panels.indexOf(this.getCurrentPanel());

      // Scan ahead from index to check that all following steps are complete
      for (int i = index + 1; i < panels.size(); i++) {
        WizardPage p = (WizardPage) panels.get(i);
        if (!p.isComplete())
          return false;
      }

      return true;
    } else
      return false;
  }

  @Override
  protected String getTitleFor(WizardPage page) {
    if (showStepNumbers) {
      // This numbers from the current page, so the title is right only when page is the current
      // page.
      int step = panels.indexOf(this.getCurrentPanel());
      return "Step " + (step + 1) + " - " + page.getTitle();
    }

    else
      return page.getTitle();
  }

  public boolean isShowStepNumbers() {
    return showStepNumbers;
  }

  public void setShowStepNumbers(boolean showStepNumbers) {
    this.showStepNumbers = showStepNumbers;
  }
}
