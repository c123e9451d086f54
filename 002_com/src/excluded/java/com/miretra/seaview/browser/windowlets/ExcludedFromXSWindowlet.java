/*
 * A ClashCountPanel entry that counts the project's excluded items and, when its action runs,
 * lists them in a modal dialog. countItems and performAction both read getExcludedItems from the
 * browser's project model, not from the model passed in. refreshFromModel lets the superclass
 * refresh first and then queues an ExcludedItemsRefresher with invokeLater.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.PopupHandler;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ExcludedFromXSWindowlet extends ClashCountPanel {

  /**
   * One table, created with the panel, is reused by every dialog that performAction opens.
   */
  final ExcludedItemsTable table;

  public ExcludedFromXSWindowlet(BrowserController controller) {
    super(controller);
    table = new ExcludedItemsTable(true);
  }

  @Override
  public String getLabelText() {
    return "Excluded from XS";
  }

  @Override
  public int countItems(XBaseModel model) {
    // Any failure is logged and counted as zero items.
    try {
      return browser.getProject().getModel().getExcludedItems().size();
    }
    catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
    }
    return 0;
  }

  @Override
  protected void performAction(XBaseModel model) {
    try {

      // Sets up a popup menu on the table that offers copy and the excluded-items menu actions.
      PopupHandler ph = new PopupHandler(browser);
      ph.addProvider(new CopyPopupMenuProvider());
      ph.attach(table);
      ph.addListener(new ExcludedItemsMenuListener(this));

      JDialog dialog = new JDialog(browser.getApplication().getMainFrame(),
          "Excluded items from XS framework", true);
      dialog.setContentPane(table.getPanel());
      dialog.pack();
      dialog.setLocationRelativeTo(browser.getApplication().getMainFrame());
      // The items are loaded after pack, so the dialog's size comes from the table panel before it
      // holds data.
      table.setItems(browser.getProject().getModel().getExcludedItems());
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      // The dialog is modal, so this call blocks until the user closes it; the dialog is then
      // disposed.
      dialog.setVisible(true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane
          .showMessageDialog(
              browser.getApplication().getMainFrame(),
              "Error occured while retreiving the excluded item information",
              "Excluded item information not available",
              JOptionPane.ERROR_MESSAGE);
    }
  }

  @Override
  public void refreshFromModel(ModelRegistry registry) {
    super.refreshFromModel(registry);
    SwingUtilities.invokeLater(new ExcludedItemsRefresher(this));
  }

}
