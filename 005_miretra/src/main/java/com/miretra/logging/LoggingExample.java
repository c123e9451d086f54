package com.miretra.logging;

/**
 * Example usage of the logger with objects that supply their own string form.
 */
public class LoggingExample {

	public static void main(String[] args) {
		
		
		StringBuilder strBld = new StringBuilder("my string ");

		// The second Runnable has no toString, so it prints in the default Object form.
		HeadwayLogger.info(strBld + "hhshhas" + new Runnable() {
		
			@Override
			public String toString() {
				return "	this is my runnable	";
			}
			
			@Override
			public void run() { } 
			
			
		} + new Runnable() {
		
			@Override
			public void run() { } 
		
		});
	}
	
	
	
}
