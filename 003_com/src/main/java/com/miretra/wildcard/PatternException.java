package com.miretra.wildcard;

import com.miretra.util.pattern.PatternBaseException;

/**
 * Exception thrown from an operation involving pattern elements.
 */
public class PatternException extends PatternBaseException
{
	/**
	 * Pattern text the error arose in; may be null when the one-argument constructor is used.
	 */
	public final String context;
	
	public PatternException(String message)
	{
		this(message, null);
	}
	
	public PatternException(String message, String context)
	{
		super(message);
		this.context = context;
	}
}
