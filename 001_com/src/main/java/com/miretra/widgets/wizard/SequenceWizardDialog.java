package com.miretra.widgets.wizard;

import java.awt.Component;
import java.util.List;

/**
 * Wizard dialog that steps through a fixed list of panels.
 */

public class SequenceWizardDialog extends WizardDialog {


  /**
   * Raw list of WizardPanel; the order is the step order and indexOf locates the current step.
   */
  protected final List panels;


  /**
   * Off by default; titleFor prefixes the title with the step number when on.
   */
  private boolean showStepNumbers = false;


  /**
   * When set, Finish is enabled before the last step if every later panel is already valid.
   */
  private boolean finishEarly = false;


  /**
   * The OK/Cancel form of the dialog (ConfirmAction, CancelDialogAction) commits only the current
   * panel when it shows one panel, and every panel in order otherwise.
   */
  final boolean singlePanel = this instanceof SinglePanelWizardDialog;


  /**
   * Constructs a new SequenceWizardDialog instance. The 'owner' here is used
   * to find the owning frame.
   * 
   * @param owner
   *          the owner, generally a frame.
   */

  public SequenceWizardDialog(Component owner, List panels) {
    this(owner, panels, false);
  }


  public SequenceWizardDialog(Component owner, List panels, boolean finishEarly) {

    super(owner);

    this.panels = panels;
    this.finishEarly = finishEarly;

    // assign the panels dialogs to the panels (hack hack).

    for (int i = 0; i < panels.size(); i++)
      ((WizardPanel) panels.get(i)).dialog = this;

    // and now fit the height to the text...

    fitHeight(panels);

  }


  @Override
  public void start(Object data) {

    this.data = data;

    // now set the data field for each panel. The panels can then do any
    // initialisation they want...

    for (int i = 0; i < panels.size(); i++)
      ((WizardPanel) panels.get(i)).init(data);

    super.start(data);

  }


  /**
   * An empty list throws here.
   */
  @Override
  protected WizardPanel createFirstPanel() {

    return (WizardPanel) panels.get(0);

  }


  /**
   * indexOf uses equals; a panel not in the list gives -1, which still counts as having a next.
   */
  @Override
  protected boolean hasNext() {
    return panels.indexOf(getCurrentPanel()) < panels.size() - 1;
  }


  /**
   * This is quite simple for a 'list-based' wizard
   */

  @Override
  protected WizardPanel nextPanel() {

    int current = panels.indexOf(getCurrentPanel());

    return (WizardPanel) panels.get(current + 1);

  }


  @Override
  protected boolean canFinishEarly() {
    if (finishEarly) {
      // Only panels after the current one are checked; their last validity result is used.
      for (int i = panels.indexOf(getCurrentPanel()) + 1; i < panels.size(); i++) {
        if (!((WizardPanel) panels.get(i)).isPanelValid())
          return false;
      }
      return true;
    } else {

      return false;

    }

  }


  @Override
  protected String titleFor(WizardPanel panel) {

    if (showStepNumbers) {

      // The step number comes from the current panel, not the panel argument, which layoutPanel
      // sets first.
      int current = panels.indexOf(getCurrentPanel());

      return "Step " + (current + 1) + " - " + panel.getTitle();

    } else
      return panel.getTitle();

  }


  public boolean isShowingStepNumbers() {

    return showStepNumbers;

  }


  public void setShowingStepNumbers(boolean b) {
    showStepNumbers = b;
  }


  int getPanelCount() {
    return panels.size();
  }


  WizardPanel getPanel(int i) {
    return (WizardPanel) panels.get(i);
  }


  /**
   * Hides the dialog, marked cancelled or not.
   */
  void close(boolean cancelled) {
    setCancelled(cancelled);
    setVisible(false);
  }

}
