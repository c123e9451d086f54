/*
 * An unchecked exception type for license failures, with no members of its own.
 */
package com.miretra.license;

public class LicenseException extends RuntimeException {

}
