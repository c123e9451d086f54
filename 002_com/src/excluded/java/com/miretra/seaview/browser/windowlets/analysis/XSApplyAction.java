/*
 * The apply action for the XS configuration panel. It can apply only when the config panel is
 * complete and the table has at least one selected entry, and running it calls applyThreshold on
 * the windowlet.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.config.ConfigAction;
import com.miretra.widgets.action.HandledAction;

import javax.swing.Action;

class XSApplyAction extends ConfigAction {

  final XSConfigurationWindowlet windowlet;

  XSApplyAction(XSConfigurationWindowlet xsConfigurationWindowlet,
      HandledAction ha) {

    super(ha, xsConfigurationWindowlet.configPanel);
    this.windowlet = xsConfigurationWindowlet;
  }

  @Override
  public boolean canApply() {
    if (!panel.isComplete())
      return false;
    if (table.getSelection().getCount() > 0)
      return true;
    return false;
  }

  @Override
  public void execute(Action a) {
    windowlet.applyThreshold();
  }

}
