package com.miretra.util.properties;

/**
 * Exception indicating some sort of problem with retrieving a property from a configuration file. 
 */
public class PropertyException extends Exception {

    /**
     * Checked exception for a missing or invalid property value.
     */
    public PropertyException(Exception cause) {
        super(cause);
    }

    public PropertyException(String key, Object value) {
        super("Property " + key + " has an illegal value: " + value);
    }

}
