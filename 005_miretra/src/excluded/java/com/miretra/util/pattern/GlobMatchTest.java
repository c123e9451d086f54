/*
 * Prints tables of glob match results and, when an output pattern is given, checks rewritten text
 * against expected strings. The constructor builds either a plain Glob with '.' as separator or an
 * OutputPattern whose matcher glob is used for matching. It then prints a header, a token
 * description and a dashed line. printMatch and check each print one row under that header. check
 * throws RuntimeException on the first mismatch, and main runs the first case while the others are
 * switched off by constant false flags.
 */
package com.miretra.util.pattern;

import com.miretra.util.TablePrinter;

import java.io.PrintStream;

/**
 * Glob match test.
 * 
 * @see Glob
 */

public class GlobMatchTest {

	/**
	 * Offsets passed to TablePrinter.put with each cell; the header, token line and every row use
	 * the same three values so their cells line up.
	 */
	private static final int COL_PATTERN = 5;

	private static final int COL_MATCHES = 45;

	private static final int COL_RESULT = 60;

	final Glob glob;

	/**
	 * Null when only a glob is tested; check dereferences it, so check needs an instance built
	 * with a non-null second argument.
	 */
	final OutputPattern regex;

	/** stream to log output values */
	private final PrintStream out = System.out;

	/** constructor */
	public GlobMatchTest(String x) throws GlobException {
		this(x, null);
	}

	/** constructor */
	public GlobMatchTest(String x, String y) throws GlobException {

		if (y == null) {

			// '.' is the separator, so "com.miretra.lang" is split into three parts.
			glob = new Glob(x, '.');
			regex = null;

		} else {

			regex = new OutputPattern(x, y, '.');
			// Matching in buildRow uses the glob held by the output pattern, so the match column
			// reflects that pattern's input side.
			glob = regex.getMatcher();

		}

		// First, print the table header
		out.println();
		out.println();

		TablePrinter hdr = new TablePrinter(100);
		hdr.put(glob.toString(), COL_PATTERN);
		hdr.put("Matches", COL_MATCHES);
		if (regex != null) {
			hdr.put(regex.toString(), COL_RESULT);
		}
		out.println(hdr);

		TablePrinter tokens = new TablePrinter(100);
		tokens.put(glob.describeTokens(), COL_PATTERN);
		if (regex != null) {
			tokens.put(regex.describe(), COL_RESULT);
		}
		out.println(tokens);

		TablePrinter dash = new TablePrinter(100);
		dash.fill('-');
		out.println(dash);

	}

	private TablePrinter buildRow(String s) {

		if (glob != null) {

			TablePrinter msg = new TablePrinter(100);

			msg.put(s, COL_PATTERN);
			msg.put(String.valueOf(glob.matches(s)), COL_MATCHES);

			return msg;

		} else {

			throw new IllegalStateException();

		}

	}

	void printMatch(String s) {

		TablePrinter msg = buildRow(s);

		out.println(msg);

	}

	void check(String s, String t) {

		// A null expectation means the text should come back unchanged, e.g. check("b", null)
		// expects "b".
		if(t == null) {
			t = s;
		}
		
		TablePrinter msg = buildRow(s);

		// Rewrites the input with the output pattern; the result is compared with the expected
		// text and then printed in the result column.
		String q = regex.replace3((CharSequence) s).toString();
		
		// The exception is thrown before printing, so a failing row never appears in the table.
		if(!t.equals(q)) {
			throw new RuntimeException("Test failed");
		}
		
		msg.put(q, COL_RESULT);

		out.println(msg);

		
	}
	
	/** run regular expression matching tests */
	public static void main(String[] args) throws GlobException {

		// The only case that runs by default; it prints one row with no expected value to check.
		new GlobMatchTest("com.miretra.lang.jav?.?")
				.printMatch("com.miretra.lang.java.ClassName");

		// Each remaining case runs only when its flag is set to true, and its checks stop at the
		// first row whose rewrite differs from the expected text.
		boolean runTest2 = false;
		
		if(runTest2) {
			
			GlobMatchTest t2 = new GlobMatchTest("a", "b");
			t2.check("a", "b");
			t2.check("b", null);
			t2.check("c", null);
			t2.check("ab", null);
			t2.check("a.b", null);
			
		}
				
		boolean runTest3 = false;
		
		if(runTest3) {
			
			GlobMatchTest t3 = new GlobMatchTest("*", "*");
			t3.check("a", null);
			t3.check("a.b.c", null);
			t3.check("abc", null);
			
		}
		
		boolean runTest4 = false;

		if(runTest4) {
			
			GlobMatchTest t4 = new GlobMatchTest("*.*", "{2}");
			t4.check("a", null);
			t4.check("a.b", "b");
			t4.check("a.b.c", "b.c");
			
		}
		
		boolean runTest1b = false;

		if(runTest1b) {
			
			GlobMatchTest t5 = new GlobMatchTest("a.*.c", "a.test.*.c");
			
			t5.check("a.b.c", "a.test.b.c");
			t5.check("a.bb.c", "a.test.bb.c");
			t5.check("a.bbb.c", "a.test.bbb.c");
			t5.check("a.b.b.b.b.c", "a.test.b.b.b.b.c");
			t5.check("a.c", null);
			t5.check("a.b.b", null);
			t5.check("b.b.c", null);
			
		}
		
		boolean runTest1c = false;
		
		if(runTest1c) {
			
			GlobMatchTest t6 = new GlobMatchTest("a.?.c", "a.test.?.c");
			
			t6.check("a.b.c", "a.test.b.c");
			t6.check("a.bb.c", "a.test.bb.c");
			t6.check("a.bbb.c", "a.test.bbb.c");
			
			t6.check("a.b.b.b.b.c", null);
			t6.check("a.c", null);
			t6.check("a.b.b", null);
			t6.check("b.b.c", null);
			
		}
		
		boolean runTest5 = false;
		
		if(runTest5) {
			
			GlobMatchTest t7 = new GlobMatchTest("*Chart*", "chart.*Chart*");
			t7.check("Chart", "chart.Chart");
			t7.check("ChartFactory", "chart.ChartFactory");
			t7.check("JFreeChartFactory", "chart.JFreeChartFactory");
			t7.check("JFreeChart", "chart.JFreeChart");
			
		}
		
		boolean runTest5b = false;
		
		if(runTest5b) {
			
			GlobMatchTest t8 = new GlobMatchTest("*.*Chart*", "chart.*.*Chart*");
			t8.check("org.jfree.chart.Chart", "chart.org.jfree.chart.Chart");
			t8.check("org.jfree.chart.JFreeChartFactory", "chart.org.jfree.chart.JFreeChartFactory");
			t8.check("org.jfree.chart.JFreeChart", "chart.org.jfree.chart.JFreeChart");
			
		}
		
		boolean runTest6 = false;

		if(runTest6) {
			
			GlobMatchTest t9 = new GlobMatchTest("a?.*", "b?.*");
			
			t9.check("a.x", null);
			t9.check("ab.x", "bb.x");
			
		}
		
		boolean runTest7 = false;

		if(runTest7) {
			
			GlobMatchTest t10 = new GlobMatchTest("*.a?a", "*.b?b");
			
			t10.check("x.aaa", "x.bab");
			t10.check("x.aaaa", "x.aaaa");
			t10.check("x.y.aaa", "x.y.bab");
			t10.check("x.y.aaaa", "x.y.aaaa");
			
		}

		boolean runTest8 = false;

		if(runTest8) {
			
			GlobMatchTest t11 = new GlobMatchTest("a?*", "ab{2}");
			
			t11.check("a", "a");
			t11.check("ab", "ab");
			t11.check("abc", "abc");
			t11.check("acccc", "abccc");
			
		}
		
		boolean runTest9 = false;
		
		if(runTest9) {
			
			GlobMatchTest t12 = new GlobMatchTest("*a?", "*bb");
			
			t12.check("a", "a");
			t12.check("aa", "bb");
			t12.check("aaa", "abb");
			t12.check("aab", "abb");
			
		}
		
	}

}
