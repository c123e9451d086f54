/*
 * Base for rule formats: it turns text lines into RuleEntry objects and back, and compiles entries
 * into patterns through the subclass's createPattern. parseLine and format branch on
 * getFieldCount. With one field the whole line is the input; otherwise the line is split on tabs,
 * or on commas if it has no tab, into an input and an optional output. compile rethrows pattern
 * errors as they are and wraps any other exception in a PatternBaseException that carries the
 * entry's input text.
 */
package com.miretra.util.pattern;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public abstract class AbstractRuleFormat implements RuleFormat {
	protected final char marker;
	private String name;
	/**
	 * Lines that tell what the variables of this format's patterns stand for, such as
	 * "{jar} = name of jar file".
	 */
	private final List descriptions = new ArrayList();

	public AbstractRuleFormat(char marker) {
		this.marker = marker;
	}

	protected void addDescription(String description) {
		descriptions.add(description);
	}

	/**
	 * Subclasses override
	 */
	protected abstract BasePattern createPattern(RuleEntry entry)
			throws PatternBaseException;

	/**
	 * Get the pattern marker.
	 */
	public final char getMarker() {
		return this.marker;
	}

	@Override
	public RuleEntry newEntry() {
		return new RuleEntry(this);
	}

	@Override
	public final BasePattern compile(RuleEntry entry) throws PatternBaseException {
		try {
			return createPattern(entry);
		} catch (PatternBaseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PatternBaseException(ex.toString(), entry.getInput());
		}
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String newValue) {
		this.name = newValue;
	}

	@Override
	public String format(RuleEntry entry) {
		StringBuffer result = new StringBuffer();
		result.append(entry.getInput());
		// One-field formats write only the input; the others add a tab and the output, and an
		// unset output is printed as "null".
		if (this.getFieldCount() != 1) {
			result.append('\t');
			result.append(entry.getOutput());
		}
		return result.toString();
	}

	@Override
	public RuleEntry parseLine(String line) {
		RuleEntry entry = newEntry();
		if (getFieldCount() == 1)
			entry.setInput(line);
		else {
			// A tab takes precedence over a comma: "a,b\tc" gives input "a,b" and output "c".
			StringTokenizer st = tokenize(line);
			entry.setInput(st.nextToken());
			parseOutput(entry, st);
		}
		return entry;
	}

	/**
	 * Only the second token is used, so further columns are ignored, and a line with a single
	 * token leaves the output unset.
	 */
	protected void parseOutput(RuleEntry entry, StringTokenizer st) {
		if (st.hasMoreTokens())
			entry.setOutput(st.nextToken());
	}

	private StringTokenizer tokenize(String line) {
		if (line.indexOf('\t') != -1)
			return new StringTokenizer(line, String.valueOf('\t'));
		else if (line.indexOf(',') != -1)
			return new StringTokenizer(line, ",");
		else
			throw new IllegalArgumentException(
					"Invalid format. Line should contain \nthe input pattern followed by a TAB followed \nby the output pattern");
	}
}
