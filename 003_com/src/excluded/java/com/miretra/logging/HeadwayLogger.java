/*
 * Static helpers that send objects to one shared java.util.logging logger at INFO, WARNING or
 * SEVERE, logging each object's toString text. A null object is replaced by a fixed placeholder
 * message, so passing null logs a line instead of throwing. The two-argument forms also hand the
 * throwable to the logger, so its handlers can print the trace.
 */
package com.miretra.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class HeadwayLogger {
	
	/**
	 * All messages go to the java.util.logging logger named "com.miretra", so handlers and levels
	 * set on that name apply here.
	 */
	static final Logger logger = Logger.getLogger("com.miretra");
	
	public static void debug( Object o ) {
	}
	
	public static void info( Object o ) {
		if( o != null )
			logger.info( o.toString() );
		else 
			logger.info( "Logged object is null" );
	}
	
	public static void warning( Object o ) {
		if( o != null )
			logger.warning( o.toString() );
		else 
			logger.warning( "Logged object is null" );
	}
	
	public static void severe( Object o ) {
		if( o != null )
			logger.severe( o.toString() );
		else 
			logger.severe( "Logged object is null" );		
	}
	
	public static void info( Object o, Throwable t ) {
		logger.log( Level.INFO, o != null ? o.toString() : "No Message", t );
	}
	
	public static void warning( Object o, Throwable t ) {
		logger.log( Level.WARNING, o != null ? o.toString() : "No Message", t );		
	}
	
	public static void severe( Object o, Throwable t ) {
		logger.log( Level.SEVERE, o != null ? o.toString() : "No Message", t );		
	}
	
	/**
	 * Writes the raw character to standard output with no newline, so it ignores the logger's
	 * level and handlers.
	 */
	public static void info( char c ) {
		System.out.print( c );
	}
	
	public static void info() {
	}
	
	public static void warning() {
	}
	
	public static void severe() {
	}
	
	/**
	 * Builds one SEVERE message from the throwable's toString plus one line per stack frame; an
	 * exception with two frames gives three lines, and a null throwable logs just "No Message".
	 */
	public static void logStackTrace( Throwable t ) {
		String s = "No Message";
		if( t != null ) {
			s = t.toString();
			if( t.getStackTrace() != null )
				for( StackTraceElement e : t.getStackTrace() )
					s += "\n" + e;
		}
		logger.log( Level.SEVERE, s );
	}
	
}
