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
    // Applies the windowlet's current configuration again through the workspace's metrics config
    // handler.
    windowlet.browser.getWorkspace().getMetricsConfigHandler().apply(windowlet.getCurrentConfig());
  }

}
