package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.widgets.action.ActionHandler;

import javax.swing.Action;

class RefreshXSAction extends ActionHandler {

  final XSConfigurationWindowlet windowlet;

  RefreshXSAction(XSConfigurationWindowlet xsConfigurationWindowlet) {
    this.windowlet = xsConfigurationWindowlet;
  }

  @Override
  public void execute(Action a) {
    // Applies the windowlet's current configuration again, as its apply action does.
    windowlet.applyConfiguration();
  }

}
