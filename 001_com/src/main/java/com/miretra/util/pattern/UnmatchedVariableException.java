package com.miretra.util.pattern;

/**
 * Thrown when a rule pair names a variable (in the form '{varname}') in one of its two patterns
 * but not in the other, so the variables cannot be matched up.
 */
public class UnmatchedVariableException extends PatternBaseException {

	/**
	 * getMessage appends the pattern when it is not null.
	 */
	public UnmatchedVariableException(String message, String pattern) {
		super(message, pattern);
	}
}
