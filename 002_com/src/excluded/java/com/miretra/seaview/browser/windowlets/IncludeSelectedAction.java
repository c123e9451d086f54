/*
 * Action that removes the RuleEntry objects placed in the action's client data from the project's
 * excluded items, then resets controller state 2 and marks the project modified.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.action.HandledAction;

import java.util.List;

import javax.swing.Action;

class IncludeSelectedAction extends com.miretra.widgets.action.ActionHandler {

  final ExcludedItemsHost owner;

  IncludeSelectedAction(ExcludedItemsHost owner) {
    this.owner = owner;
  }


  @Override
  public void execute(Action action) {
    try {
      List existingList = owner.controller.getProject().getConfiguration().
          getExcludedItems();

      if (action != null && action instanceof HandledAction) {

          HandledAction hact = (HandledAction)action;
          // Without client data, nothing is removed and no reset happens.
          if (hact.getClientData() != null) {

              RuleEntry[] entries = (RuleEntry[])hact.getClientData();
          // List.remove drops only the first equal element and ignores entries that are absent, so
          // a stale selection does no harm.
          for (RuleEntry entrie: entries)
                  existingList.remove(entrie);

              owner.controller.resetState(2, true);

              owner.controller.getProject().setModified(true);
          }
      }
    } catch (Exception oye) {
      oye.printStackTrace();
    }
  }
}
