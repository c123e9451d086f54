package com.miretra.util.pattern;

/**
 * Like a regular expression, but much simpler: a <b>glob</b> pattern whose
 * parts are split by a separator character. Variable markers '{' and '}' are
 * not accepted.
 */

public class Glob extends Pattern {

	/**
	 * Constructor
	 */

	public Glob(String chars, char sep) throws GlobException {
		super(chars, sep, false);
	}
	
	/**
	 * Constructor.
	 */

	public Glob(String chars, char sep, boolean negate) throws GlobException {
		super(chars, sep, negate);
	}

	/**
	 * Rejects variable markers; GlobWithVariables overrides this check to allow them.
	 */
	@Override
	protected void checkNode(Token2 t) throws GlobException {

		if (t.isVarMarker()) {
			throw new GlobException("Cannot use variable markers '{' and '}' in input rules", String.valueOf(chars));
		}

	}

	/**
	 * Returns true if the given text matches this pattern. The result is
	 * inverted when the pattern is negated.
	 */

	public boolean matches(CharSequence s) {

		// A null match means no match. Negation is applied afterwards, so a negated glob accepts
		// exactly what the plain one rejects.
		boolean matches = new Matcher(this, s).match != null;

		if (negated) {
			return !matches;
		} else {
			return matches;
		}
	}

}
