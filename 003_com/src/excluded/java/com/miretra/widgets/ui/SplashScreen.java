package com.miretra.widgets.ui;

import com.miretra.widgets.Startup;

import javax.swing.SwingUtilities;

/**
 * Temporary placeholder shown while Main window is being created and still
 * invisible
 * 
 */
public class SplashScreen {

	private final Environment host;

	private SplashWindow splashWindow;

	public SplashScreen(final Environment host) {
		this.host = host;
		// The splash is shown here, so the startup one is turned off.
		Startup.setSplashEnabled(false);

		// create and show the splash window on the event thread
		final Thread thread = new Thread() {
			public void run() {
				splashWindow = new SplashWindow(host.getResources());
				splashWindow.setVisible(true);
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);

		// Runs on the event thread; the priority set above has no effect because run() is called
		// directly, not as a thread.
		SwingUtilities.invokeLater(thread);

	}

	/**
	 * Application frame making has terminated, allow to switch on the window
	 */
	public void dismiss() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Queued after the creating task, so splashWindow is already set when this runs.
				splashWindow.dispose();
				host.getMainFrame().setVisible(true);
			}
		});
	}

}
