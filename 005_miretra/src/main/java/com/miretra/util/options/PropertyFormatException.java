/*
 * Subtype thrown when a present option value cannot be parsed into the requested type.
 */
package com.miretra.util.options;

public class PropertyFormatException extends PropertyException {

    public PropertyFormatException(Exception ie) {
        super(ie);
    }

    public PropertyFormatException(String key, Object value) {
        super(key, value);
    }

}
