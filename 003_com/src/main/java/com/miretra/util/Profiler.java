package com.miretra.util;

import java.io.PrintStream;
import java.text.NumberFormat;

/**
 * Simple implementation of a memory and time profiler
 * 
 */
public class Profiler {

	private PrintStream out;

	private long startTime_;
	private long lastTime_;

	private long startMemory_;
	private long lastMemory_;

	private boolean measureMemory_;
	private boolean forceGc_;

	/**
	 * These are static and mutable, so changing them changes the column layout of every Profiler.
	 */
	public static int LABEL_WIDTH_ = 15;
	public static int INDENT_ = 4;

	/**
	 * @see #Profiler(PrintStream, boolean, boolean)
	 */
	public Profiler() {
		this(System.out, false, false);
	}

	/**
	 * @see #Profiler(PrintStream, boolean, boolean)
	 */
	public Profiler(PrintStream out_) {
		this(out_, false, false);
	}

	/**
	 * @see #Profiler(PrintStream, boolean, boolean)
	 */
	public Profiler(PrintStream out_, boolean measureMemory_) {
		this(out_, measureMemory_, false);
	}

	/**
	 * Main constructor
	 * 
	 * @param out_
	 *            the PrintStream to used for 'laps'
	 * @param measureMemory_
	 *            whether memory should be measured and compared
	 * @param forceGc_
	 *            whether loads of System.gc's should be forced to minimise heap
	 *            noise
	 */
	public Profiler(PrintStream out_, boolean measureMemory_, boolean forceGc_) {
		out = out_;
		this.measureMemory_ = measureMemory_;
		this.forceGc_ = forceGc_;
	}

	/**
	 * Call once in the main() of the code that is the object of your
	 * measurement. It establishes the object of your measurement.
	 */
	public void start() {

		startTime_ = System.currentTimeMillis();
		lastTime_ = startTime_;

		printPadded("total time", LABEL_WIDTH_);
		printPadded("rel time", LABEL_WIDTH_);

		if (measureMemory_) {

			startMemory_ = usedMemory();
			lastMemory_ = startMemory_;

			printPadded("allocated mem", LABEL_WIDTH_);
			printPadded("free mem", LABEL_WIDTH_);
			printPadded("total mem", LABEL_WIDTH_);
			printPadded("rel mem", LABEL_WIDTH_);
		}

		printIndented("Description", INDENT_);
	}

	/**
	 * @return the currently used memory.
	 */
	public static long usedMemory() {
		Runtime rt = Runtime.getRuntime();
		// Heap in use is the reserved heap minus its free part. It includes uncollected garbage
		// unless forceGc is on.
		return rt.totalMemory() - rt.freeMemory();
	}

	/**
	 * Call this method at arbitrary points in your code to take a separate
	 * measurement lap in the program's flow. Provide information on what
	 * happened since the last 'lap'
	 */
	public void lap(String description_) {

		long now_ = System.currentTimeMillis();

		long totaltime_ = now_ - startTime_;
		// Time since the previous lap, or since start() for the first lap.
		long reltime_ = now_ - lastTime_;
		lastTime_ = now_;

		long allocatedreltime_;
		long relmemory_;
		long usedmemorynow_;
		if (measureMemory_) {

			if (forceGc_) {
				// gc() is only a request, so repeated calls reduce leftover garbage but readings
				// can still vary between runs.
				for (int i = 0; i < 3; i++) {
					System.gc();
				}
			}

			usedmemorynow_ = usedMemory();
			allocatedreltime_ = usedmemorynow_ - startMemory_;
			relmemory_ = usedmemorynow_ - lastMemory_;
			lastMemory_ = usedmemorynow_;
		}
		else {
			allocatedreltime_ = 0;
			relmemory_ = 0;
		}

		printNumber(totaltime_, LABEL_WIDTH_);
		printNumber(reltime_, LABEL_WIDTH_);

		if (measureMemory_) {
			printNumber(allocatedreltime_, LABEL_WIDTH_);
			printNumber(Runtime.getRuntime().freeMemory(), LABEL_WIDTH_);
			printNumber(Runtime.getRuntime().totalMemory(), LABEL_WIDTH_);
			printNumber(relmemory_, LABEL_WIDTH_);
		}

		printIndented(description_, INDENT_);
	}

	private void printIndented(String text_, int indent_) {
		for (int i = 0; i < indent_; i++) {
			out.print(" ");
		}

		out.println(text_);
	}

	private void printNumber(long number_, int length_) {
		// Uses the default locale's grouping. In an English locale, 1234567 prints as 1,234,567.
		String tmp = NumberFormat.getInstance().format(number_);
		printPadded(tmp, length_);
	}

	/**
	 * Right-aligns text in a column of the given width. "rel time" (8 chars) at width 15 gets 7
	 * leading spaces. Longer text is printed in full and pushes the following columns right.
	 */
	private void printPadded(String text_, int length_) {
		int len = text_.length();
		for (int i = len; i < length_; i++) {
			out.print(" ");
		}

		out.print(text_);
	}

}
