/*
 * Base for validated panels that the project browser shows in their own window: subclasses build
 * the content, and showInDialog wraps this panel in a PanelDialog owned by the main frame.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.panel.PanelDialog;
import com.miretra.widgets.panel.ValidatedPanel;

import javax.swing.JDialog;

/**
 * Base {@link ProjectBrowser} dialogs.
 */

public abstract class DialogWindowlet extends ValidatedPanel
{

	protected final ProjectBrowser browser;

	public DialogWindowlet(ProjectBrowser browser)
	{
		// Defaults to a panel that is not optional.
		this(browser, false);
	}
	
	public DialogWindowlet(ProjectBrowser browser, boolean optional)
	{
		super(optional);
		this.browser = browser;
	}

	public void showInDialog(Object size)
	{
		PanelDialog dialog = new PanelDialog(browser.getFrame().getMainFrame(), this);
		// Disposing on close frees the dialog each time it is closed.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.show(size);
	}

}
