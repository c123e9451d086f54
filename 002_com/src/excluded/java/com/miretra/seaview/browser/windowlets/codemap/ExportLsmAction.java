/*
 * Exports the codemap either as a component image of the widget or in LSM format; both formats are
 * registered with the inherited image saver. execute returns without doing anything when there is
 * no widget or model. Otherwise it titles the dialog, uses the model name as the default file name
 * and then runs the inherited export.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ExportImageAction;
import com.miretra.widgets.export.image.ComponentImageFormat;

import javax.swing.Action;

class ExportLsmAction extends ExportImageAction {
  private CodemapWidget widget;
  final CodemapView view;

  ExportLsmAction(CodemapView view, BrowserController browserController,
      CodemapWidget codemapWidget) {

    super(browserController,
        browserController.getConfiguration().getActions().get("codemap-export-lsm"));
    this.view = view;
    this.imageSaver.addFormat(new ComponentImageFormat(codemapWidget));
    this.imageSaver.addFormat(new LsmExportFormat(browserController));
    widget = codemapWidget;
  }

  @Override
  public void execute(Action ac) {
    // Without a widget or model there is nothing to export, so the inherited execute is not
    // reached.
    if (widget == null || widget.getModel() == null)
      return;

    String tab = widget.getModel().getName();
    this.imageSaver.setTitle("Export LSM");
    // A null model name leaves the saver's default name unchanged.
    if (tab != null)
      this.imageSaver.setDefaultName(tab);

    super.execute(ac);
  }
}
