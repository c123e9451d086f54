package com.miretra.widgets;

/**
 * Callback that a {@link DelayedRunner} invokes on its target after a delay.
 */
public interface Callback {

	/**
	 * Called on the timer thread or on the EDT, as the scheduler chose.
	 */
	public void invoke(Object target);

}
