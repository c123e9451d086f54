/*
 * Groups one tab's label, tooltip and perspectives frame. TabbedConfig.configure assigns view
 * after construction, and getPerspective reads it.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesFrame;

class Tab {

  final String name, tooltip;

  PerspectivesFrame view;

  final TabbedConfig owner;

  public Tab(TabbedConfig tabbedConfig, String name, String tooltip) {
    this.owner = tabbedConfig;
    this.name = name;
    this.tooltip = tooltip;
  }

  public PerspectiveFrame getPerspective() {
    return view.requirePanel().getSelectedPerspective();
  }

}
