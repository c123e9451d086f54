package com.miretra.widgets.blocking;

import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;
import com.miretra.util.job.JobManager;
import com.miretra.util.job.JobStep;
import com.miretra.util.job.JobTask;
import com.miretra.util.job.ProgressListener;
import com.miretra.widgets.Startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;

/**
 * Default visual indication of activity in a JobManager.
 * 
 * <h2>Usage</h2>
 * <p>
 * Using a JobProgressPanel can be summarized with the following simple steps:
 * <ul>
 * <li>include a cancel button to our main toolbar, and bind it, ie
 * <code>progressPanel.setCancelButton(button);</code>
 * <li>assign a status label, ie <code>progressPanel.setStatusLabel(jLabel);</code>
 * <li>assign a fancy progress bar, ie
 * <code>progressPanel.setDelegate(new TaskProgressBar());</code>
 * <li>assign a blocking container, ie
 * <code>progressPanel.setBusyContainer(mainFrame);</code>
 * </ul>
 * </p>
 * 
 * 
 */
@SuppressWarnings("serial")
public class JobProgressPanel extends JobManager implements JobListener, ProgressListener, ActionListener {

	/**
	 * Component to display most recent job title
	 */
	private JLabel statusLabel = null;

	/**
	 * Delegate component for progress
	 */
	private TaskProgressBar delegate = null;

	/**
	 * Button connected to cancel jobs.
	 */
	private AbstractButton cancelButton = null;

	/**
	 * Blocking behaviour for a specified component.
	 */
	private GlassPaneBlocker busyOverlay = null;

	/**
	 * Current job.
	 */
	private Job activeJob = null;

	/**
	 * Listens to its own job and progress events to drive the attached widgets.
	 */
	public JobProgressPanel() {
		super(true);

		addJobListener(this);

		addProgressListener(this);
	}

	/**
	 * @return Component to display most recent job title
	 */
	public JLabel getStatusLabel() {
		return statusLabel;
	}

	/**
	 * @param statusLabel
	 *            Component to display most recent job title
	 */
	public void setStatusLabel(JLabel statusLabel) {
		this.statusLabel = statusLabel;
	}

	/**
	 * @return Delegate for more complex progress display functionality.
	 */
	public TaskProgressBar getDelegate() {
		return delegate;
	}

	/**
	 * @param delegate
	 *            Delegate for more complex progress display functionality.
	 */
	public void setDelegate(TaskProgressBar delegate) {
		this.delegate = delegate;
	}

	/**
	 * @return Button to cancel jobs
	 */
	public AbstractButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * @return Busy overlay for blocking.
	 */
	public GlassPaneBlocker getBusyOverlay() {
		return busyOverlay;
	}

	/**
	 * @param cancelButton
	 *            Button to cancel jobs
	 */
	public void setCancelButton(AbstractButton cancelButton) {
		// Detaches from the previous button so a replaced button no longer cancels jobs.
		if (this.cancelButton != null) {
			this.cancelButton.removeActionListener(this);
		}

		this.cancelButton = cancelButton;
		if (this.cancelButton != null) {
			cancelButton.addActionListener(this);
		}

		// Both this setter and setBusyContainer bind, so the button passes through whichever is
		// set last.
		bindCancelButton();
	}

	public RootPaneContainer getBusyContainer() {
		return busyOverlay == null ? null : busyOverlay.getContainer();
	}

	/**
	 * @param container
	 *            Container that will be filtered during a job; mouse
	 *            interactions will be blocked until the job is complete.
	 */
	public void setBusyContainer(RootPaneContainer container) {
		// Null turns blocking off. Any other container gets a new blocker, which the cancel button
		// must be rebound to.
		busyOverlay = container == null ? null : new GlassPaneBlocker(container);
		bindCancelButton();
	}

	private void bindCancelButton() {
		// The cancel button passes through the glass-pane block so it stays clickable while a job
		// runs.
		if (busyOverlay != null && cancelButton != null) {
			busyOverlay.addPassThroughComponent(cancelButton);
		}
	}

	/**
	 * Cancel any current job.
	 */
	public void actionPerformed(ActionEvent e) {

		if (activeJob != null) {
			activeJob.cancel();
		}
	}

	public void jobStarting(final Job cjt) {

		// make this active
		this.activeJob = cjt;

		// run...
		Startup.runLater(new Runnable() {
			public void run() {

				// block
				if (busyOverlay != null)
					busyOverlay.setBlocked(true);

				// set new progress model
				if (delegate != null)
					delegate.setModel(new DefaultBoundedRangeModel());

				// null status text
				if (statusLabel != null)
					statusLabel.setText("");

				// enable cancel button?
				if (cancelButton != null)
					cancelButton.setEnabled(cjt.isCancellable());
			}
		});
	}

	public void jobFinished(final Job cjt, final boolean success) {

		// on finish, null active job
		this.activeJob = null;

		// run...
		Startup.runLater(new Runnable() {
			public void run() {

				if (cancelButton != null)
					cancelButton.setEnabled(false);

				// un-block
				if (busyOverlay != null)
					busyOverlay.setBlocked(false);

				// update status text
				if (statusLabel != null) {
					if (success) {
						// A null or empty result message shows a single space instead.
						if (cjt.getResultMessage() != null && cjt.getResultMessage().length() != 0)
							statusLabel.setText(cjt.getResultMessage());
						else
							statusLabel.setText(" ");
					} else {
						// For a job titled "Export" this gives "Export was cancelled" or "Export
						// failed". The text also goes to stderr.
						StringBuffer buff = new StringBuffer(cjt.getTitle());
						if (cjt.isCancelled())
							buff.append(" was cancelled");
						else
							buff.append(" failed");

						System.err.println(buff.toString());
						statusLabel.setText(buff.toString());
					}
				}
			}
		});
	}

	public void taskStarted(final JobTask jch) {

		// run...
		Startup.runLater(new Runnable() {
			public void run() {
				showJobTitle(jch, true);

				if (delegate != null)
					delegate.taskStarted(jch);
			}
		});
	}

	public void taskFinished(final JobTask jch) {

		// run...
		Startup.runLater(new Runnable() {
			public void run() {
				showJobTitle(jch, false);

				if (delegate != null)
					delegate.taskFinished(jch);
			}
		});
	}

	public void stepStarted(final JobStep pce) {

		// run...
		Startup.runLater(new Runnable() {
			public void run() {
				showJobTitle(pce, true);

				if (delegate != null)
					delegate.stepStarted(pce);
			}
		});
	}

	public void stepProgressed(final JobStep pce) {

		// run...
		Startup.runLater(new Runnable() {
			public void run() {
				if (delegate != null)
					delegate.stepProgressed(pce);
			}
		});
	}

	public void stepFinished(final JobStep pce) {

		// run...
		Startup.runLater(new Runnable() {
			public void run() {
				showJobTitle(pce, false);

				if (delegate != null)
					delegate.stepFinished(pce);
			}
		});
	}

	/**
	 * Only starts change the label; a finish leaves the last title showing. A title "Loading"
	 * shows as "Loading...".
	 */
	private void showJobTitle(JobTask info, boolean isStart) {

		if (statusLabel != null && isStart) {
			// display the title again
			String text = info.getTitle() + "...";
			statusLabel.setText(text);
		}
	}
}
