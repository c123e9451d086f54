/*
 * An unchecked license error whose message always starts with "Bad license: ".
 */
package com.miretra.util.license;

public class BadLicenseException extends RuntimeException {
    public BadLicenseException(String text) {
        super("Bad license: " + text);
    }
}
