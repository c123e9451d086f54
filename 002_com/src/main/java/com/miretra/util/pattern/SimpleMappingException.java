package com.miretra.util.pattern;

/**
 * <p>
 * A <code>PatternBaseException</code> that adds no additional information.
 * </p>
 */

public class SimpleMappingException extends PatternBaseException {

}
