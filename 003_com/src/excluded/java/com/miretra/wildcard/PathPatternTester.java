/*
 * Prints a table that checks pairs of paths against an ExpressionNode built from two '/'-delimited
 * patterns. The constructor prints a header with both patterns. Each call to check then prints one
 * row per path pair, with y or n for the first match, the second match and the combined result
 * from matchesWith. main runs three such cases.
 */
package com.miretra.wildcard;

import com.miretra.util.TextLine;

import java.io.PrintStream;

/**
 * Tester for {@link ExpressionNode}s.
 */
public class PathPatternTester
{
	/**
	 * Column offsets within each 100-character TextLine: the pattern columns start 40 apart and
	 * the result columns 5 apart.
	 */
	private static final int COL_FIRST_PATTERN = 5;
	private static final int COL_SECOND_PATTERN = 45;
	private static final int COL_FIRST_RESULT = 85;
	private static final int COL_SECOND_RESULT = 90;
	private static final int COL_COMBINED_RESULT = 95;

	final ExpressionNode pattern;
	private final PrintStream out = System.out;


	public PathPatternTester(String a, String b) throws PatternException
	{
		this.pattern = new ExpressionNode(a, b, '/');
		out.println();
		out.println();

		TextLine line1 = new TextLine(100);
		line1.put(pattern.getPrimaryPattern().toString(), COL_FIRST_PATTERN);
		line1.put(pattern.getSecondaryPattern().toString(), COL_SECOND_PATTERN);
		line1.put("1", COL_FIRST_RESULT);
		line1.put("2", COL_SECOND_RESULT);
		line1.put("Both", COL_COMBINED_RESULT);
		out.println(line1);

		TextLine dashes = new TextLine(100);
		dashes.fill('-');
		out.println(dashes);
	}


	void check(String stringA, String stringB)
	{
		TextLine line = new TextLine(100);

		// Each resolver pairs one side's pattern with one input string; the combined column comes
		// from asking the first resolver whether it matches together with the second.
		VariableResolver resolverA = new VariableResolver(pattern.getPrimaryPattern(), stringA);
		VariableResolver resolverB = new VariableResolver(pattern.getSecondaryPattern(), stringB);

		line.put(stringA, COL_FIRST_PATTERN);
		line.put(stringB, COL_SECOND_PATTERN);
		line.put(abbrev(resolverA.matches()), COL_FIRST_RESULT);
		line.put(abbrev(resolverB.matches()), COL_SECOND_RESULT);
		line.put(abbrev(resolverA.matchesWith(resolverB)), COL_COMBINED_RESULT);

		out.println(line);
	}


	String abbrev(boolean b)
	{
		return b ? "y" : "n";
	}


	// Unit tests.
	public static void main(String[] args) throws PatternException
	{
		// The label only names this group of cases; nothing breaks out of it.
		reverse: {
			new PathPatternTester("*/{a}", "*/{a}").
				check("a/b/c/banana", "x/y/z/banana");
			// The two patterns may differ in fixed text, here the .h and .cpp endings, while
			// sharing the variable name a.
			new PathPatternTester("*/{a}.h", "*/{a}.cpp").
				check("a/b/c/banana.h", "x/y/z/banana.cpp");
			new PathPatternTester("{x}/{y}.h", 	"{x}/{y}.cpp").
				check("a/b/c/banana.h", "x/y/z/banana.cpp");
		}
	}
}
