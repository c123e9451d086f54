package com.miretra.util.pattern;

/**
 * Describes one rule layout: its column count, labels, text form and compiler.
 */
public interface RuleFormat {
	/**
	 * Returns number of columns in this format.
	 */
	int getFieldCount();
	
	/**
	 * Creates a new empty rule entry of this type.
	 */
	RuleEntry newEntry();

	/**
	 * Compiles a pattern from a rule entry.
	 * 
	 * @param entry		rule entry, cannot be <code>null</code>
	 * @return 			pattern, or <code>null</code>
	 * @throws 			PatternBaseException if compilation fails
	 */
	BasePattern compile(RuleEntry entry) throws PatternBaseException;
	
	/**
	 * Gets the name of this rule format.
	 */
	String getName();

	/**
	 * Returns a descriptive label of the input expression of this format.
	 */
	String getInputLabel();
	
	/**
	 * Returns a descriptive label of the output expression of this format.
	 * Returns <code>null</code> if the format does not support
	 * two expressions.
	 */
	String getOutputLabel();
	
	/**
	 * Returns a tab separated presentation of an entry of this format.
	 */
	String format(RuleEntry entry);
	
	/**
	 * Creates a new entry from a separated string.
	 * Line should contain the input pattern followed by a TAB followed 
	 * by the output pattern.
	 */
	RuleEntry parseLine(String line);
}
