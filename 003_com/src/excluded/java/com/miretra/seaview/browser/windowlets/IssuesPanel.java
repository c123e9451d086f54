/*
 * A counting windowlet for the issues the model recorded. The count is the size of the model's
 * issue list, and the base class enables the link only when that count is above zero. Clicking the
 * link opens a modal table of the issues, grouped by category.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.Model;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.IssueCollection;
import com.miretra.widgets.table2.IssuesTablePanel;

import javax.swing.JDialog;

/**
 * Simple windowlet that displays the count of issues found during the analysis and parsing of a source project.
 */

public class IssuesPanel extends CountingWindowlet
{

	public IssuesPanel(ProjectBrowser browser)
	{
		super(browser);
	}
	
	@Override
	public String getTitle()
	{
		return "Issues";
	}

	@Override
	public int countItems(Model model)
	{
		// Called by the base class when a project loads; a result of 0 leaves the link disabled,
		// so showDialog is not reached.
		return model.getIssues().size();
	};

	@Override
	protected void showDialog(Model model)
	{

		IssuesTablePanel panel = new IssuesTablePanel(
				"<html>Some issues were encountered during the parse operation that may affect the integrity of the displayed model.<br>"
						+ "The issues are grouped by category. Select a category in the combo to view the issues belong to that category. "
						+ "See the description field for a brief explanation of the nature of the selected category.");
		// The table receives a new IssueCollection built from the model's issues.
		panel.setIssues(new IssueCollection(model.getIssues()));

		JDialog dialog = new JDialog(browser.getFrame().getMainFrame(), "Issues", true);
		dialog.setContentPane(panel);
		dialog.setSize(500, 500);
		dialog.setLocationRelativeTo(browser.getFrame().getMainFrame());
		// The dialog is modal, so this call blocks until it closes; JDialog's default close action
		// hides it rather than disposing it.
		dialog.setVisible(true);

	}

}
