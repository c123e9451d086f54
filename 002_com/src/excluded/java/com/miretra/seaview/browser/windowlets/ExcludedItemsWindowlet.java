/*
 * Windowlet for the entities excluded from the project. getItemCount reports how many excluded
 * entries the project configuration holds, and falls back to 0 on any failure. showItems builds a
 * fresh table with default popup items, loads the entries into it and shows it in a modal dialog.
 * Any exception during that setup is reported in an error message box instead.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.PopupHandler;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * <p>Description: A windowlet to display the list of excluded entities.
 */

public class ExcludedItemsWindowlet extends ItemsWindowlet {

  private final BrowserController controller;

  public ExcludedItemsWindowlet(BrowserController controller) {
    super(controller);
    this.controller = controller;
  }

  @Override
  public String getTitle() {
    return "Excluded from project";
  }

  @Override
  public int getItemCount(XBaseModel model) {
    // Any exception while reaching the configuration, for example with no project, yields 0 rather
    // than failing.
    int count = 0;
    try {
      count = controller.getProject().getConfiguration().getExcludedEntries().
          size();
    } catch (Exception ex) {
      count = 0;
    }
    return count;
  }

  @Override
  protected void showItems(XBaseModel model) {
    // A new table is built on each call, so nothing persists between dialogs.
    ExcludedItemsTable list = new ExcludedItemsTable(true);

    try {
        PopupHandler handler = new PopupHandler(controller);
        handler.addContributor(new com.miretra.widgets.menus.DefaultPopupItems());
        handler.attach(list);

        JDialog excludedDialog = new JDialog(controller.getView().getWindow(), "Excluded items from project", true);
        excludedDialog.setContentPane(list.getScrollPane());
        // pack runs before the entries are loaded, so the dialog is sized from the table's
        // preferred size at that moment.
        excludedDialog.pack();
        excludedDialog.setLocationRelativeTo(controller.getView().getWindow());
        list.setItems(controller.getProject().getConfiguration().getExcludedEntries());
        // The dialog is modal, so this call blocks until the user closes it.
        excludedDialog.setVisible(true);
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(controller.getView().getWindow(), "Error occured while retreiving the excluded item information",
                                       "Excluded item information not available",
                                       JOptionPane.ERROR_MESSAGE);
    }

  }

}
