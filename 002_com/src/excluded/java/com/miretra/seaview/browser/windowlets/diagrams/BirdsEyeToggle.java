/*
 * Shows or hides one component from a check-box menu item. The handler owns a titled action bound
 * to itself and a menu item built by the workbench's component factory, and setCellVisible applies
 * a visibility flag to the current target.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectableHandler;
import com.miretra.widgets.painting.Overview;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * Toggles the Birds Eye View overview for the diagram view by toggling the
 * visibility of the given component.
 */
class BirdsEyeToggle
    extends SelectableHandler {

  /**
   * Not final, so the owner can swap in another target after construction.
   */
  Component component;
  final HandledAction toggleAction;
  final JCheckBoxMenuItem toggleItem;
  final DiagramViewerWindowlet windowlet;

  BirdsEyeToggle(DiagramViewerWindowlet windowlet, Component component,
      String title) {
    this.windowlet = windowlet;
    this.component = component;
    this.toggleAction = new HandledAction(title);
    toggleAction.setHandler(this);
    toggleItem =
        windowlet.browserController.getWorkbench().getComponentFactory()
            .createCheckBoxMenuItem(null, toggleAction);
  }

  @Override
  public void setCellVisible(Action action, boolean visible) {
    // An overview component is suspended or resumed instead of having its visibility changed; any
    // other component has its visibility set directly.
    if (component instanceof Overview) {
      ((Overview) component).setSuspended(!visible);
    }
    else
      component.setVisible(visible);
  }
}
