/*
 * Checked exception whose message appends the whole argument list, joined with spaces, to the
 * given text.
 */
package com.miretra.util.commandLine;

/**
 * Thrown by the parser.
 */
public class ArgParseException extends Exception {
	public ArgParseException(String message, String[] arguments) {
		super(message + ": " + ArgParser.join(arguments));
	}
}
