package com.miretra.util.license;

import java.util.StringTokenizer;

/**
 * A MachineIdPattern is a special type that is used to match
 * another ID with a wildcard pattern.
 */
class MachineIdPattern {
	
	/**
	 * Create a machine id pattern. An asterisk component indicates a wildcard, for example:
	 * <code>192.*.*.9</code>
	 * 
	 * @param owner The owner of the pattern.
	 * @param pattern The pattern, using asterisks to indicate wildcards.
	 */
	MachineIdPattern(MachineIdentity owner, String pattern) {
		this.owner = owner;
		
		StringTokenizer st = new StringTokenizer(pattern, ".");
		
		parts = new int[st.countTokens()];
		for (int i = 0; i < parts.length; i++) {
			String part = st.nextToken();
			// Each dot-separated part becomes an int, and "*" is stored as -1. Example:
			// "192.*.*.9" gives {192, -1, -1, 9}. A non-numeric part makes parseInt throw, and
			// StringTokenizer skips empty parts between repeated dots.
			if (part.equals("*"))
				parts[i] = -1;
			else
				parts[i] = Math.abs(Integer.parseInt(part));
		}
	}
	
	/**
	 * Is this pattern a match with another. At the moment the rules are simple:
	 * both patterns must have the same number of parts!
	 * 
	 * @param that Another machine id pattern
	 * @return true if it matches.
	 */
	public boolean matches(MachineIdPattern that) {
		/* --- trivial test of equal between this number of parts --- */
		if (this.parts.length != that.parts.length)
			return false;
		
		/* --- pairwise test of each part --- */
		for (int i = 0; i < parts.length; i++)
			if ((this.parts[i] != -1 && that.parts[i] != -1) && this.parts[i] != that.parts[i])
				return false;
		
		return true;
	}
	
	final int parts[];
	final MachineIdentity owner;
	
}
