/*
 * Static wrapper around the java.util.logging logger named "com.miretra". The Object overloads log
 * msg.toString() at their level, or a fixed placeholder text when msg is null. The Throwable
 * overloads pass the throwable on to Logger.log, and debug and the no-argument methods do nothing.
 */
package com.miretra.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Headway logger class.
 * 
 */
public class HeadwayLogger {

  public static final boolean DEBUG = true;

	final static Logger logger = Logger
			.getLogger("com.miretra");

	public static void debug(Object msg) {
	}

	public static void info(Object msg) {
		if (msg != null)
			logger.info(msg.toString());
		else
			logger.info("Logged object is null");
	}
	public static void warning(Object msg) {
		if (msg != null)
			logger.warning(msg.toString());
		else
			logger.warning("Logged object is null");
	}
	public static void severe(Object msg) {
		if (msg != null)
			logger.severe(msg.toString());
		else
			logger.severe("Logged object is null");
	}

	public static void info(Object msg, Throwable t) {
		logger.log(Level.INFO,
				msg != null ? msg.toString() : "No Message", t);
	}
	public static void warning(Object msg, Throwable t) {
		logger.log(Level.WARNING,
				msg != null ? msg.toString() : "No Message", t);
	}
	public static void severe(Object msg, Throwable t) {
		logger.log(Level.SEVERE,
				msg != null ? msg.toString() : "No Message", t);
	}

	/**
	 * logs a stack trace of exception
	 * 
	 * @param t
	 */
	public static void logStackTrace(Throwable t) {

		String msg = "No Message";
		// A null throwable still produces a SEVERE record, with the text "No Message".
		if (t != null) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			msg = sw.toString();
		}

		logger.log(Level.SEVERE, msg);
	}

	public static void info() {
	}
	public static void warning() {
	}
	public static void severe() {
	}
	/**
	 * Unlike the other info overloads, this writes the bare character to standard output with no
	 * newline, bypassing the logger and its level.
	 */
	public static void info(char msg) {
		System.out.print(msg);
	}
}
