/*
 * Windowlet listing the issues recorded during a parse. The count and the dialog both come from
 * the model's created-nodes list, shown grouped by category in a modal 500 by 500 dialog.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.GroupedList;
import com.miretra.widgets.table.GroupedListPane;

import javax.swing.JDialog;

public class IssuesWindowlet extends ItemsWindowlet {

  public IssuesWindowlet(BrowserController bc) {
    super(bc);
  }

  @Override
  public String getTitle() {
    return "Issues";
  }

  @Override
  public int getItemCount(XBaseModel model) {
    // The model must be non-null; the count matches the list that showItems displays.
    return model.getCreatedNodes().size();
  }

  @Override
  protected void showItems(XBaseModel model) {
    GroupedListPane pane = new GroupedListPane(
        "<html>Some issues were encountered during the parse operation that may affect " +
        "the integrity of the displayed model.<br>The issues are grouped by category. Select a "+
        "category in the combo to view the issues belong to that category. See the description "+
        "field for a brief explanation of the nature of the selected category.");

    // The grouped list wraps the same created-nodes collection that was counted.
    pane.setList(new GroupedList(model.getCreatedNodes()));

    JDialog dialog = new JDialog(controller.getView().getWindow(),
        "Issues", true);

    dialog.setContentPane(pane);
    dialog.setSize(500, 500);
    dialog.setLocationRelativeTo(controller.getView().getWindow());

    // The dialog is modal, so this call blocks until it is closed.
    dialog.setVisible(true);
  }

}
