/*
 * Clash-count panel for transformed items: its label names the language pack's type in lower case,
 * its count is the model's change count, and its action opens a modal dialog that lists the
 * model's named elements. For example, a type name of "Class" gives the label "Transformed class".
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.TablePanel;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import javax.swing.JDialog;

public class TransformedWindowlet extends ClashCountPanel
{

  public TransformedWindowlet(BrowserController controller)
  {
    super(controller);
  }
  
  /**
   * @see com.miretra.seaview.browser.windowlets.ClashCountPanel#getLabelText()
   */
  @Override
  public String getLabelText()
  {
    return "Transformed " + this.controller.getSettings().getLanguagePack().getTypeName().toLowerCase();
  }

  /**
   * @see com.miretra.seaview.browser.windowlets.ClashCountPanel#countClashes(com.miretra.foundation.xb.XBaseModel)
   */
  @Override
  public int countClashes(XBaseModel model)
  {
    return model.getChangeCount();
  }
     
    /**
     * @see com.miretra.seaview.browser.windowlets.ClashCountPanel#performAction(com.miretra.foundation.xb.XBaseModel)
     */
    @Override
    protected void performAction(XBaseModel model)
    {
      TransformedItemsPanel itemsPanel = new TransformedItemsPanel();
      TablePanel appPanel = new TablePanel(this.controller);
      appPanel.addContributor(new CopyPopupMenuProvider());
      appPanel.installOnTable(itemsPanel);
      
      // Modal and owned by the application frame, then centred on it; the copy popup and the close
      // keys are installed before it is shown.
      JDialog dialog = new JDialog(this.controller.getApplication().getFrame(), "Transformed items",
              true);
      dialog.setContentPane(itemsPanel.createScrollPane());
      dialog.pack();
      dialog.setLocationRelativeTo(this.controller.getApplication().getFrame());
      
      DialogPositioner.installCloseKeys(dialog);
      // Rows must be loaded before setVisible, because setVisible(true) on a modal dialog blocks
      // until the dialog is closed.
      itemsPanel.loadItems(model);
      dialog.setVisible(true);
    }


}
