/*
 * Prints match results and checks translations for '.'-delimited patterns. With one pattern, the
 * constructor builds a LiteralPattern. With a from and a to pattern, it builds a PatternMapper and
 * uses the mapper's input pattern. Either way it prints the patterns and their descriptions as a
 * header. printMatch prints whether a value matches, and checkTranslation also translates the
 * value through the mapper and throws when the result differs from the expected text. In main only
 * the first labelled block runs, because every other block is guarded by if (false).
 */
package com.miretra.wildcard;

import com.miretra.util.TextLine;

import java.io.PrintStream;

/**
 * Tester for {@link PatternMatcher}'s.
 */
public class PatternMatchTester
{
	/**
	 * Column offsets in each 100-character line for the value, its match status and the
	 * translation.
	 */
	private static final int COL_PATTERN = 5;
	private static final int COL_STATUS = 45;
	private static final int COL_RESULT = 60;

	final LiteralPattern pattern;
	/**
	 * null when the tester was built with one pattern, so checkTranslation works only with testers
	 * built by the two-pattern constructor.
	 */
	final PatternMapper mapper;
	private final PrintStream out = System.out;


	public PatternMatchTester(String pattern) throws PatternException
	{
		this(pattern, null);
	}


	public PatternMatchTester(String from, String to) throws PatternException
	{
		// With a target, the pattern that is printed and matched is the mapper's own input
		// pattern, so match results and translations come from the same parsed pattern.
		if (to == null)
		{
			this.pattern = new LiteralPattern(from, '.');
			this.mapper = null;
		}
		else
		{
			this.mapper = new PatternMapper(from, to, '.');
			this.pattern = mapper.getInputPattern();
		}
		out.println();
		out.println();

		TextLine header = new TextLine(100);
		header.put(pattern.toString(), COL_PATTERN);
		header.put("Matches", COL_STATUS);
		if (mapper != null)
		{
			header.put(mapper.toString(), COL_RESULT);
		}
		out.println(header);

		TextLine line = new TextLine(100);
		line.put(pattern.describe(), COL_PATTERN);
		if (mapper != null)
		{
			line.put(mapper.describe(), COL_RESULT);
		}
		out.println(line);

		TextLine dashes = new TextLine(100);
		dashes.fill('-');
		out.println(dashes);

	}


	private TextLine describeMatch(String value)
	{
		if (pattern == null)
		{
			throw new IllegalStateException();
		}

		TextLine line = new TextLine(100);
		line.put(value, COL_PATTERN);
		// The status column holds the text "true" or "false" from LiteralPattern.matches, which
		// already inverts the result for a negated pattern.
		line.put(String.valueOf(pattern.matches(value)), COL_STATUS);
		return line;
	}


	void printMatch(String value)
	{
		TextLine line = describeMatch(value);
		out.println(line);
	}


	/**
	 * A null expected value means the translation must equal the input unchanged. The row is
	 * printed only after the check passes, so a mismatch stops with "Test failed" and prints no
	 * row for that value.
	 */
	void checkTranslation(String value, String expected)
	{
		if (expected == null)
		{
			expected = value;
		}
		TextLine line = describeMatch(value);
		// The cast makes the call resolve to a translate that accepts a CharSequence.
		String trans = mapper.translate((CharSequence) value).toString();
		if (!expected.equals(trans))
		{
			throw new RuntimeException("Test failed");
		}
		line.put(trans, COL_RESULT);
		out.println(line);
	}


	// Unit tests.
	public static void main(String[] args) throws PatternException
	{
		// The labels only name each case; changing false to true turns a block on.
		basic_match_defined: if (true)
		{
			PatternMatchTester t1 = new PatternMatchTester("com.example.lang.jav?.?");
			t1.printMatch("com.example.lang.java.ClassName");
		}

		basic_replace: if (false)
		{
			PatternMatchTester t1 = new PatternMatchTester("a", "b");
			t1.checkTranslation("a", "b");
			// no match, no transform
			t1.checkTranslation("b", null);
			t1.checkTranslation("c", null);
			t1.checkTranslation("ab", null);
			t1.checkTranslation("a.b", null);
		}

		star_somthing: if (false)
		{
			PatternMatchTester t1 = new PatternMatchTester("*", "*");
			t1.checkTranslation("a", null);
			t1.checkTranslation("a.b.c", null);
			t1.checkTranslation("abc", null);
		}

		two_vars: if (false)
		{
			// The test expects {2} to reproduce the text matched by the second wildcard, so
			// "a.b.c" must become "b.c", while "a", which has no delimiter, must stay unchanged.
			PatternMatchTester t1 = new PatternMatchTester("*.*", "{2}");
			t1.checkTranslation("a", null);
			t1.checkTranslation("a.b", "b");
			t1.checkTranslation("a.b.c", "b.c");
		}

		mul_mapped: if (false)
		{
			PatternMatchTester t1 = new PatternMatchTester("a.*.c", "a.test.*.c");
			t1.checkTranslation("a.b.c", "a.test.b.c");
			t1.checkTranslation("a.bb.c", "a.test.bb.c");
			t1.checkTranslation("a.bbb.c", "a.test.bbb.c");
			t1.checkTranslation("a.b.b.b.b.c", "a.test.b.b.b.b.c");
			t1.checkTranslation("a.c", null);
			t1.checkTranslation("a.b.b", null);
			t1.checkTranslation("b.b.c", null);
		}

		single_mapped: if (false)
		{
			// Unlike the star case above, this test expects '?' to cover one element: "a.bb.c"
			// maps, but "a.b.b.b.b.c" must stay unchanged.
			PatternMatchTester t1 = new PatternMatchTester("a.?.c", "a.test.?.c");
			t1.checkTranslation("a.b.c", "a.test.b.c");
			t1.checkTranslation("a.bb.c", "a.test.bb.c");
			t1.checkTranslation("a.bbb.c", "a.test.bbb.c");
			t1.checkTranslation("a.b.b.b.b.c", null);
			t1.checkTranslation("a.c", null);
			t1.checkTranslation("a.b.b", null);
			t1.checkTranslation("b.b.c", null);
		}

		end_mapped: if (false)
		{
			PatternMatchTester t1 = new PatternMatchTester("*Chart*", "chart.*Chart*");
			t1.checkTranslation("Chart", "chart.Chart");
			t1.checkTranslation("ChartFactory", "chart.ChartFactory");
			t1.checkTranslation("JFreeChartFactory", "chart.JFreeChartFactory");
			t1.checkTranslation("JFreeChart", "chart.JFreeChart");
		}

		segmented_mapped: if (false)
		{
			PatternMatchTester t1 = new PatternMatchTester("*.*Chart*", "chart.*.*Chart*");
			t1.checkTranslation("org.jfree.chart.Chart", "chart.org.jfree.chart.Chart");
			t1.checkTranslation("org.jfree.chart.JFreeChartFactory", "chart.org.jfree.chart.JFreeChartFactory");
			t1.checkTranslation("org.jfree.chart.JFreeChart", "chart.org.jfree.chart.JFreeChart");
		}

		mixed_wildcards1: if (false)
		{
			PatternMatchTester t1 = new PatternMatchTester("a?.*", "b?.*");
			t1.checkTranslation("a.x", null);
			t1.checkTranslation("ab.x", "bb.x");
		}

		middle_starred: if (false)
		{
			PatternMatchTester t1 = new PatternMatchTester("*.a?a",	"*.b?b");
			t1.checkTranslation("x.aaa", "x.bab");
			// The test expects "x.aaa" to become "x.bab", but "x.aaaa", which has one more
			// character, to stay unchanged.
			t1.checkTranslation("x.aaaa", "x.aaaa");
			t1.checkTranslation("x.y.aaa", "x.y.bab");
			t1.checkTranslation("x.y.aaaa", "x.y.aaaa");
		}

		mixed_wildcards2: if (false)
		{
			PatternMatchTester t1 = new PatternMatchTester("a?*", "ab{2}");
			t1.checkTranslation("a", "a");
			t1.checkTranslation("ab", "ab");
			t1.checkTranslation("abc", "abc");
			// The test expects "acccc" to become "abccc", while "a", "ab" and "abc" stay as they
			// are.
			t1.checkTranslation("acccc", "abccc");
		}

		mixed_wildcards3: if (false)
		{
			PatternMatchTester t1 = new PatternMatchTester("*a?", "*bb");
			t1.checkTranslation("a", "a");
			t1.checkTranslation("aa", "bb");
			t1.checkTranslation("aaa", "abb");
			// The test expects "aaa" and "aab" both to become "abb" and "aa" to become "bb", while
			// the single "a" stays unchanged.
			t1.checkTranslation("aab", "abb");
		}
	}

}
