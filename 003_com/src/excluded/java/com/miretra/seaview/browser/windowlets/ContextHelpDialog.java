/*
 * A dialog that shows help content for whatever the map view's selection provider reports as its
 * source path, using that path as a help topic ID. It registers itself with the map view as a
 * source-view requester, so each later requestSource call moves the viewer to the new topic. At
 * construction it also asks once for the current selection. Topic changes are queued onto the
 * Swing event thread.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.SelectionProvider;
import com.miretra.seaview.browser.SourceViewRequester;
import com.miretra.util.task.BackgroundTask;
import com.miretra.widgets.HelpManager;

import java.awt.Dimension;

import javax.help.JHelpContentViewer;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ContextHelpDialog extends JDialog implements SourceViewRequester {

	private final ProjectBrowser browser;
	private JHelpContentViewer helpViewer = null;

	public ContextHelpDialog(ProjectBrowser browser) {
		super(browser.getFrame().getMainFrame(), "Context Help");
		this.browser = browser;
		setSize(new Dimension(600,600));
		setLocationRelativeTo(browser.getFrame().getMainFrame());

		HelpManager manager = new HelpManager();
		this.helpViewer = manager.getContentViewer2();
		getContentPane().add(helpViewer);

		browser.getMapView().addSourceViewRequester(this);
		// This first sync swallows any exception from the provider, so the dialog still opens,
		// showing no topic.
		try {
			requestSource(browser.getMapView().getSelectionProvider());
		} catch(Exception x) { ; }		
	}


	public void requestSource(SelectionProvider provider) {
		String topic = provider.getSourcePath();
		// A null path leaves the current topic on screen.
		if(topic != null)
			showTopic(topic);
	}

	public void showTopic(final String topic) {
		SwingUtilities.invokeLater(new BackgroundTask() {
			@Override
			public void perform() {
				// Any failure, such as an ID missing from the help set, is only logged, and the
				// viewer keeps its previous page.
				try {
					helpViewer.setCurrentID(topic);
				} catch(Exception x) {
					System.err.println("Error showing help topic for " + topic);
				}
			}
		});
	}

	/**
	 * Only requestSource reacts to the map view; updates, clears and line-level requests are
	 * ignored.
	 */
	public void updateSource(SelectionProvider provider) { }
	public void clearSource(SelectionProvider provider) { }
	public void requestSourceAt(SelectionProvider provider,HierarchyNode element,int line) { }
}
