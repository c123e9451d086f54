package com.miretra.util.license;

import com.miretra.util.ProductInfo;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * 
 *  A license backed by a set of properties.
 */
public final class LicenseImpl implements License {

  private final com.miretra.util.props.PropertySet properties;;
  private final MachineId hostKey;
  private Calendar calendarCache;

  /**  CopyConstructor. @param properties to be copied. */

  LicenseImpl(com.miretra.util.props.PropertySet properties) {
    this.properties = new com.miretra.util.props.BasicPropertySet(properties);

    // verify this minimum requirement
    if (!"headway".equals(getProperty(VENDOR)))
      throw new BadLicenseException("Not a valid Northwind license");

    // HOST is parsed once here. A value MachineId rejects makes the whole license unusable through
    // BadLicenseException. A missing value leaves hostKey null, so isHostValid passes.
    String key = properties.get(HOST);
    if (key == null)
      this.hostKey = null;
    else
      try {
        this.hostKey = new MachineId(key);
      } catch (Exception e) {
        throw new BadLicenseException("Invalid host key "+key);
      }

  }

  /** {@inheritDoc} */
  public String getLicensee() {
    return properties.get(LICENSEE);
  }

  /** {@inheritDoc} */
  public String getVendor() {
    return properties.get(VENDOR);
  }

  /** {@inheritDoc} */
  public Calendar getExpiryDate() {
    return getDateProperty(EXPIRES, true);
  }

  /** {@inheritDoc} */
  public String getExpiryText() {
    return getDateString(EXPIRES, true);
  }

  /** {@inheritDoc} */
  public Calendar getCreatedDate() {
    return getDateProperty(CREATED, false);
  }

  /** {@inheritDoc} */
  public String getCreatedText() {
    return getDateString(CREATED, false);
  }

  /** {@inheritDoc} */
  public String[] getPropertyNames() {
    return properties.keys();
  }

  /** {@inheritDoc} */
  public String getProperty(String key) {
    return properties.get(key);
  }

  /** @return true when the license carries a host key. */
  public boolean isHostKeyPresent() {
    return this.hostKey != null;
  }

  /** {@inheritDoc} */
  public boolean isHostValid() {
    // An error inside matches becomes an unchecked exception rather than a boolean, so a failed
    // check never reads as either valid or invalid.
    if (this.hostKey != null)
      try {
        return this.hostKey.matches();
      } catch (Exception e) {
        throw new RuntimeException("Unexpected error validating host key (" +
            properties.get("host") +
          "). Please contact support");
      }

    return true;
  }

  /** @return true unless a {@link #MAC} property is set and matches none of this machine's addresses. */
  public boolean isMacValid() throws Exception {

    // A missing MAC entry passes. A present one must equal a local address, ignoring case, in the
    // dash-separated hex form produced by formatAddress.
    String mac = properties.get(MAC);

    if (mac != null) {

      String macs[] = MacAddresses.getMacAddresses();

      // if theMAC is believed to be correct, then make sure it is in our list
      for (int i = 0; i < macs.length; i++) {
        // An interface address left null in the array does not match, because
        // equalsIgnoreCase(null) is false.
        if (mac.equalsIgnoreCase(macs[i])) return true;
      }

      return false;
    }

    // no  mac  address  in the license to check against, so base validity on
    // other factors
    return true;

  }

  /** {@inheritDoc} */
  public boolean isSerialValid() {

    String serial = properties.get(SERIAL);

    // A SERIAL entry must equal the installation's serial, ignoring case. An absent entry passes.
    if (serial != null)
      if (serial.equalsIgnoreCase(ProductInfo.getInstance().getSerial()))
        return true;
      else
        return false;

    return true;

  }
  
  /** {@inheritDoc} */
  public boolean isExpired() {
    Calendar expiry = getExpiryDate();
    // Expiry is pushed to 23:59:59 local time by getDateProperty, so a license stays valid through
    // the whole of its expiry day.
    return (expiry != null && expiry.before(Calendar.getInstance()));
  }

  /** {@inheritDoc} */
  public boolean isNotYetValid() {
    Calendar created = getCreatedDate();
    return created != null && created.after(Calendar.getInstance());
  }

  /** Matches the {@link License#FILENAME} property against the name of the passed file; returns passWhenNotSet when it is absent. */
  public boolean matchesFilename(File file, boolean passWhenNotSet) {

    String filename = properties.get(License.FILENAME);
    
    if (filename == null) {
      return passWhenNotSet;
    } else {
      return filename.equals(file.getName());
    }

  }

  /**
   * Returns -1 when the key is absent, so a stored negative number is treated as unset by
   * getDateProperty. Non-numeric text throws BadLicenseException.
   */
  private long parseLongProperty(String key) {

    String value = properties.get(key);

    if (value != null)
      try {
        return Long.parseLong(value);
      } catch (NumberFormatException nfe) {
        throw new BadLicenseException("Non-numeric value for license property '" + key + "'");
      }

    return -1L;

  }

  /** Returns the date held in milliseconds by the given property, or null when not set. */
  public Calendar getDateProperty(String key, boolean expiryDate) {

    Calendar expiry = null;

    long l = parseLongProperty(key);

    // Only the time of day is moved and milliseconds are kept. For example, a value falling on 5
    // March becomes 5 March 23:59:59 as an expiry date, or 00:00:01 as a created date.
    if (l >= 0) {
      expiry = Calendar.getInstance();
      expiry.setTimeInMillis(l);
      // set the time to the end of the day
      if (expiryDate) {
        expiry.set(Calendar.HOUR_OF_DAY, 23);
        expiry.set(Calendar.MINUTE, 59);
        expiry.set(Calendar.SECOND, 59);
        // or beginning depending on the parameter
      } else {
        expiry.set(Calendar.HOUR_OF_DAY, 0);
        expiry.set(Calendar.MINUTE, 0);
        expiry.set(Calendar.SECOND, 1);
      }

    }

    return expiry;

  }

  /** Returns the given date property formatted for display, or null when not set. */
  public String getDateString(String property, boolean expiryDate) {
    Calendar c = getDateProperty(property, expiryDate);
    // Formatted with the default locale's medium date style, so the text differs between locales.
    return (c == null) ? null : DateFormat.getDateInstance().format(c.getTime());
  }

}
