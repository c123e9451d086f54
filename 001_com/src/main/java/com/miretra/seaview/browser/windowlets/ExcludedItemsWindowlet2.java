/*
 * A panel entry that counts the rule entries excluded by the current model's settings and, when
 * acted on, opens a modal dialog listing them in a sorted ExcludedItemsTable with a copy popup.
 * Both the count and the dialog read the excludes from the controller's current model, not from
 * the model passed in.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.TablePanel;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ExcludedItemsWindowlet2 extends ClashCountPanel {
  public ExcludedItemsWindowlet2(BrowserController controller) {
    super(controller);
    this.controller2 = controller;
  }
  
  public String getLabelText() {
    return "Excluded from project";
  }
  

  public int countClashes(XBaseModel model) {
    // Any failure while reaching the excludes, such as an exception from a missing current model,
    // is reported as a count of zero.
    try {
      return this.controller2.getCurrentModel().getSettings().getExcludes().size();
    } catch (Exception e) {
      return 0;
    }
  }
  
  
  protected void performAction(XBaseModel project) {
    
    final ExcludedItemsTable table = new ExcludedItemsTable(true);
    
    try {

      TablePanel panel = new TablePanel(controller2);
      panel.addContributor(new CopyPopupMenuProvider());              
      panel.installOnTable(table);
      
      final JDialog dialog = new JDialog(controller2.getApplication().getFrame(), "Excluded items from project", true);
      dialog.setContentPane(table.createScrollPane());
      dialog.pack();
      dialog.setLocationRelativeTo(controller2.getApplication().getFrame());
      
      table.setItems( controller2.getCurrentModel().getSettings().getExcludes());
      DialogPositioner.installCloseKeys(dialog);
      // The dialog is modal, so this call blocks until the dialog is closed.
      dialog.setVisible(true);
    }
    catch( Exception e ) {
      // Any exception while building or filling the dialog is shown as an error message over the
      // application frame.
      JOptionPane.showMessageDialog(controller2.getApplication().getFrame(), 
        "Error occured while retreiving the excluded item information",
        "Excluded item information not available",
        JOptionPane.ERROR_MESSAGE);      
    }
  }
  
  private final BrowserController controller2;
}
