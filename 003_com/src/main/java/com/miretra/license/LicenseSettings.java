package com.miretra.license;

import java.util.Calendar;

/**
 * License related settings with typed access to setting values.
 */
public interface LicenseSettings {


  /**
   * Distinct type codes, kept apart by value.
   */
  public static final int TYPE_TEXT = 1;
  public static final int TYPE_INTEGER = 2;
  public static final int TYPE_DATE = 3;
  public static final int TYPE_LICENSE = 4;
  public static final int TYPE_BOOLEAN = 5;
  public static final int TYPE_LIST = 6;

  /**
   * Resets the default setting
   */
  public abstract void reset();
  
  public void setVendor(String vendor);
  
  public String getVendorName();
  
  public String getName();

  /**
   * Getter method for version
   * 
   * @return Returns an int.
   */
  public int getVersion();

  /**
   * Index-based access alongside the single getLicense.
   */
  public License getLicenseAt(int index);
  
  public License  getLicense();

  public String getDescription();
  
  public boolean hasProperty(String property);
  
  public License loadLicense(String filename);
  
  /**
   * Getter method for a setting value
   * 
   * @return Returns a String.
   * @param key
   *          A String.
   */
  public String getSetting(String key);

  /**
   * Getter method for a setting value as a Calendar
   * 
   * @param key
   *          A String.
   * @return Returns a Calendar.
   */
  public Calendar getDateSetting(String key);

  /**
   * Getter method for a setting value as a Calendar
   * 
   * @param key
   *          A String.
   * @return Returns a Calendar.
   */
  public Calendar getCalendarSetting(String key);

  /**
   * Getter method for a setting value as a String
   * 
   * @param key
   *          A String.
   * @return Returns a String.
   */
  public String getStringSetting(String key);

  /**
   * Getter method for a setting value as a String
   * 
   * @param key
   *          A String.
   * @return Returns a String.
   */
  public String getRawSetting(String key);

  /**
   * Getter method for a setting value as an int
   * 
   * @param key
   *          A String.
   * @return Returns an int.
   */
  public int getIntSetting(String key);

  public void setEnabled(boolean b);
  
  public boolean isActive();
  
  public boolean isValid(String mac);
  public boolean checkValue(String property,int type) ;
  public boolean isSupported(String feature);
  public boolean isPresent(String feature);
}
