/*
 * Builds the browser's status bar. The left side holds a status label that follows the selection,
 * next to a progress area with a stop button and a progress bar. The right side holds a content
 * pane showing a toolbar of three count panels. The label, bar and button are handed to the
 * workspace's TaskProgressPanel. The bar also listens for jobs, showing the progress area when a
 * job starts and hiding it when the job finishes, both through the Swing event queue.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.NoOpActionHandler;
import com.miretra.widgets.progress.TaskProgressBar;
import com.miretra.widgets.progress.TaskProgressPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusBar extends JPanel implements JobListener {

	final BrowserController browser;

	private final JLabel statusLabel;

	private final ClashCountPanel clashPanel;

	/**
	 * These fields are package-visible because the helper runnables read them.
	 */
	final JPanel contentPane;

	private final JPanel toolbar;

	final JPanel progressPanel;

	private final HandledAction stopAction;

	public StatusBar(BrowserController browser) {

		super(new BorderLayout());

		this.browser = browser;

		toolbar = new JPanel(new GridLayout(1, 3));

		toolbar.add(new ExcludedItemsWindowlet(browser));
		toolbar.add(new ExcludedFromXSWindowlet(browser));

		// The third panel is TransformedWindowlet when the configuration has an analyzer handler,
		// and IssuesWindowlet otherwise.
		if (browser.getWorkspace().getConfiguration().getAnalyzerHandler() != null) {
			clashPanel = new TransformedWindowlet(browser);
		} else {
			clashPanel = new IssuesWindowlet(browser);
		}
		toolbar.add(clashPanel);

		contentPane = new JPanel(new GridLayout(1, 1));
		contentPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

		stopAction = browser.getApplication().getActionFactory().createAction("Stop",
				"stop.gif");

		// The action's own handler does nothing. The button built from it is given to the progress
		// panel below as its cancel button.
		stopAction.setHandler(NoOpActionHandler.getInstance());

		progressPanel = new JPanel(new FlowLayout());

		TaskProgressBar progressBar = new TaskProgressBar();
		AbstractButton cancelButton = browser.getApplication().getButtonFactory().createButton(
				stopAction);
		cancelButton.setMargin(new Insets(0, 0, 0, 0));
		progressPanel.add(cancelButton);

		progressPanel.add(progressBar);
		// The progress area stays hidden until a job starts.
		progressPanel.setVisible(false);

		// StatusBarLabel registers itself through statusBar.browser, so this must come after
		// this.browser has been assigned.
		statusLabel = new StatusBarLabel(this);
		statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		JPanel progressPanels = new JPanel(new GridLayout(1, 2));
		progressPanels.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

		progressPanels.add(statusLabel);
		progressPanels.add(progressPanel);

		add(progressPanels, BorderLayout.WEST);
		add(contentPane, BorderLayout.EAST);

		// The toolbar is placed into contentPane by a StatusBarContentRunnable run through
		// EdtUtils.
		setContent(toolbar);

		TaskProgressPanel tpp = browser.getWorkspace().getProgressPanel();
		tpp.setLabel(statusLabel);
		tpp.setProgressBar(progressBar);
		tpp.setCancelButton(cancelButton);
		tpp.addJobListener(this);
	}

	@Override
	public void jobStarting(Job job) {
		// Job callbacks can arrive on any thread, so the visibility change is posted to the Swing
		// event queue and applied on the event dispatch thread.
		SwingUtilities.invokeLater(new JobStartingRunnable(this));
	}

	@Override
	public void jobFinished(Job job, boolean cancelled) {
		SwingUtilities.invokeLater(new JobFinishedRunnable(this));
	}

	private void setContent(final Component c) {
		EdtUtils.runOnEdt(new StatusBarContentRunnable(this, c));
	}
}
