/*
 * Connects background-task callbacks to the busy overlay inherited from BusyPanel. A task start
 * sets the default message and blocks, each task message replaces the label text, and completion,
 * cancellation or failure unblocks. Every callback then passes its arguments on unchanged to the
 * wrapped TaskHost, once the overlay change has been queued.
 */
package com.miretra.widgets.blocking;

/**
 * Busy panel that blocks while a background task runs, shows the task's
 * messages and forwards all task events to a delegate.
 * 
 * 
 */
public class ThreadBusyPanel extends BusyPanel implements com.miretra.util.task.TaskHost {

	/**
	 * Each callback calls this host with no null check, so it must be non-null.
	 */
	private final com.miretra.util.task.TaskHost delegate;
	/**
	 * Stays null until set; it is handed to setMessage at each task start.
	 */
	private String defaultMessage = null;

	public ThreadBusyPanel(com.miretra.util.task.TaskHost delegate) {

		this.delegate = delegate;
	}

	public String getDefaultMessage() {
		return defaultMessage;
	}

	public void setDefaultMessage(String defaultMessage) {
		this.defaultMessage = defaultMessage;
	}

	/**
	 * @see com.miretra.util.task.TaskHost#threadStarted(com.miretra.util.task.BackgroundTask)
	 */
	public void threadStarted(com.miretra.util.task.BackgroundTask task) {

		setMessage(defaultMessage);
		// Sets the busy flag right away; with a positive delay the label only shows if the panel
		// is still busy once the delay has passed.
		setBlocked(true);

		delegate.threadStarted(task);
	}

	/**
	 * @see com.miretra.util.task.TaskHost#threadMessage(com.miretra.util.task.BackgroundTask,
	 *      java.lang.String)
	 */
	public void threadMessage(com.miretra.util.task.BackgroundTask task, String message) {

		// Changes only the text; the blocked state is left as it is.
		setMessage(message);

		delegate.threadMessage(task, message);
	}

	/**
	 * @see com.miretra.util.task.TaskHost#threadCompleted(com.miretra.util.task.BackgroundTask)
	 */
	public void threadCompleted(com.miretra.util.task.BackgroundTask task) {

		// Clearing the busy flag here makes a delay thread still sleeping from threadStarted
		// return without showing the label.
		setBlocked(false);

		delegate.threadCompleted(task);
	}

	/**
	 * @see com.miretra.util.task.TaskHost#threadCancelled(com.miretra.util.task.BackgroundTask)
	 */
	public void threadCancelled(com.miretra.util.task.BackgroundTask task) {

		setBlocked(false);

		delegate.threadCancelled(task);
	}

	/**
	 * @see com.miretra.util.task.TaskHost#threadFailed(com.miretra.util.task.BackgroundTask,
	 *      java.lang.Throwable)
	 */
	public void threadFailed(com.miretra.util.task.BackgroundTask task, Throwable exception) {

		setBlocked(false);

		delegate.threadFailed(task, exception);
	}
}
