package com.miretra.util.path;

/**
 * One entry of a PathList: a path and the type under which it is saved ("file" or "url").
 */
public abstract class PathEntry {

	private final String path;

	/**
	 * 0 stands for no known line.
	 */
	private int line = 0;

	protected PathEntry(String path) {
		this.path = path;
	}

	/**
	 * The path as given, written back as it is when the list is saved without a base path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * The line within the entry's file that a source viewer should show; 0 when none is known
	 */
	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	/**
	 * The value of the "type" attribute that PathList writes and reads back
	 */
	public abstract String getType();

	/**
	 * Whether the other entry has the same type and path
	 */
	public boolean matches(PathEntry other) {
		// The type is compared too, so a file and a url with the same path never match.
		return other != null && getType().equals(other.getType()) && path.equals(other.getPath());
	}

	/**
	 * Shows the path alone, without its type.
	 */
	public String toString() {
		return path;
	}
}
