package com.miretra.util.job;

/**
 * A step of a job that runs through a known number of units. The job fires it at the start
 * (fireBegin), after each unit (fireProgress) and at the end (fireCancel).
 */
public class JobProgress {

	/**The job this step belongs to*/
	private final Job job;

	/**A short text that says what the step does*/
	private final String description;

	/**The number of units in the step*/
	private final int total;

	/**The number of units done so far*/
	private int count = 0;

	/**Listeners hear of progress once every this many units*/
	private int interval = 1;

	/**
	 * Count starts at 0 and interval at 1, so by default every unit is reported.
	 */
	public JobProgress(Job job, String description, int total) {
		this.job = job;
		this.description = description;
		this.total = total;
	}

	public Job getJob() {
		return job;
	}

	public String getDescription() {
		return description;
	}

	public int getTotal() {
		return total;
	}

	public int getCount() {
		return count;
	}

	public int getInterval() {
		return interval;
	}

	/**
	 * Not checked here, so a value below 1 is kept as given.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * Counts one more unit done
	 */
	public void advance() {
		// Only counts; nothing here fires to listeners or compares the count with total or
		// interval.
		count++;
	}

	public String toString() {
		return description;
	}
}
