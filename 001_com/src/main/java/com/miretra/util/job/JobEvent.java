package com.miretra.util.job;

/**
 * A named step of a job, passed to the job's listeners when the step starts and when it finishes.
 */
public class JobEvent {

	/**The job, or the object running on its behalf, that fires this event*/
	private final Object source;

	/**A short text that says what the step does*/
	private final String name;

	public JobEvent(Object source, String name) {
		this.source = source;
		this.name = name;
	}

	public Object getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	/**
	 * Whoever prints the event shows only the step's name, not its source.
	 */
	public String toString() {
		return name;
	}
}
