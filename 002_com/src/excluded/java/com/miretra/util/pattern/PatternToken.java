/*
 * Splits the owner's chars into a doubly linked list of tokens. Each constructor measures its own
 * span from where prev ends, recursively builds every later token, classifies itself using its
 * neighbours, and then calls the owner's validate. '?', '*', '{' and the wildcard character begin
 * special tokens, and '{' extends to the next '}'. Any other run of characters is one literal
 * token.
 */
package com.miretra.util.pattern;

final class PatternToken {
	
	final int start;
	final int length;
 
	final PatternToken prev;
	final PatternToken next;
	final int type;
	/**
	 * The only mutable link, set by ReplacePattern to tie an output token to an input wildcard.
	 */
	PatternToken pair;
	
	final AbstractPattern owner;
	
	static final int LITERAL=1, SEPARATOR=2, SCAN_QUEST=3, SCAN_ALTERNATIVE=4, 
					QUEST_SINGLE=5, SHORTEST_STAR=6,
					NUMBER=7, NAME=8;	
					
	PatternToken(AbstractPattern owner, PatternToken prev) throws PatternBaseException {
		
		this.owner=owner;
		this.prev=prev;

		start=prev==null ? 0 : prev.start+prev.length;

		if (isSpecialChar(owner.chars[start])) {
			
			if (owner.chars[start]!='{')
				length=1;
			else if ((length=findCloseBrace())==2)
				throw new PatternBaseException("Illegal use of {}", String.valueOf(owner.chars));

		} else 
			length=scanLiteralLength();

		// next is built before type is set, because the classification below looks at next.
		if (start+length==owner.chars.length)
			next=null;
		else
			next=new PatternToken(owner, this);
		
		if (isNullOrWildcard(this))
			type=SEPARATOR;
		
		else if (owner.chars[start]=='?')
			type=isNullOrWildcard(prev) && isNullOrWildcard(next)
							? SCAN_QUEST : QUEST_SINGLE;
		else if (owner.chars[start]=='*')
			type=isNullOrWildcard(prev) && isNullOrWildcard(next) 
							? SCAN_ALTERNATIVE : SHORTEST_STAR;
		else if (owner.chars[start]=='{')
			type=Character.isDigit(owner.chars[start+1]) ? NUMBER : NAME;
		
		else 
			type=LITERAL; // could be stranded variable close }
		
		// Runs only after type is set, so a subclass can check type and name.
		owner.validate(this);
		
	}
	
	private int findCloseBrace() throws PatternBaseException {
		
		for (int i=start+1; i<owner.chars.length; i++)
			if (owner.chars[i]=='}')
				return i-start+1;
		
		throw new PatternBaseException("Open bracket '{' but no close bracket '}'", 
						String.valueOf(owner.chars));
	}
	
	private int scanLiteralLength() {
		int i=start+1;
		while (i<owner.chars.length && !isSpecialChar(owner.chars[i]))
			i++;
		return i-start;
	}
	
	private boolean isSpecialChar(char c) {
		return c==owner.wildcard || c=='?' || c=='*' || c=='{';
	}

	private boolean isNullOrWildcard(PatternToken t) {
		return t==null || owner.chars[t.start]==owner.wildcard;
	}
		
	boolean isWildcard() {		
		return owner.chars[start]=='*' || owner.chars[start]=='?';
	}
	
	public boolean isVariable() {
		return owner.chars[start]=='{';
	}
	
	@Override
	public String toString() {
		return String.valueOf(owner.chars, start, length);
	}
	
	char charAt(int index) {
		return owner.chars[start+index];
	}

	public int getNumber() {
		if (type!=NUMBER)
			throw new IllegalStateException();
		return Integer.parseInt(getBracketText());
	}

	public String getName() {
		if (type!=NAME)
			throw new IllegalStateException();
		return getBracketText();
	}

	private String getBracketText() {
		// The braces are dropped, so "{12}" yields "12".
		return String.valueOf(owner.chars, start+1, length-2);
	}

}
