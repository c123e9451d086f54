package com.miretra.util.properties;

/**
 * Exception indicating an invalid format of a configured property
 */
public class PropertyFormatException extends PropertyException {

    public PropertyFormatException(Exception cause) {
        super(cause);
    }

    /**
     * Subclass for values present but in the wrong format, such as a non-integer where an int is
     * required.
     */
    public PropertyFormatException(String key, Object value) {
        super(key, value);
    }
}
