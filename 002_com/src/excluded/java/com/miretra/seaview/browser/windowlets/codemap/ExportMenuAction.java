package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ExportImageAction;

import javax.swing.Action;

public class ExportMenuAction extends ExportImageAction
{
  public ExportMenuAction(BrowserController controller)
  {
    super(controller);
    setMenuOnly(false);
  }

  public void execute(Action action)
  {
    // The saver is cleared first so that repeated runs do not pile up writers.
    this.imageSaver.clear();

    if (this.controller.getProxyFactory().getRestructureSets().hasActiveSet()) {
      this.imageSaver.add(new ActionsXmlWriter(this.controller, ExportScope.TODO));
      this.imageSaver.setLabel(this.controller.getProxyFactory().getRestructureSets().getActiveSet().getName());
    }
    if (this.controller.getProxyFactory().getRestructureSets().hasSelectedSet()) {
      this.imageSaver.add(new ActionsXmlWriter(this.controller, ExportScope.ACTIVE));
    }
    this.imageSaver.add(new ActionsXmlWriter(this.controller, ExportScope.ALL));

    super.execute(action);
  }
}
