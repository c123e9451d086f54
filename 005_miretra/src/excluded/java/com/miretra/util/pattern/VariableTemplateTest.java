/*
 * Builds a RuleWithInverse from two templates split on '/', and prints a header with the forward
 * and backward pattern strings and the column titles 1, 2 and Both. Each printComparison prints y
 * or n for three results: whether the first text matches the forward pattern, whether the second
 * matches the backward pattern, and whether the bindings of the two matchers agree. main prints
 * one comparison for each of three template pairs.
 */
package com.miretra.util.pattern;

import com.miretra.util.TablePrinter;

import java.io.PrintStream;

/**
 * Tests whether an input template will match an output template, taking
 * variable bindings into account.
 */

public class VariableTemplateTest {

	/**
	 * Cell offsets passed to TablePrinter.put; the header and every row use the same values so
	 * their cells line up.
	 */
	private static final int COL_ORIGINAL = 5;

	private static final int COL_PATTERN = 45;

	private static final int COL_SINGLE = 85;

	private static final int COL_PAIR = 90;

	private static final int COL_BOTH = 95;

	final RuleWithInverse pattern;

	/** stream to log output values */
	private final PrintStream out = System.out;

	public VariableTemplateTest(String a, String b) throws GlobException {

		pattern = new RuleWithInverse(a, b, '/');

		// First, print the table header
		out.println();
		out.println();

		TablePrinter hdr = new TablePrinter(100);
		hdr.put(pattern.forward().toString(), COL_ORIGINAL);
		hdr.put(pattern.backward().toString(), COL_PATTERN);
		hdr.put("1", COL_SINGLE);
		hdr.put("2", COL_PAIR);
		hdr.put("Both", COL_BOTH);
		out.println(hdr);

		TablePrinter dsh = new TablePrinter(100);
		dsh.fill('-');
		out.println(dsh);

	}

	void printComparison(String some, String thing) {

		TablePrinter msg = new TablePrinter(100);

		// Each text gets its own matcher; matchesBindings then compares the variable bindings of
		// the first matcher with those of the second.
		TypedMatcher mthings = new TypedMatcher(pattern.forward(), some);
		TypedMatcher mstuff = new TypedMatcher(pattern.backward(), thing);

		msg.put(some, COL_ORIGINAL);
		msg.put(thing, COL_PATTERN);
		msg.put(yesNo(mthings.matches2()), COL_SINGLE);
		msg.put(yesNo(mstuff.matches2()), COL_PAIR);
		msg.put(yesNo(mthings.matchesBindings(mstuff)), COL_BOTH);
		out.println(msg);

	}

	String yesNo(boolean x) {
		return x ? "y" : "n";
	}

	public static void main(String[] args) throws GlobException {

		new VariableTemplateTest("*/{a}", "*/{a}").printComparison("a/b/c/banana", "x/y/z/banana");

		new VariableTemplateTest("*/{a}.h", "*/{a}.cpp").printComparison("a/b/c/banana.h", "x/y/z/banana.cpp");

		new VariableTemplateTest("{x}/{y}.h", "{x}/{y}.cpp").printComparison("a/b/c/banana.h", "x/y/z/banana.cpp");

	}

}
