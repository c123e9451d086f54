package com.miretra.util.pattern;

/**
 * Thrown when a pattern or rule cannot be compiled; carries the pattern text it was found in,
 * which may be null.
 */
public class PatternBaseException extends Exception {

	private final String pattern;

	public PatternBaseException() {
		this(null, null);
	}

	public PatternBaseException(String message) {
		this(message, null);
	}

	public PatternBaseException(String message, String pattern) {
		super(message);
		this.pattern = pattern;
	}

	public String getPattern() {
		return this.pattern;
	}

	@Override
	public String getMessage() {
		if (this.pattern == null)
			return super.getMessage();
		return super.getMessage() + ": " + this.pattern;
	}
}
