package com.miretra.util.pattern;

/**
 * <p>
 * Thrown when creating a new <code>ReplacePattern</code> in which not 
 * all wildcard tokens of the output pattern can be associated with tokens
 * of the input pattern.
 * </p>
 */

public class UnassociatedWildcardException extends PatternBaseException {

	public final String inputPattern;
	public final String outputPattern;
	
	public UnassociatedWildcardException(
			String inputPattern, 
			String outputPattern) {
		// The message is attached to the input pattern; both pattern strings stay available as
		// fields.
		super("Unable to associate all the wild tokens in the output pattern with tokens in the input pattern", inputPattern);
		this.inputPattern=inputPattern;
		this.outputPattern=outputPattern;
	}

}
