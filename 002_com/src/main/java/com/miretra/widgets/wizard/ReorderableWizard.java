package com.miretra.widgets.wizard;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

/**
 * A list wizard whose list can have two pages removed and later reinserted, driven by
 * property-change events.
 */
public class ReorderableWizard extends WizardDialog implements
    PropertyChangeListener {

  /**
   * This list is shared with the caller and changed in place by propertyChange.
   */
  private final List panels;
  private boolean showStepNumbers = false;
  private boolean skipEnabled = false;

  /**
     * Create a wizard dialog.
     * 
     * @param owner
     *            The owner of this wizard
     * @param panels
     *            A list of WizardPanels
     * @param isSkipEnabled
     *            true if a 'finish' button can be enabled from panels before the last
     */
  public ReorderableWizard(Component owner, List panels, boolean isSkipEnabled) {
    super(owner);

    this.panels = panels;
    this.skipEnabled = isSkipEnabled;

    for (int i = 0; i < panels.size(); i++) {
      ((WizardPanel) panels.get(i)).dialog = this;
    }

    // find the height of the description that needs the most space
    fitHeight(panels);
  }

  @Override
  public void start(Object data) {
    this.data = data;
    for (int i = 0; i < panels.size(); i++) {
      WizardPanel p = (WizardPanel) panels.get(i);
      p.init(data);
    }
    super.start(data);
  }

  @Override
  protected WizardPanel createFirstPanel() {
    return (WizardPanel) panels.get(0);
  }

  @Override
  protected boolean hasNext() {
    // Returns true when the current page is not in the list (index -1) and the list is not empty,
    // so Next would then show page 0.
    int index = panels.indexOf(this.getCurrentPanel());
    if (index < panels.size() - 1)
      return true;
    else
      return false;
  }

  @Override
  protected WizardPanel nextPanel() {
    int index = panels.indexOf(this.getCurrentPanel());
    // After a removal, the current page may be missing from the list, in which case this returns
    // the first page.
    return (WizardPanel) panels.get(index + 1);
  }

  @Override
  protected boolean canFinishEarly() {
    // If 'skip' is enabled then we can take the 'Finish' option from the current panel
    // once all following panels are complete.
    if (skipEnabled) {

      // Finish can be offered early only when every later page already reports complete.
      int index = panels.indexOf(this.getCurrentPanel());

      // Scan ahead from index to check that all following steps are complete
      for (int i = index + 1; i < panels.size(); i++) {
        WizardPanel p = (WizardPanel) panels.get(i);
        if (!p.isPanelValid())
          return false;
      }

      return true;
    } else
      return false;
  }

  @Override
  protected String titleFor(WizardPanel page) {
    if (showStepNumbers) {
      // This uses the current page's position, not that of the page being titled. showStepNumbers
      // is never set in this class.
      int step = panels.indexOf(this.getCurrentPanel());
      return "Step " + (step + 1) + " - " + page.getTitle();
    }

    else
      return page.getTitle();
  }

  private WizardPanel removedFirst = null;
  private WizardPanel removedSecond = null;

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Some pages can be removed from the wizard on request; the event carries
    // the two positions to remove.
    if (e.getPropertyName().equals("projecttype")) {
      // The value must be an int array of at least two positions; sort orders it in place,
      // changing the sender's array.
      int[] positions = (int[]) e.getNewValue();
      Arrays.sort(positions);
      // The second position is removed first so the first one does not shift. removedFirst holds
      // the page at the higher position.
      removedFirst = (WizardPanel) panels.remove(positions[1]); // remove the second number first so that we don't change the index of the first
      removedSecond = (WizardPanel) panels.remove(positions[0]);
    }

    // Put the removed pages back at the positions given by the event.
    if (e.getPropertyName().equals("restore_panel_position")) {
      int[] positions = (int[]) e.getNewValue();

      // The lower position gets the page that was lower and is inserted first, so the second
      // insertion lands at its own given position.
      if (positions[0] < positions[1]) {
        panels.add(positions[0], removedSecond);
        panels.add(positions[1], removedFirst);
      } else {
        panels.add(positions[1], removedSecond);
        panels.add(positions[0], removedFirst);
      }
    }
  }
}
