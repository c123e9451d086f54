package com.miretra.util.pattern;

/**
 * Class that stores the following information about a matching rule:
 * input expression, output expression, <code>enabled</code> flag.
 */
public class RuleEntry {
	/**
	 * Entry stores input, output and enabled state. The compiled pattern is cached until either
	 * text changes.
	 */
	private final RuleFormat	provider;

	private String							input;
	private String							output;
	protected BasePattern				pattern;
	private PatternBaseException	error		= null;
	private boolean							enabled	= true;

	/**
	 * Creates a copy of another entry.
	 */
	public RuleEntry(RuleFormat provider, RuleEntry clone) {
		this(provider);
		copyFrom(clone);
	}

	/**
	 * Constructor for the empty input and output expressions.
	 */
	public RuleEntry(RuleFormat provider) {
		this(provider, null, null);
	}

	/**
	 * Constructor with input expression and no output expression.
	 */
	public RuleEntry(RuleFormat provider, String input) {
		this(provider, input, null);
	}

	public RuleEntry(RuleFormat provider, String input, String output) {
		this.provider = provider;
		setInput(input);
		setOutput(output);
	}

	/**
	 * Updates this entry from the other.
	 */
	public void copyFrom(RuleEntry other) {
		setInput(other.getInput());
		setOutput(other.getOutput());
		setEnabled(other.enabled);
	}

	/**
	 * Get the input pattern.
	 */
	public final String getInput() {
		return this.input;
	}

	/**
	 * Get the output pattern.
	 */
	public final String getOutput() {
		return this.output;
	}

	/**
	 * Is this rule enabled?
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Set the <code>enabled</code> flag.
	 *
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Set the input pattern. This is matched against the actual strings.
	 */
	public final void setInput(String value) {
		this.input = normalize(value);
	}

	/**
	 * Set the output pattern.
	 */
	public final void setOutput(String value) {
		this.output = normalize(value);
	}

	/**
	 * Blank text becomes null. Every change clears the cached pattern and error.
	 */
	private String normalize(String value) {
		if (value != null) {
			value = value.trim();
			if (value.length() == 0)
				value = null;
		}
		this.pattern = null;
		this.error = null;
		return value;
	}

	/**
	 * Get the compiled pattern that represents the currently
	 * stored expression, or <code>null</code> if the expression
	 * cannot be compiled.
	 * 
	 * @return <code>Pattern</code> instance, possibly <code>null</code>
	 */
	public final BasePattern getPattern() {
		resolve();
		return this.pattern;
	}

	/**
	 * Get information about a possible error.
	 * <p>
	 * Use together with <code>getPattern</code> to display
	 * possible error messages to the user.
	 * 
	 * @return <code>PatternBaseException</code>, or <code>null</code>
	 */
	public final PatternBaseException getError() {
		resolve();
		return this.error;
	}

	/**
	 * Compiles once; a cached pattern or error is reused. Failures are recorded, not thrown.
	 */
	private void resolve() {
		if (this.pattern != null || this.error != null)
			return;
		try {
			this.pattern = this.provider.compile(this);
			if (this.pattern == null)
				this.error = new PatternBaseException("Unspecified error");
		} catch (PatternBaseException ex) {
			this.pattern = null;
			this.error = ex;
		} catch (Exception ex) {
			this.pattern = null;
			this.error = new PatternBaseException("Unspecified error: " + ex.toString());
		}
	}

	@Override
	public boolean equals(Object other) {
		if (other != null && other instanceof RuleEntry) {
			RuleEntry that = (RuleEntry) other;
			// The provider is compared by identity.
			return this.provider == that.provider && this.enabled == that.enabled
					&& com.miretra.util.StringUtils.equal(input, that.input)
					&& com.miretra.util.StringUtils.equal(output, that.output);
		} else
			return false;
	}

	/**
	 * Returns user readable description.
	 */
	@Override
	public String toString() {
		return describe();
	}

	/**
	 * Returns a user-readable description
	 */
	public String describe() {
		StringBuffer result = new StringBuffer();
		result.append(getInput());
		result.append("\t");
		result.append(getOutput());
		return result.toString();
	}
}
