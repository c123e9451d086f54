/*
 * Empty checked exception; ElementSaxHandler wraps it without logging a stack trace.
 */
package com.miretra.util.xml;

public class StopParsingException extends Exception {}
