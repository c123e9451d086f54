/*
 * Stand-in for com.brix.jsrcparser.ParseException of the outside Java source parser that no
 * registry serves: thrown by JSourceParser when JavaParser
 * (com.github.javaparser:javaparser-core) reports a problem in the source. Unchecked, as
 * SourceStructure calls the parser without declaring it.
 */
package com.brix.jsrcparser;

public class ParseException extends RuntimeException {

	public ParseException(String message) {
		super(message);
	}
}
