package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.pattern.PatternBaseException;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A text pattern made of comma-separated parts.
 */
public class NamePattern implements Pattern {

	private final String text;
	private final HiNode view;

	public NamePattern(String text) {
		this(text, null);
	}

	public NamePattern(String text, HiNode view) {
		this.text = text;
		this.view = view;
	}

	/**
	 * Get a list of PatternMatches, one for each comma-separated part of the
	 * text.
	 */
	@java.lang.Override
	public ArrayList resolve(LayeringModel model) throws PatternBaseException {
		// A null or blank text gives an empty list without touching the model.
		if (text == null || text.trim().length() <= 0)
			return new ArrayList();
		// Empty tokens are skipped, so "a,,b" gives two matches, and each part is trimmed, so " a
		// , b" gives "a" and "b".
		StringTokenizer st = new StringTokenizer(text, ",");
		ArrayList parts = new ArrayList();
		while (st.hasMoreTokens()) {
			PatternFilter part = 
				new PatternFilter(st.nextToken().trim(), model.getSeparator());
			parts.add(part);
		}
		return parts;
	}

	/**
	 * True if the text is null or blank.
	 */
	@java.lang.Override
	public boolean isEmpty() {
		// Matches the empty check in resolve, so an empty pattern always resolves to no matches.
		return text == null || text.trim().length() == 0;
	}

	/**
	 * @return String
	 */
	@java.lang.Override
	public Object getValue() {
		return text;
	}

	@java.lang.Override
	public Object getContext() {
		return view;
	}

	@java.lang.Override
	public String getText() {
		return text;
	}

	@java.lang.Override
	public HiNode getView() {
		return view;
	}

	@java.lang.Override
	public String toString() {
		return text != null ? text : "";
	}
	
	
	@java.lang.Override
	public boolean equals(Object o) {
		// A NamePattern equals a plain String holding the same text, but a String never equals a
		// NamePattern, so this equality is not symmetric. No hashCode is given alongside it.
		if (o instanceof String && text != null && text.equals((String) o)) {
			return true;
		} else if (o instanceof NamePattern) {
			// Two patterns with null text count as equal.
			if (text == null) {
				if (((NamePattern) o).getValue() == null)
					return true;
			} else if (text.equals(((NamePattern)o).getValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the given name can be used
	 * 
	 * @param name the name to be checked
	 * @param n the separator character
	 * @return true if name is not null, not empty and does not contain n or a
	 * '?', '*', ' ', '{' or '}'
	 */
	public static boolean isValidName(String name, char n) {

		// check for emptiness
		if (name == null || name.length() <= 0)
			return false;

		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// The separator is passed in by the caller, so the rejected set depends on the model
			// in use.
			if (c == n || c == ' ' || c == '?' || c == '*' || c == '{'
					|| c == '}')
				return false;
		}
		return true;
	}

	// build message for separator character error
	public static String separatorMessage(char n) {
		return (
			"A name may not contain the separator character '"
				+ n
				+ "', \na '?', '*', ' ', '{' or '}' as these may interfere with transformation patterns.");
	}

}
