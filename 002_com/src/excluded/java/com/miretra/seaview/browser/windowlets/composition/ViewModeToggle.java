/*
 * Two-button toggle that sets the breakout's view mode and disables flattening while state 2 is
 * active.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.carousel.ToggleGroup;

import javax.swing.JToggleButton;

class ViewModeToggle extends ToggleGroup {

  ViewModeToggle(DependencyBreakoutWindowlet d, JToggleButton button1, JToggleButton button2) {
    super(button1, button2);
    this.owner = d;
  }

  @Override
  protected void onChange() {
    ((DependencyBreakoutWindowlet) this.owner).treeSupport.setViewMode(viewIndex());
    this.owner.flattenAction.setEnabled(getState() != 2);
  }

  private int viewIndex() {
    // States 1 and 2 map to view indices 0 and 1; any other state, such as the saved default 3,
    // maps to 2.
    switch (getState()) {
      case 1: {
        return 0;
      }
      case 2: {
        return 1;
      }
    }
    return 2;
  }

  final DependencyBreakoutWindowlet owner;
}
