package com.miretra.license;

import java.util.Calendar;

/**
 * Container for license properties.
 */
public interface License extends com.miretra.util.license.License {
  
  /**
   * Property keys, as passed to getProperty and listed by getPropertyNames.
   */
  public static final String LICENSEE = "licensee";
  public static final String HOST = "host";
  public static final String MAC = "mac";
  public static final String SERIAL = "serial";
  /**
   * In LicenseImpl these hold millisecond times as decimal text; a missing value means no such
   * date.
   */
  public static final String EXPIRES = "expires";
  public static final String CREATED = "created";
  public static final String FILENAME = "filename";
  public static final String VENDOR = "vendor";
  
  /** Vendor property - mandatory. Unlike other properties this can only take certain values. */
  public String getVendor();
  
  /** Licensee property. */
  public String getLicensee();
  
  /** Expiry property - optional. Null entry means never expires. */
  public Calendar getExpiry();
  
  /** Expiry property text - or null. */
  public String getExpiryText();

  /** Created property. When the license was created. */
  public Calendar getCreated();
  
  /** Created property text - or null. */
  public String getCreatedText();
  
  /** Get all property names. */
  public String[] getPropertyNames();
  
  /** Get specified property value - or null. */
  public String getProperty(String s);
  
  /** False if there is a host key property, which is not valid for this machine. */
  public boolean isHostValid();
  
  /** False if there is a serial key property, which is not valid for this machine. */
  public boolean isSerialValid();
  
  /** False if there is an expiry property, which is before right now. */
  public boolean isExpired();
  
}
