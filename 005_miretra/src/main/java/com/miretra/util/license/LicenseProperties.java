package com.miretra.util.license;

import java.util.Calendar;

/**
 * Abstract view of a license data set that holds several sub-licenses, reachable by index, by
 * product or as the default.
 */
public interface LicenseProperties {

  /**
   * Type constants used in {@link #matches(String, int)}.
   */

  public static final int TYPE_STRING = 1;
  /**
   * Callers pass these numbers as the type argument of matches, so each value must stay distinct.
   */
  public static final int TYPE_LICENSE = 2;
  public static final int TYPE_DATE = 3;
  public static final int TYPE_INT = 4;
  public static final int TYPE_LONG = 5;
  public static final int TYPE_BOOLEAN = 6;
  public static final int TYPE_LIST = 7;

  /**
   * Resets the license data.
   */
  public abstract void clear();

  /**
   * Sets a property given in the form 'Property=Value'.
   *
   * @param property Property and value
   */
  public abstract void setProperty(String property);

  // ********************** Title, Version and Code **********************

  /**
   * Returns the title of this product.
   *
   * @return The title
   */
  public abstract String getTitle();

  /**
   * Returns the version string for this product.
   *
   * @return The version string
   */
  public abstract String getVersion();

  /**
   * Returns the product id.
   *
   * @return The product id
   */
  public abstract String getId();

  // *********************************************************************

  // ********************* Properties and Sub-products *******************

  /**
   * Returns the number of sub-products of this license.
   *
   * @return Number of sub-products
   */
  public abstract int getCount();

  /**
   * Returns a (sub-) license.
   *
   * @param index Index of the requested license
   * @return The license
   */
  public abstract License getLicenseAt(int index);

  /**
   * Returns the default license.
   *
   * @return The default license
   */
  public abstract License getDefaultLicense();

  /**
   * Returns the host id.
   *
   * @return HostId
   */
  public abstract String getHost();

  /**
   * Checks if the passed property has been defined.
   *
   * @param property the property to be checked
   * @return True if the value is defined, false otherwise
   */
  public abstract boolean hasProperty(String property);

  /**
   * Returns the license of the given product.
   *
   * @param product The product for which the license is required
   * @return The license
   */
  public abstract License getLicenseOf(String product);

  /**
   * Returns the property value for a given property key.
   *
   * @param key The key whose value is required.
   * @return The property
   */
  public abstract String lookupProperty(String key);

  // *********************************************************************

  // ********************* Getters ****************

  /**
   * Returns the date property for the given key.
   *
   * @return The date
   */
  public abstract Calendar getDate(String key);

  /**
   * Parses the date property for the given key.
   *
   * @return The date
   */
  public abstract Calendar parseDate(String key);

  /**
   * Returns the raw text property for a given key.
   *
   * @param key The key whose value is required
   * @return The raw text
   */
  public abstract String getText(String key);

  /**
   * Returns the formatted text property for a given key.
   *
   * @param key The key whose value is required
   * @return The formatted text
   */
  public abstract String getFormatted(String key);

  /**
   * Returns the property for the given key as an int.
   */
  public abstract int getIntProperty(String key);

  /**
   * Sets the validity flag for this license.
   *
   * @param flag the new flag value
   */
  public abstract void setFlag(boolean flag);

  /**
   * Returns the validity flag of this license.
   *
   * @return the flag
   */
  public abstract boolean isValid();

  //*********************************** Validation Methods *******************************

  public abstract boolean hasKey(String key);

  /**
   * Validates the key against the given value type.
   *
   * @param key  The key
   * @param type Value type
   * @return true or false
   */
  public abstract boolean matches(String key, int type);

  /**
   * Checks if the given feature is enabled.
   *
   * @param feature Feature identifier
   * @return true if enabled
   */
  public abstract boolean isEnabled(String feature);

  /**
   * Reports whether the given key is set.
   */
  public abstract boolean isSet(String key);

}
