/*
 * Predicate a Collector applies in order; any false rejects the object.
 */
package com.miretra.util.xml;

public interface Filter {

	boolean accept(Object o);
}
