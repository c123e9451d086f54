/*
 * Base for syntaxes that turn text lines into Mapping objects and compile them into patterns.
 * compile hands the work to the subclass's doCompile and makes sure every failure reaches the
 * caller as a PatternBaseException. parseLine and toLine convert between a line and a Mapping
 * according to getColumnCount: a one-column line is the whole input, while a two-column line holds
 * an input and an output.
 */
package com.miretra.util.pattern;

import java.util.StringTokenizer;

public abstract class AbstractMappingSyntax implements MappingSyntax {

	protected final char wildcard;
	private String description;

	public AbstractMappingSyntax(char wildcard) {
		this.wildcard = wildcard;
	}

	protected abstract AbstractPattern doCompile(Mapping mapping) throws PatternBaseException;

	public final char getWildcard() {
		return wildcard;
	}

	@Override
	public Mapping newMapping() {
		return new Mapping(this);
	}

	@Override
	public final AbstractPattern compile(Mapping mapping) throws PatternBaseException {
		try {
			return doCompile(mapping);
		} catch (PatternBaseException ex) {
			// Passed on unchanged, so the subclass's own message and input text are kept instead
			// of being wrapped by the generic handler below.
			throw ex;
		} catch (Exception ex) {
			// Any other failure from doCompile is rewrapped so callers only ever see a
			// PatternBaseException carrying the input text.
			throw new PatternBaseException(ex.toString(), mapping.getInput());
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toLine(Mapping mapping) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(mapping.getInput());
		if (getColumnCount() != 1) {
			// Tab is the only separator written here, although parseLine also accepts a comma when
			// reading.
			buffer.append('\t');
			buffer.append(mapping.getOutput());
		}
		return buffer.toString();
	}

	@Override
	public Mapping parseLine(String line) {
		Mapping mapping = newMapping();

		if (getColumnCount() == 1) { // no output in file
			mapping.setInput(line);
		} else {
			// For example, "a,b\tc" is split on the tab, so the input becomes "a,b" and the output
			// "c".
			StringTokenizer tokens = tokenize(line);
			mapping.setInput(tokens.nextToken());
			readOutput(mapping, tokens);
		}

		return mapping;
	}

	protected void readOutput(Mapping mapping, StringTokenizer tokens) {
		// The output is optional: "a*\t" yields a single token, so the output stays null.
		if (tokens.hasMoreTokens()) {
			mapping.setOutput(tokens.nextToken());
		}
	} // readOutput()

	/**
	 * A tab takes priority over a comma. A line with neither raises IllegalArgumentException from
	 * parseLine.
	 */
	private StringTokenizer tokenize(String line) {
		if (line.indexOf('\t') != -1)

			return new StringTokenizer(line, String.valueOf('\t'));

		else if (line.indexOf(',') != -1)
			return new StringTokenizer(line, ",");

		else
			throw new IllegalArgumentException("Invalid format. Line should contain \nthe input pattern followed by a TAB followed \nby the output pattern");
	}// tokenize()
}
