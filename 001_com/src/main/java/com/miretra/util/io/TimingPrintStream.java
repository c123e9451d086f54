/*
 * Prints a step name on begin and its elapsed milliseconds on end. Start times sit on a stack, so
 * nested pairs work and each end closes the latest open begin.
 */
package com.miretra.util.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Stack;

public class TimingPrintStream extends PrintStream {

	private final Stack startTimes = new Stack();

	/**
	 * @see PrintStream#PrintStream(java.io.OutputStream)
	 */
	public TimingPrintStream(OutputStream out) {
		super(out);
	}

	public void begin(String current) {
		println(current + " ...");
		startTimes.push(new Long(System.currentTimeMillis()));
	}

	public void end() {
		if (startTimes.size() > 0) {
			Long startTime = (Long) startTimes.pop();
			println(" (" + NumberFormat.getInstance().format(System.currentTimeMillis() - startTime.longValue()) + " ms)");
		} else {
			// An end with no open begin just ends the line.
			println();
		}
	}

}
