package com.miretra.license;

import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.HostUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * A concrete implementation of {@link License}, see that for details.
 * Default access as this class is not meant for public use.
 */
final class LicenseImpl implements License {

  private final PropertyMap properties;
  private final MachineId hostKey;
  
  private Calendar cachedExpiry;
  
  LicenseImpl(PropertyMap properties) {
    
    this.properties = new MapPropertyMap(properties);
    
    // check vendor = Headway
    if (!"headway".equals(getProperty(VENDOR))) {
      throw new BadLicenseException("Not a valid Headway license");
    }
    
    // check sensible host
    String hostKeyText = properties.getString(HOST);
    
    if (hostKeyText == null) {
      hostKey = null;
    } else {
      try {
        // Parsed eagerly, so a malformed host key fails at construction rather than in
        // isHostValid.
        hostKey = new MachineId(hostKeyText);
      } catch (Exception ex) {
        throw new BadLicenseException("Invalid host key " + hostKeyText);
      }
    }
   
  }
 
  public String getLicensee() {
    return properties.getString(LICENSEE);
  }
  
  public String getVendor() {
    return properties.getString(VENDOR);
  }
  
  public Calendar getExpiry() {
    return getDate(EXPIRES,true);
  }
  
  public String getExpiryText() {
    return getDateText(EXPIRES,true);
  }
  
  public Calendar getCreated() {
    return getDate(CREATED,false);
  }
  
  public String getCreatedText() {
    return getDateText(CREATED,false);
  }
  
  public String[] getPropertyNames() {
    return properties.getPropertyNames();
  }
  
  public String getProperty(String name) {
    return properties.getString(name);
  }
  
  public boolean hasHostKey() {
    return hostKey != null;
  }
  
  public boolean isHostValid() {
    if (hostKey != null) {
      try {
        return hostKey.isLicensedHere();
      } catch (Exception ex) {
        throw new RuntimeException("Unexpected error validating host key ("  + 
          properties.getString(HOST) + "). Please contact support");
      }
    } else {
      return true;  // host key is optional
    }
  }

  public boolean isMacValid() throws Exception {
    String mac = properties.getString(MAC);
    // No mac property means valid; otherwise any interface address may match, ignoring case.
    if(mac!=null) {
      // Throws when the interface lookup fails, e.g. on a JRE older than 1.6.
      String[] macAddresses = MacAddresses.getMacAddresses();
      
      for (int i = 0; i < macAddresses.length; i++) {
        if(mac.equalsIgnoreCase( macAddresses[i])) { 
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  /**
   * Compares the serial property, if any, with the serial number of this system.
   */
  public boolean isSerialValid() {
    
    String serial = properties.getString(SERIAL);
    // No serial property means valid; the comparison ignores case.
    if(serial != null) {
      if( serial.equalsIgnoreCase(HostUtils.getInstance().getSerialNo())) {
        return true;
      } else {
        return false;
      }
    }
    return true;
  }
  
  /**
   * @return true if expiry date is prior to right now; false if the expiry property is missing
   */
  public boolean isExpired() {
    Calendar expires = getExpiry();
    // The expiry is moved to 23:59:59, so a license still runs through its whole last day.
    return expires != null && expires.before(Calendar.getInstance());
  }
  
  /**
   * @return true if there is a created property, which is after right now
   */
  public boolean isNotYetValid() {
    Calendar created = getCreated();
    return created != null && created.after(Calendar.getInstance());
  }

  public String getHost() {
    return properties.getString(HOST);
  }

  /**
   * A license read from a file is refused only by its checks (host, serial, mac, expiry), which
   * its reader runs; it holds no reason of its own.
   */
  public String getRejectionMessage() {
    return null;
  }

  /** True if there is a filename property and it agrees, or, if there is no filename property then true if allowed */
  public boolean isFilenameValid(File file, boolean noPropertyAllowed) {
    String filename = properties.getString(FILENAME);
    if (filename != null) {
      // Compares only the last name component, case-sensitive.
      return filename.equals(file.getName());
    } else {  
      return noPropertyAllowed;
    }
  }
     
  /**
   * Answers date value of property as a long - return -1 if no such property is found. Barfs if
   * non numberic value is found.
   * 
   * @return -1 if no such property.
   */
  private long parseLongProperty(String propname) {

    String sval = properties.getString(propname);
    long lval;
    if (sval != null) {
      try {
        lval = Long.parseLong(sval);
      } catch (NumberFormatException e) {
        throw new BadLicenseException("Non-numeric value for license property '" + propname
            + "'");
      }
    } else {
      // -1 marks a missing property, so getDate also treats any stored negative value as absent.
      lval = -1L;
    }

    return lval;
  }

  /**
   * Answers the date value of the named property as a Calendar object.
   * 
   * @return the date as a Calendar, or null if no such property is found.
   */
  public Calendar getDate(String propname, boolean includeLastDayInClause) {

    long lval = parseLongProperty(propname);
    Calendar date = null;
    // A stored value of 0 is kept: it yields the epoch day in the local time zone.
    if (lval >= 0) {
      date = Calendar.getInstance();
      date.setTimeInMillis(lval);
      // Fields are set in the default time zone and milliseconds keep the stored value, e.g. a
      // stored day at 14:30 becomes 23:59:59 here or 00:00:01 below.
      if(includeLastDayInClause) {
        // want to keep things like expiry in this date
        // so skip to end of the day 
        date.set(java.util.Calendar.HOUR_OF_DAY, 23);
        date.set(java.util.Calendar.MINUTE, 59);        
        date.set(java.util.Calendar.SECOND, 59);
      } else {
        // want to leave things like created date in this day
        date.set(java.util.Calendar.HOUR_OF_DAY, 0);
        date.set(java.util.Calendar.MINUTE, 0);        
        date.set(java.util.Calendar.SECOND, 1);
      }
    }

    return date;
  }

  /**
   * Answers the date value of the named property as a display formatted String.
   * 
   * @return date as a String formatted with the default date format, or null if
   *         there is no such property.
   */
  public String getDateText(String datepropname, boolean offsetDate) {
    Calendar date = getDate(datepropname,offsetDate);
    // Only the date part, in the default locale's format.
    return date == null ? null : DateFormat.getDateInstance().format(date.getTime());
  }

}
