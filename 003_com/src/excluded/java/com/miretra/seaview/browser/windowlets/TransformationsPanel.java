/*
 * A counting windowlet for transformations. The count is the model's transformation count.
 * Clicking the count opens a modal dialog holding a name chooser over the model, wired to the
 * browser's mouse handling with a popup menu.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.Model;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.BrowserMouseHandler;
import com.miretra.widgets.export.PopupMenuHandler;

import javax.swing.JDialog;

public class TransformationsPanel extends CountingWindowlet {

  public TransformationsPanel(ProjectBrowser browser) {
    super(browser);
  }

  @Override
  public String getTitle() {
    return "Transformations";
  }

  @Override
  public int countItems(Model model) {
    return model.getTransformationCount();
  }

  @Override
  protected void showDialog(Model model) {

    NameChooserPanel chooser = new NameChooserPanel();

    BrowserMouseHandler mouseHandler = new BrowserMouseHandler(browser);
    mouseHandler.setPopupHandler(new PopupMenuHandler());
    // Registers the chooser with the browser's mouse handler, which uses the popup handler set
    // just above.
    mouseHandler.addTarget(chooser);

    JDialog dialog = new JDialog(browser.getFrame().getMainFrame(), "Transformed items",
        true);
    dialog.setContentPane(chooser.getPanel());
    // The dialog is packed before the chooser gets its source, so its size comes from the empty
    // chooser.
    dialog.pack();
    dialog.setLocationRelativeTo(browser.getFrame().getMainFrame());
    chooser.setSourceElement(model);
    // Blocks until the modal dialog is closed.
    dialog.setVisible(true);

  }

}
