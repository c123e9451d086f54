package com.miretra.util.properties;

/**
 * Exception indicating some sort of problem with retrieving a property from a configuration file. 
 */
public class PropertyException extends IllegalPropertyException {

    /**
     * Checked exception for a missing or invalid property value.
     */
    public PropertyException(Exception cause) {
        super(cause);
    }

    public PropertyException(String key, Object value) {
        super(key, value);
    }

}
