/*
 * Connects a browser controller to the codemap layering machinery. The constructor registers the
 * manager for job, change and application events. When settings load, it installs a layering
 * system built from the app frame's settings, and when they unload it tears the runtime down. Leaf
 * nodes run as a background job on a worker thread, and only one such job runs at a time. Other
 * nodes run synchronously through the runtime, and job start and finish events block and unblock
 * the glass pane.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.codemap.CodemapManager;
import com.miretra.foundation.codemap.SettingsLayeringSystem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.restructuring.output.OutputConfigFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Settings;
import com.miretra.seaview.Snapshot;
import com.miretra.util.events.ChangeEvent;
import com.miretra.util.events.ChangeListener;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.progress.BlockingGlassPane;

public class LayeringManager extends CodemapManager implements ApplicationListener, ChangeListener, JobListener {

	final BrowserController controller;

	/**
	 * Registration happens in the constructor, so events can arrive as soon as the object exists;
	 * each cast selects which listener interface is handed to the matching add method.
	 */
	public LayeringManager(BrowserController bc, OutputConfigFactory outCfgFactory) {
		super(outCfgFactory);
		this.controller = bc;
		bc.getAppFrame().getJobRunner().addJobListener(this);
		bc.addChangeListener((ChangeListener) this);
		bc.addApplicationListener((ApplicationListener) this);
	}

	@Override
	public void onSettingsOpened(Settings settings) {
	}

	@Override
	public void onSettingsLoaded(Settings settings) {
		try {
			// The layering system is built from the app frame's settings, not from the settings
			// argument; any failure is logged and otherwise ignored.
			a(new SettingsLayeringSystem(this.controller.getAppFrame().getSettings()));
		} catch (Exception ex) {
			HeadwayLogger.info("Error retrieving layering system from settings. Stack trace follows");
			HeadwayLogger.logStackTrace(ex);
		}

	}

	@Override
	public void onSettingsSaved(Settings settings) {
	}

	@Override
	public void onSnapshotChanged(Settings settings, Snapshot shot) {
	}

	@Override
	public void onSettingsClosed(Settings settings) {
	}

	@Override
	public void onSettingsUnloaded(Settings settings) {
		// The runtime is cancelled, marked closed and disposed in that order, then cleared so that
		// stateChanged and later calls see no runtime.
		if (runtime != null) {
			this.runtime.cancel();
			this.runtime.setClosed(true);
			this.runtime.dispose();
		}
		runtime = null;
	}

	@Override
	public void onPerspectiveChanged(PerspectiveFrame newFrame) {
	}

	@Override
	public void onSettingsRefreshed(Settings settings) {
	}

	@Override
	public String perform(LayeringNode n) {
		return perform(n, false);
	}

	@Override
	public String performCached(LayeringNode n) {
		return perform(n, true);
	}

	/**
	 * Returns a message only when a top node has no active set; returns null when the op is
	 * dropped because a job is running or is handed to the worker thread; otherwise returns the
	 * runtime's result. Example: performCached on a leaf skips the thread and runs runtime.execute
	 * directly.
	 */
	private String perform(LayeringNode n, boolean reuseCachedIfAvail) {
		if (n.isTop()) {
			if (!BlockingGlassPane.hasActiveSet())
				return "No active set. Please create or activate one.";

			if (n.isEnabled()) {
				this.controller.getMapView().setActive(true);
			}
		}

		// A request made while the worker thread is alive is dropped, not queued.
		if (isBusy()) {
			HeadwayLogger.info("[INFO] Abandoning map op as job already in progress ... " + n.toString());
			return null;
		}

		// leaf operations run on a background thread unless the cached result is requested
		if (n.isLeaf() && !reuseCachedIfAvail) {

			// The thread field set here is cleared in jobFinished, and isBusy reads it to decide
			// whether a job is running.
			LayeringJob job = new LayeringJob(this, n);
			opThread = new OpThread(this, job);
			opThread.start();

			return null;
		} else
			return runtime.execute(n);
	}

	/**
	 * Worker thread of the current leaf op; null or no longer alive means idle.
	 */
	private OpThread opThread;

	@Override
	public boolean isBusy() {
		if (opThread != null && opThread.isAlive())
			return true;

		return false;
	}

	@Override
	public void jobFinished(Job job, boolean success) {
		// Failures and jobs for a different runtime are only logged; the outcome is not otherwise
		// acted on.
		if (job instanceof LayeringJob) {
			LayeringJob lj = (LayeringJob) job;
			if (lj.node == runtime) {
				if (!success) {
					HeadwayLogger.info("[LayeringManager] Op job failed (not sure what to do)");
				}
			} else
				HeadwayLogger.info("[LayeringManager] Got an op job finished but for different runtime. Will ignore");
		}
		// This runs for every finished job, not only LayeringJobs, so any job end clears the busy
		// state and unblocks the pane.
		opThread = null;
		refreshActiveSet(false);
	}

	@Override
	public void jobStarted(Job job) {
		refreshActiveSet(true);
	}

	/**
	 * Sets the job runner's glass pane blocked while b is true; a missing pane is skipped.
	 */
	protected void refreshActiveSet(boolean b) {
		BlockingGlassPane pane = this.controller.getAppFrame().getJobRunner().getGlassPane();
		if (pane != null)
			pane.setBlocked(b);
	}

	@Override
	public void stateChanged(ChangeEvent c) {

		// Events still adjusting are ignored, so only the final change refreshes the runtime.
		if (!c.isAdjusting()) {
			if (runtime != null)
				runtime.refresh();
		}

	}

}
