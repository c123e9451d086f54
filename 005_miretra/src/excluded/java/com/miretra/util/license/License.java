package com.miretra.util.license;

import java.util.Calendar;

/**
 * 
 * <p/>
 * 
 * This interface is the abstract view of a license. All methods rely exclusively on
 * attributes obtained from a particular license.
 */

public interface License {
  
  /**
   * Keys under which each attribute is stored in a license's property set; LicenseImpl and
   * LicensePrinter look values up by these exact strings, so renaming one changes which entry is
   * read.
   */
  public static final String LICENSEE = "licensee";
  public static final String HOST = "host";
  public static final String MAC = "mac";
  public static final String SERIAL = "serial";
  /**
   * EXPIRES and CREATED hold a millisecond time as decimal text; LicenseImpl parses them with
   * Long.parseLong.
   */
  public static final String EXPIRES = "expires";
  public static final String CREATED = "created";
  public static final String FILENAME = "filename";
  public static final String VENDOR = "vendor";
  
  // USEFUL FIELDS

  /** @return LICENSEE */
  public String getLicensee();
  
  /** @return VENDOR */
  public String getVendor();

  /** @return a property encoded as {@link #EXPIRES} */
  public Calendar getExpiryDate();

  /** @return a property encoded as {@link #EXPIRES} */
  public String getExpiryText();

  /** @return a property encoded as {@link #CREATED} */
  public Calendar getCreatedDate();

  /** @return a property encoded as {@link #CREATED} */
  public String getCreatedText();

  /** @return the names of all properties */
  public String[] getPropertyNames();

  /** Returns the value of this property as a string */
  public String getProperty(String key);
  
  /** Returns true unless a {@link #HOST} key is present and does not validate. */
  public boolean isHostValid();
  
  /** Returns true unless a {@link #SERIAL} property is set and differs from this installation's serial. */
  public boolean isSerialValid();

  /** @return true when {@link #EXPIRES} has passed today's date. */
  public boolean isExpired();

  /** @return true when {@link #CREATED} hasn't yet arived. */
  public boolean isNotYetValid();

}
