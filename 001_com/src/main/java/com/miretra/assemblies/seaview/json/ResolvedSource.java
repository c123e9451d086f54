/*
 * Holds a resolved file and line. A null line string becomes 1, and a non-numeric one makes the
 * constructor throw NumberFormatException.
 */
package com.miretra.assemblies.seaview.json;

/**
 * Represents a reduced concept of a source.
 *
 */
public class ResolvedSource implements SourceLocation {
	private String file=null;
	private int line=1;
	public ResolvedSource(String file, String line) {
		if (line==null) line = "1";
		this.file=file;
		this.line=Integer.parseInt(line);
	}
	public String getFile() {
		return file;
	}
	public int getLine() {
		return line;
	}
	
}
