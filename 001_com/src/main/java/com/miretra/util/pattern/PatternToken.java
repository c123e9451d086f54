/*
 * Splits a pattern's characters into a doubly linked chain of tokens, recursively. Each
 * constructor measures its own token, builds the next token from where it ends, and only then
 * computes its type, so the type can depend on both neighbours. A token is a single marker, '?' or
 * '*' character, a '{...}' variable, or a run of literal characters. The owner checks each token
 * once its type is set.
 */
package com.miretra.util.pattern;

public final class PatternToken {
	final int start, length;
	final PatternToken prev, next;
	final int type;
	final BasePattern owner;

	// the token this one is bound to in a replacement rule
	PatternToken peer;

	PatternToken(BasePattern pattern, PatternToken prev) throws PatternBaseException {
		this.owner = pattern;
		this.prev = prev;
		this.start = prev == null ? 0 : prev.start + prev.length;
		if (isSpecial(owner.chars[this.start])) {
			// special character; a '{' starts a variable that runs to the next '}'
			if (owner.chars[this.start] != '{')
				this.length = 1;
			else {
				this.length = variableLength();
				// A length of 2 means "{}" with nothing between the braces.
				if (this.length == 2)
					throw new PatternBaseException("Illegal use of {}", String
							.valueOf(owner.chars));
			}
		} else
			this.length = literalLength();
		if (this.start + this.length == pattern.chars.length)
			this.next = null;
		else
			this.next = new PatternToken(pattern, this);
		if (isMarkerOrNull(this))
			this.type = 2;
		else if (owner.chars[this.start] == '?')
			this.type = isMarkerOrNull(prev) && isMarkerOrNull(this.next) ? 3 : 5;
		else if (owner.chars[this.start] == '*')
			this.type = isMarkerOrNull(prev) && isMarkerOrNull(this.next) ? 4 : 6;
		else if (owner.chars[this.start] == '{')
			this.type = Character.isDigit(owner.chars[this.start + 1]) ? 7 : 8;
		else
			this.type = 1;
		owner.checkToken(this);
	}

	/**
	 * The returned length includes both braces: in "ab{x}c" the token starts at 2, the '}' is at
	 * 4, so the length is 3, covering "{x}".
	 */
	private int variableLength() throws PatternBaseException {
		for (int i = this.start + 1; i < owner.chars.length; i++) {
			if (owner.chars[i] == '}')
				return i - this.start + 1;
		}
		throw new PatternBaseException("Open bracket '{' but no close bracket '}'",
				String.valueOf(owner.chars));
	}

	private int literalLength() {
		int i = this.start + 1;
		while (i < owner.chars.length && !isSpecial(owner.chars[i]))
			++i;
		return i - this.start;
	}

	private boolean isSpecial(char c) {
		return c == owner.marker || c == '?' || c == '*' || c == '{';
	}

	private boolean isMarkerOrNull(PatternToken token) {
		return token == null || owner.chars[token.start] == owner.marker;
	}

	boolean isWildcard() {
		return owner.chars[this.start] == '*' || owner.chars[this.start] == '?';
	}

	public boolean isVariable() {
		return owner.chars[this.start] == '{';
	}

	@Override
	public String toString() {
		return String.valueOf(owner.chars, this.start, this.length);
	}

	char charAt(int offset) {
		return owner.chars[this.start + offset];
	}

	public int getIndex() {
		if (this.type != 7)
			throw new IllegalStateException();
		// Only the first inner character was checked to be a digit, so text such as "{1a}" makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(innerText());
	}

	public String getName() {
		if (this.type != 8)
			throw new IllegalStateException();
		return innerText();
	}

	private String innerText() {
		return String.valueOf(owner.chars, this.start + 1, this.length - 2);
	}
}
