package com.miretra.util.pattern;

/**
 * Pattern that supports string replacement. Wildcards matched by the
 * input pattern are carried into the output pattern; <code>{n}</code>
 * refers to the n-th wildcard of the input pattern, starting at 1.
 */
public class ReplacementRule extends BasePattern {
	private final MatchPattern pattern; // the input pattern

	public ReplacementRule(String template, String replacement, char marker)
			throws PatternBaseException {
		// The base class parses the replacement; pattern holds the template.
		super(replacement, marker, false);
		this.pattern = new MatchPattern(template, marker, false);
		if (!isValid())
			throw new PatternException(template, replacement);
	}

	/**
	 * Indexed variables bind first so they claim their wildcards. Plain output wildcards then take
	 * the first unbound input wildcard of the same type. Each input wildcard binds at most once.
	 */
	private boolean isValid() {
		// bind the indexed variables to the input's wildcards
		PatternToken token = this.firstToken;
		while (token != null) {
			if (token.type == 7) {
				if (!bindIndex(token))
					return false;
			}
			token = token.next;
		}

		// bind the output's wildcards to unbound input wildcards of the same type
		token = this.firstToken;
		while (token != null) {
			if (token.isWildcard()) {
				if (!bindName(token))
					return false;
			}
			token = token.next;
		}
		return true;
	}

	private boolean bindIndex(PatternToken token) {
		// {n} is 1-based, so {1} refers to variableAt(0).
		PatternToken other = this.pattern.variableAt(token.getIndex() - 1);
		if (other != null && other.peer == null) {
			other.peer = token;
			token.peer = other;
			return true;
		} else
			return false;
	}

	private boolean bindName(PatternToken token) {
		PatternToken member = this.pattern.firstToken;
		while (member != null) {
			if (member.peer == null && member.type == token.type) {
				member.peer = token;
				token.peer = member;
				return true;
			}
			member = member.next;
		}
		return false;
	}

	@Override
	protected final void checkToken(PatternToken token) throws PatternBaseException {
		if (token.type == 8 && !acceptNamedVariable(token.getName()))
			throw new PatternBaseException("Unknown variable '" + token.getName() + "'",
					String.valueOf(this.chars));
	}

	/**
	 * Subclasses that accept named variables must also override getNamedVariableValue.
	 */
	protected boolean acceptNamedVariable(String name) {
		return false;
	}

	protected String getNamedVariableValue(String name, Object context) {
		throw new UnsupportedOperationException("He who overrides "
				+ "acceptNamedVariable() should also override this!");
	}

	/**
	 * Applies this rule to the input.
	 *
	 * @param input input string to process, cannot be null
	 * @return the replaced text, or <CODE>input</CODE> if the rule does not match
	 */
	public final CharSequence replace(CharSequence input, Object context) {
		PatternMatch match = new PatternMatch(this.pattern, input);
		if (match.match != null) {
			// copy literals, bound wildcards and named variables into the output
			StringBuffer output = new StringBuffer();
			PatternToken token = this.firstToken;
			while (token != null) {
				if (token.type == 8)
					output.append(getNamedVariableValue(token.getName(), context));
				else if (token.peer == null)
					output.append(token);
				else {
					MatchState state = match.findToken(token.peer);
					if (state != null)
						output.append(state.matchedText());
					else
						output.append("???");
				}
				token = token.next;
			}
			return output.toString();
		} else {
			// if the input equals the input pattern without its last marker segment,
			// return the output pattern without its last marker segment
			long templateMarkerCount = this.pattern.source.chars().filter((i) -> i == marker).count();
			if (templateMarkerCount > 0 && ((input.chars().filter((i) -> i == marker).count() + 1 == templateMarkerCount) &&
					this.pattern.source.indexOf(marker) > -1 &&
					input.equals(this.pattern.source.substring(0, this.pattern.source.lastIndexOf(marker))) &&
					this.source.indexOf(marker) > -1)) {
				return this.source.substring(0, this.source.lastIndexOf(marker));
			} else {
				return input;
			}
		}
	}
}
