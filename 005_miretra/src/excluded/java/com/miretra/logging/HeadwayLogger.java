package com.miretra.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper to java.util.logging class 'Logger'.
 */
public class HeadwayLogger {
	
	/**
	 * Every wrapper logs through this one "com.miretra" logger, so its level and handlers govern
	 * all calls below.
	 */
	static final Logger logger = Logger.getLogger("com.miretra");
	
	/* string functions */
	public static void info(Object s) {
		// A null object logs a fixed placeholder rather than failing on toString.
		if (s != null)
			logger.info(s.toString());
		else
			logger.info("Logged object is null");
	}
	
	public static void warning(Object s) {
		if (s != null)
			logger.warning(s.toString());
		else
			logger.warning("Logged object is null");
	}

	public static void severe(Object s) {
		if (s != null)
			logger.severe(s.toString());
		else
			logger.severe("Logged object is null");
	}
	
	public static void info(Object msg, Throwable t) {
		logger.log(Level.INFO, (msg != null) ? msg.toString() : "No Message", t);
	}

	public static void warning(Object msg, Throwable t) {
		logger.log(Level.WARNING, (msg != null) ? msg.toString() : "No Message", t);
	}

	public static void severe(Object msg, Throwable t) {
		logger.log(Level.SEVERE, (msg != null) ? msg.toString() : "No Message", t);
	}

	/**
	 * Builds one SEVERE message from the throwable's toString plus one line per stack frame; a
	 * null throwable logs "No Message".
	 */
	public static void logStackTrace(Throwable t) {
		String strRes = "No Message";
		
		if (t != null) {
			strRes = t.toString();
			
			if (t.getStackTrace() != null) {
				for(StackTraceElement elem : t.getStackTrace())
					strRes += "\n" + elem;
			}
		}
		
		logger.log(Level.SEVERE, strRes);
	}
	
	/* char low-level functions: written straight to standard output */
	public static void info(char c) {
		// Bypasses the logger completely and adds no newline.
		System.out.print(c);
	}

	
	/* no-op overloads */
	public static void info() {}
	public static void warning() {}
	public static void severe() {}	
	
}
