package com.miretra.util.pattern;

import com.miretra.util.Equality;

/**
 * <p>
 * Represents a single mapping that must be compiled according to some 
 * given syntax into an <code>AbstractPattern</code> instance as delivered by 
 * <code>MappingSyntax.compile()</code>. 
 * </p>
 * 
 */

public class Mapping {
	
	private final MappingSyntax syntax;
	
	/**
	 * Both fields are trimmed, and become null when empty.
	 */
	private String input, output; // trimmed, or null if empty
	
	protected AbstractPattern pattern;
	private PatternBaseException error=null;
	
	private boolean enabled=true;
	
	/**
	 * Creates an instance of a <code>Mapping</code> which copies the 
	 * input, output text and enabled state from <code>template</code>.
	 */
	
	public Mapping(MappingSyntax syntax, Mapping template) {
		this(syntax);
		copyFrom(template);
	}

	public Mapping(MappingSyntax syntax) {
		this(syntax, null, null);
	}

	/**
	 * Convenience constructor for single column syntaxes.
	 */

	public Mapping(MappingSyntax syntax, String input) {
		this(syntax, input, null);
	}
	
	public Mapping(MappingSyntax syntax, String input, String output) {
		this.syntax=syntax;
		setInput(input);
		setOutput(output);
	}

	/**
	 * Overwrites the values stored in this instance from the given values.
	 */
	
	public void copyFrom(Mapping template) {
		setInput(template.getInput());
		setOutput(template.getOutput());
		setEnabled(template.enabled);		
	}
	
	public final String getInput() {
		return input;
	}

	public final String getOutput() {
		return output;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}

	public final void setInput(String input) {
		// Any change to input or output clears the cached pattern and error, so the next access
		// recompiles.
		this.input=trimToNull(input);
	}

	public final void setOutput(String output) {
		this.output=trimToNull(output);
	}
	
	private String trimToNull(String input) {
		if (input!=null) {
			input=input.trim();
			if (input.length()==0)
				input=null;
		}
		pattern=null;
		error=null;

		return input;
	}

	public final AbstractPattern getPattern() {
		compilePattern();
		return pattern;
	}

	public final PatternBaseException getError() {
		compilePattern();
		return error;
	}

	private void compilePattern() {
		// Compiles lazily once; the pattern or error is cached until input or output changes.
		if (pattern==null && error==null)
			try {
				pattern=syntax.compile(this);
				// A syntax returning null is recorded as an error so compilation is not retried.
				if (pattern==null)
					error=new PatternBaseException("Unspecified error");
			} catch (PatternBaseException ex) {
				pattern=null;
				error=ex;
			} catch (Exception ex) {
				pattern=null;
				error=new PatternBaseException("Unspecified error: "+ex.toString());
			}
	}

	@Override
	public boolean equals(Object other) {
		if (other==null || !(other instanceof Mapping))
			return false;
		Mapping m=(Mapping) other;
		// Syntaxes compare by identity; the cached pattern and error are not part of equality.
		return syntax==m.syntax && enabled==m.enabled
				&& Equality.equal(input, m.input)
				&& Equality.equal(output, m.output);
	}


}
