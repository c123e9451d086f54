package com.miretra.util.pattern;

public interface MappingSyntax {

	/**
	 * Returns 2 for a syntax which has a 2 tokens per line: an input pattern and an output pattern; 1 otherwise.
	 */
	public abstract int getColumnCount();

	public abstract Mapping newMapping();

	public abstract AbstractPattern compile(Mapping mapping) throws PatternBaseException;

	public abstract String getDescription();

	public abstract String getInputLabel();

	public abstract String getOutputLabel();

	public abstract String toLine(Mapping mapping);

	public abstract Mapping parseLine(String text);

}
