/*
 * Adds an "Issues" entry to the project count panel. Its count is the size of the view request's
 * issue list, and selecting it opens a modal dialog over the application's main frame that shows
 * those issues grouped by category.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.ViewRequest;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.IssueGroups;
import com.miretra.widgets.table.IssuesPanel;

import javax.swing.JDialog;

public class IssuesWindowlet extends ProjectCountPanel {

	public IssuesWindowlet(ProjectBrowser browser) {
		super(browser);
	}

	@Override
	public String getLabelText() {
		return "Issues";
	}

	@Override
	public int countOf(ViewRequest model) {
		return model.getIssues().size();
	}

	@Override
	protected void handleSelection(ViewRequest model) {
		IssuesPanel p = new IssuesPanel(
				"<html>Some issues were encountered during the parse operation that may affect the integrity of the displayed model.<br>The issues are grouped by category. Select a category in the combo to view the issues belong to that category. See the description field for a brief explanation of the nature of the selected category.");
		// IssueGroups is built from the same list that countOf measures, so the dialog and the
		// count describe the same issues.
		p.setIssues(new IssueGroups(model.getIssues()));
		JDialog d = new JDialog(owner.getApp().getMainFrame(), "Issues", true);
		d.setContentPane(p);
		d.setSize(500, 500);
		d.setLocationRelativeTo(owner.getApp().getMainFrame());
		// The dialog is modal, so setVisible(true) does not return until the user closes it.
		d.setVisible(true);
	}

}
