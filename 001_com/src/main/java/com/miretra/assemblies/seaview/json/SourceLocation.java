package com.miretra.assemblies.seaview.json;

/**
 * The file and line where a resolved symbol is declared.
 */
public interface SourceLocation {
	/**
	 * Get the source line number of a violation.  If unknown, will return 1.
	 */
	public int getLine();
	
	/**
	 * Get the source file where a violation occurred.
	 */
	public String getFile();
}
