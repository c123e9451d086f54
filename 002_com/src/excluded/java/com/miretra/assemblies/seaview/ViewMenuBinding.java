/*
 * Recent projects menu whose entries open the chosen project once the controller agrees the
 * current one can close.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectProxy;
import com.miretra.widgets.RecentsMenu;

import javax.swing.JMenu;

/**
 * Lists the recently opened projects in a menu
 * <p>
 */
class ViewMenuBinding extends RecentsMenu {

  final MainWindowManager owner;

  ViewMenuBinding(MainWindowManager owner, JMenu menu, int max) {
    super(owner.controller.getRecents().getList(), menu, max);
    this.owner = owner;
  }

  @Override
  public void onItemChosen(Object selection) {
    // When canClose refuses, nothing is opened.
    if (owner.controller.canClose((Project) null)) {
      owner.controller.openProject((ProjectProxy) selection);
    }
  }
}
