package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

/**
 * <code>GroupOrphansAction</code> updates the grouping of orphans and
 * orphaned groups on the codemap when the action is selected or deselected.
 *
 */
public class GroupOrphansAction extends BoundActionHandler {

  final CodemapView view;

  /**
   * Constructs the action.
   *
   * @param view the view this action is attached to
   */
  public GroupOrphansAction(CodemapView view) {
    // The action's label, icon name and tooltip are fixed here; the action factory builds the
    // Swing action from them.
    super(view.browser.getWorkbench().getActionFactory().createAction("Group orphans and orphan groups",
        "groupOrphans.gif",
        "Auto-group orphans and orphan groups (disconnected groups of items)"));
    this.view = view;
  }

  /**
   * Updates the codemap diagram's group-orphans attribute when the
   * action is selected or deselected.
   */
  @Override
  public void execute(Action ac) {
    // The diagram follows the toggle button's state rather than the action passed in, so the
    // button must already reflect the new selection when this runs.
    view.diagram.setGroupOrphans(view.groupOrphansButton.isSelected());

  }

}
