/*
 * Stand-in for com.brix.jsrcparser.Token, a token of the outside Java source parser that no
 * registry serves. JSourceParser fills it from the tokens of JavaParser
 * (com.github.javaparser:javaparser-core). Only the members that the callers use.
 */
package com.brix.jsrcparser;

/**
 * One token of a parsed source. Comments are special tokens: they are not in the next chain but
 * hang before the token that follows them, each one pointing at the comment before it.
 */
public class Token {

	/** Kinds of the special (comment) tokens. Other tokens keep JavaParser's kind. */
	public static final int SINGLE_LINE_COMMENT = 2;
	public static final int FORMAL_COMMENT = 3;
	public static final int MULTI_LINE_COMMENT = 4;

	public int kind;
	public int beginLine;
	public int endLine;
	public String image;
	/** The next ordinary token, null after the last one. */
	public Token next;
	/** The special token just before this one, null if there is none. */
	public Token specialToken;

	Token(int kind, String image, int beginLine, int endLine) {
		this.kind = kind;
		this.image = image;
		this.beginLine = beginLine;
		this.endLine = endLine;
	}

	public String toString() {
		return image;
	}
}
