/*
 * Status bar for the project browser: a status label, plus one slot on the right that shows the
 * progress view while idle and a stop button with a progress bar while a job runs. The browser's
 * JobProgressPanel is given the label, progress bar and stop button. It calls jobStarting and
 * jobFinished here, which swap the slot's content. The label text also follows the map view's
 * selection providers.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.SelectionProvider;
import com.miretra.seaview.browser.SourceViewRequester;
import com.miretra.util.jobs.Job;
import com.miretra.util.jobs.JobListener;
import com.miretra.widgets.Startup;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.NoOpActionHandler;
import com.miretra.widgets.blocking.JobProgressPanel;
import com.miretra.widgets.blocking.TaskProgressBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Panel to display status messages.
 */
public class JobStatusPanel extends JPanel implements JobListener {

	private final ProjectBrowser browser;

	private final JLabel statusLabel;

	/**
	 * The transformations panel when the project has a transformations factory, otherwise the
	 * issues panel; shown whenever no job is running.
	 */
	private final CountingWindowlet progressView;

	/**
	 * A one-cell grid, so its single child fills it; showComponent keeps exactly one child there.
	 */
	private final JPanel progressHolder;

	private final JToolBar stopToolBar;

	private final BoundAction stopAction;

	public JobStatusPanel(ProjectBrowser browser) {

		super(new BorderLayout());

		this.browser = browser;

		// components
		statusLabel = new StatusLabel();
		statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// create progress view
		if (browser.getContext().getProject().getTransformationsFactory() != null)
			progressView = new TransformationsPanel(browser);
		else
			progressView = new IssuesPanel(browser);

		// create progress holder
		progressHolder = new JPanel(new GridLayout(1, 1));
		progressHolder.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		stopAction = browser.getFrame().getActionFactory().createAction("Stop", "stop.gif");
		// The action's own handler does nothing; the button made from it goes to the job progress
		// panel as its cancel button below.
		stopAction.setHandler(NoOpActionHandler.getInstance());

		// create the progress toolbar
		stopToolBar = new JToolBar();
		stopToolBar.setFloatable(false);

		// create progress bar
		TaskProgressBar progressBar = new TaskProgressBar();
		AbstractButton stopButton = browser.getFrame().getButtonFactory().createButton(stopAction);
		stopButton.setMargin(new Insets(0, 0, 0, 0));
		stopToolBar.add(stopButton);
		stopToolBar.add(progressBar);

		// assemble
		add(statusLabel, BorderLayout.CENTER);
		add(progressHolder, BorderLayout.EAST);

		// Starts in the idle state.
		showComponent(progressView);

		// setup progress listening
		final JobProgressPanel j = browser.getContext().getJobProgress();
		j.setStatusLabel(statusLabel);
		j.setDelegate(progressBar);
		j.setCancelButton(stopButton);
		j.addJobListener(this);

	}

	public void jobStarting(Job job) {
		showComponent(stopToolBar);
	}

	public void jobFinished(Job job, boolean ok) {
		showComponent(progressView);
	}

	/**
	 * The swap runs later through Startup.runLater, not inside the listener call; revalidate and
	 * repaint are needed because the children change after layout.
	 */
	private void showComponent(final Component c) {
		Startup.runLater(new Runnable() {
			public void run() {
				progressHolder.removeAll();
				progressHolder.add(c);
				progressHolder.revalidate();
				progressHolder.repaint();
			}
		});
	}

	private class StatusLabel extends JLabel implements SourceViewRequester {

		StatusLabel() {
			// A single space instead of empty text keeps the label one line tall before any status
			// arrives.
			super(" ");
			browser.getMapView().addSourceViewRequester(this);
		}

		/**
		 * Both a source request and a clear just show the provider's status text.
		 */
		public void requestSource(SelectionProvider provider) {
			clearSource(provider);
		}

		public void clearSource(SelectionProvider provider) {
			setText(provider.getStatusText());

		}

		public void updateSource(SelectionProvider provider) {
			// no-op
		}

		public void requestSourceAt(SelectionProvider provider, HierarchyNode node,
				int index) {
			// no-op
		}

	}

}
