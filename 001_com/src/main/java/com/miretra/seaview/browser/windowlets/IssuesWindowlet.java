/*
 * A panel entry whose count is the number of nodes the given model reports as created. Its action
 * shows those nodes, grouped into categories, in a modal 500 by 500 dialog with an explanatory
 * header.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.ItemGroups;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.table.CategoryPanel;

import javax.swing.JDialog;

/**
 * A windowlet for viewing parse issues if there are any.
 */
public class IssuesWindowlet extends ClashCountPanel {
  public IssuesWindowlet(BrowserController controller) {
    super(controller);
  }

  public String getLabelText() {
    return "Issues";
  }

  public int countClashes(XBaseModel xsItemNode) {
    return xsItemNode.getCreatedNodes().size();
  }

  protected void performAction(XBaseModel xsItemNode) {
    CategoryPanel panel = new CategoryPanel("<html>Some issues were encountered during the parse operation that may affect the integrity of the displayed model."
        + "<br>The issues are grouped by category. Select a category in the combo to view the issues belong to that category."
        + " See the description field for a brief explanation of the nature of the selected category.");

    // The panel receives the same node collection that countClashes counts, wrapped in ItemGroups.
    panel.setIssues(new ItemGroups(xsItemNode.getCreatedNodes()));

    final JDialog dialog = new JDialog(controller.getApplication().getFrame(),
        "Issues", true);
    dialog.setContentPane(panel);
    dialog.setSize(500, 500);
    dialog.setLocationRelativeTo(controller.getApplication().getFrame());
    DialogPositioner.installCloseKeys(dialog);
    // This call must stay last: on a modal dialog setVisible blocks until the dialog closes, so
    // any setup placed after it would run only after the dialog is gone.
    dialog.setVisible(true);
  }
}
