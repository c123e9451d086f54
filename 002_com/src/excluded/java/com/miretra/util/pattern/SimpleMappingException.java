package com.miretra.util.pattern;

/**
 * <p>
 * A <code>MappingException</code> that adds no additional information.
 * </p>
 */

public class SimpleMappingException extends MappingException {

}
