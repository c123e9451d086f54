/*
 * Keeps the controller in step with the selected tab. It switches from the recorded perspective to
 * the new tab's selected one, stores that in TabbedConfig and activates its context.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {

  final TabbedConfig owner;

  private final BrowserController controller;

  TabChangeListener(TabbedConfig con, BrowserController cont) {
    owner = con;
    controller = cont;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    // Pane indexes match list positions because MainWindow adds one tab per list entry, in order.
    int nt = owner.window.tabbedPane.getSelectedIndex();
    Tab tab = owner.tabs.get(nt);
    controller.switchPerspective(owner.selectedPerspective, tab.getPerspective());

    owner.selectedPerspective = tab.getPerspective();

    controller.setActiveContext(tab.getPerspective().getContext());
  }

}
