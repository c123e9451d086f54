package com.miretra.util.pattern;

public class ReplacePattern extends AbstractPattern {

	private final MatchPattern inputPattern;

	public ReplacePattern(String input, String output, char wildcard) throws PatternBaseException {
		// The output string is this pattern's token chain; input is compiled separately below.
		super(output, wildcard, false);

		inputPattern = new MatchPattern(input, wildcard, false);

		if (!checkTokens())
			throw new UnassociatedWildcardException(input, output);
	}// ctor

	/**
	 * Tries to associate all wildcard tokens in this pattern with
	 * a wildcard in the input pattern, either by number or by type.
	 * Returns false if not all tokens could be associated.
	 */

	private boolean checkTokens() {

		// first pass links the numbered references
		for (PatternToken pt = head; pt != null; pt = pt.next) {
			// Numbered references run first so they claim their input wildcards before type-based
			// linking.
			if (pt.type != PatternToken.NUMBER)
				continue;
			else if (!linkBackReference(pt))
				return false;
		}

		// second pass links each wildcard to the first free
		// input wildcard of the same type
		for (PatternToken pt = head; pt != null; pt = pt.next) {
			if (pt.isWildcard() && !linkNamedReference(pt))
				return false;
		}
		return true;
	} // checkTokens()

	private boolean linkBackReference(PatternToken pt) {
		// References are 1-based: '{1}' pairs with the first input wildcard.
		PatternToken wild = inputPattern.wildcardAt(pt.getNumber() - 1);
		// Each input wildcard can be claimed once; reuse fails the whole pattern.
		if (wild == null || wild.pair != null)
			return false;
		else {
			wild.pair = pt;
			pt.pair = wild;
			return true;
		}
	}

	private boolean linkNamedReference(PatternToken pt) {
		PatternToken answer = null;
		for (PatternToken wild = inputPattern.head; wild != null; wild = wild.next) {
			// Pairs with the first unclaimed input wildcard of the same type, in input order.
			if (wild.pair != null || wild.type != pt.type)
				continue;
			answer = wild;
			break;
		}

		if (answer == null)
			return false;
		else {
			answer.pair = pt;
			pt.pair = answer;
			return true;
		}
	}

	/**
	 * Validates named variable references.
	 */

	@Override
	protected final void validate(PatternToken token) throws PatternBaseException {
		if (token.type == PatternToken.NAME && !acceptNamedVariable2(token.getName()))
			throw new PatternBaseException("Unknown variable '"+token.getName()+"'",
							String.valueOf(chars));
	}

	/**
	 * Returns true if the named variable is known. Subclasses that accept
	 * variables should also override <code>getVariableValue()</code>.
	 */

	protected boolean acceptNamedVariable2(String var) {
		return false;
	}

	protected String getVariableValue(String var, Object context) {
		// Reached only when a NAME token passed validate, which the default never allows.
		throw new UnsupportedOperationException("He who overrides acceptNamedVariable()"
						+" should also override this!");
	}

	public final CharSequence replace(CharSequence input, Object context) {
		InputMatcher batch = new InputMatcher(inputPattern, input);
		if (batch.match == null)

			return input; // no match so output equals input

		else {
			StringBuffer output = new StringBuffer();

			for (PatternToken pt = head; pt != null; pt = pt.next)
				if (pt.type == PatternToken.NAME)
					output.append(getVariableValue(pt.getName(), context));
				else if (pt.pair == null)
					output.append(pt); // use literally
				else {
					MatchNode node = batch.findNode(pt.pair);
					// "???" is emitted when the paired node is not on the match chain.
					output.append(node != null ? node.matchedText() : "???");
				}

			return output.toString();
		} // else
	} // replace()
}
