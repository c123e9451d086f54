package com.miretra.license;

/**
 * Unchecked, so LicenseImpl can reject property values from any getter.
 */
public class BadLicenseException extends RuntimeException {

  /**
   * Standard constructor for a bad license exception.
   *
   * @param text
   *          descriiption
   */
  public BadLicenseException(String text) {
    super("Bad license: " + text);
  }
}
