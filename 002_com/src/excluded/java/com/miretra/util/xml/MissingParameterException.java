package com.miretra.util.xml;

/**
 * Exception thrown when a required value is not available in an {@link ElementContext}.
 */
public class MissingParameterException extends Exception {
    
    public MissingParameterException(ElementContext ctx, String name) {
        // Assumes the context element is not null.
        super("Mandatory parameter '" + name + "' not available in context (" + ctx.getElement().getName() + ")");
    }
    
}
