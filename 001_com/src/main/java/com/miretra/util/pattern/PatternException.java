package com.miretra.util.pattern;

public class PatternException extends PatternBaseException {

	/**The input pattern*/
	public final String pattern;

	/**The description that could not be satisfied*/
	public final String description;

	public PatternException(String pattern, String description) {
		// The message is fixed and the same for every instance; only the pattern goes to the base
		// class and the description stays in the field.
		super("Unable to associate all the wild tokens in the output pattern with tokens in the input pattern", pattern);
		this.pattern = pattern;
		this.description = description;
	}
}
