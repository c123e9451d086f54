package com.miretra.util.pattern;

/**
 * Extends Glob to support template parameters / variables such as {temp} <p>
 * 
 * Does not support patterns that use the {number} syntax.
 */

public class GlobWithVariables extends Glob {

	public GlobWithVariables(String in, char sep) throws GlobException {
		super(in, sep);
	}

	/**
	 * Can't accept index tokens (token type 7)
	 */

	@Override
	protected void checkNode(Token2 t) throws GlobException {

		// This override replaces Glob's check, so the variable markers Glob rejects are allowed
		// here; only index tokens fail.
		if (t.type == 7)
			throw new GlobException("Cannot use index variables in input rules", String.valueOf(chars));

	}

	/**
	 * Get the length of the glob's token buffer
	 */

	public int getLength() {

		return super.tokenCount();

	}

	/**
	 * Returns the number of variable tokens (token type 8) in this pattern
	 */

	public int countVariables() {

		int c = 0;

		for (Token2 t = firstToken; t != null; t = t.next) {

			if (t.type == 8)
				c++;

		}

		return c;

	}

	/**
	 * Returns true if this pattern contains the same number and names of
	 * variables as the other pattern. If successful, the variables are linked
	 * together, so that we know which variables in this pattern link to
	 * variables in the given pattern.
	 */

	public boolean linkVariables(GlobWithVariables other) {

		// Equal counts plus a same-named partner for every variable here means both patterns carry
		// the same variable names.
		if (other == null || countVariables() != other.countVariables())
			return false;

		for (Token2 t1 = firstToken; t1 != null; t1 = t1.next) {

			if (t1.type == 8) {

				// findVariable returns the first match, so duplicate names here all link to one
				// token in other.
				Token2 t2 = other.findVariable(t1.name());

				if (t2 == null) {
					return false;
				}

				// Links are set in both directions, and links made before a failed lookup stay
				// set.
				t1.link = t2;
				t2.link = t1;

			}

		}

		return true;

	}

	/**
	 * Looks up a variable by name. Returns the first variable with that name,
	 * or null if there is no such variable.
	 */

	private Token2 findVariable(String name) {

		for (Token2 t = firstToken; t != null; t = t.next) {

			if (t.type == 8 && name.equals(t.name()))
				return t;

		}

		return null;

	}

	/**
	 * Convenience method. Expands the variables to their text values, using the
	 * given typed matcher.
	 */

	public String expand(TypedMatcher tm) {

		StringBuffer ret = new StringBuffer();

		for (Token2 t = firstToken; t != null; t = t.next) {

			CharSequence v = null;

			if (t.type == 8) {

				Matcher.Segment i = tm.findVariable(t.name());

				if (i != null) {
					v = i.text();
				}

			}

			if (v != null) {
				ret.append(v);
			} else {
				// Non-variable tokens and variables the matcher has no segment for are written
				// back as their own text.
				ret.append(t);
			}

		}

		return ret.toString();

	}

}
