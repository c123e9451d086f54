package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.Model;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener2;
import com.miretra.widgets.actions.HelpLinkButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base class for panels displaying some count, such as {@link IssuesPanel} or {@link TransformationsPanel} in the project browser.
 * Displays the name of the windowlet and the integer count formatted based on the locale. Once the windowlet is clicked, empty project windowlets
 * will not respond, but non-empty ones will show a dialog with details, implemented by {@link #showDialog(Model)}.
 */

public abstract class CountingWindowlet extends JPanel implements ProjectListener2, ActionListener
{

	protected final ProjectBrowser browser;
	private final HelpLinkButton countField;

	public CountingWindowlet(ProjectBrowser browser)
	{
		this.browser = browser;

		// getTitle is called from this constructor before subclass fields are set, so
		// implementations must return a constant.
		JLabel label = new JLabel(getTitle() + ": ");
		countField = new HelpLinkButton("");
		countField.addClickListener(this);

		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(label);
		add(countField);
		// Registers as a listener and starts unloaded, showing "-" with the link disabled until a
		// project is loaded.
		browser.addProjectListener(this);
		projectUnloaded(null);
		
	};
	
	public abstract String getTitle();

	public abstract int countItems(Model model);

	protected abstract void showDialog(Model model);

	public void projectOpened(ProjectModel project)
	{
	}

	public void projectLoaded(ProjectModel project)
	{
		int count = countItems(project.getModel());
		// Formatted for the default locale, so 1234 may appear as 1,234.
		countField.setLinkText(NumberFormat.getIntegerInstance().format(count));
		// A zero count leaves the link disabled, so an empty list never opens a dialog.
		countField.setLinkEnabled(count > 0);
		countField.setVisible(true);
	}

	public void projectCompared(ProjectModel project, Snapshot base)
	{
	}

	public void projectDecorated(ProjectModel project)
	{
	}

	public void projectUpdated(ProjectModel project)
	{
	}

	public void projectUnloaded(ProjectModel project)
	{
		countField.setLinkText("-");
		countField.setLinkEnabled(false);
	}

	public void projectClosed(ProjectModel project)
	{
		// Closing resets the display exactly as unloading does.
		projectUnloaded(project);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Clicks with no project or no model are ignored.
		Model model = browser.getProject() == null ? null : browser.getProject().getModel();
		if (model != null)
		{
			showDialog(model);
		}
	}

}
