package com.miretra.util.trial;

/**
 * Thrown when a trial cannot be started, e.g. when the application has already been run on this
 * machine.
 */
public class TrialException extends Exception {

	/**
	 * The message states why the trial cannot start.
	 */
	public TrialException(String message) {
		super(message);
	}
}
