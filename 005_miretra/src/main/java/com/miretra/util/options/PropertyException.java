/*
 * Checked exception for a missing or unusable option value, whose message names the key and value.
 */
package com.miretra.util.options;

public class PropertyException extends Exception {

    public PropertyException(Exception ie) {
        super(ie);
    }

    public PropertyException(String key, Object value) {
        super("Property " + key + " has an illegal value: " + value);
    }

}
