/*
 * A toolbar action that submits a graph request for the top level of the distribution windowlet's
 * hierarchy. It starts disabled and does nothing while the windowlet has no hierarchy.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.GraphRequest;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

class GoToRootAction extends BoundActionHandler {

  final XSDistributionWindowlet windowlet;

  GoToRootAction(XSDistributionWindowlet xsDistributionWindowlet) {
    super(xsDistributionWindowlet.browser.getApplication().getActionFactory().createAction(
        "Go up to root", "home.gif"));
    this.windowlet = xsDistributionWindowlet;
    setEnabledState(false);
  }

  @Override
  public void execute(Action a) {
    if (windowlet.getHierarchy() != null)
      windowlet.regionalController.submit(new GraphRequest(windowlet.regionalController, windowlet.getHierarchy()
          .getTopLevel(), null, null));
  }
}
