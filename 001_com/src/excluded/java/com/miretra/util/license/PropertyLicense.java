package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * A concrete implementation of <code>License</code> based on a 
 * <code>PropertyMap</code>.
 */

public final class PropertyLicense implements License {
	
	private final PropertyMap properties;
	private final MachineId machineId;
	
	public PropertyLicense(PropertyMap properties) 
	{
		// All later lookups go through this MapPropertyMap, not the argument.
		this.properties = new MapPropertyMap(properties);
		
		// Any map whose "vendor" is not exactly "headway" is rejected before the host key is
		// looked at.
		if (!"headway".equals(getProperty("vendor")))
			throw new InvalidLicenseException("Not a valid Headway license");
		
		// A missing "host" leaves machineId null, which validateHost accepts on any machine. A
		// malformed one makes construction fail.
		String key = properties.getString("host");
		if (key == null)
			machineId = null;
		else
			try {
				machineId = new MachineId(key);
			} catch (Exception e) {
				throw new InvalidLicenseException("Invalid host key " + key);
			}
	}
	
	@Override
	public String getLocation() {
		return null;
	}

	@Override
	public String getLicensee() {
		return properties.getString("licensee");
	}
	
	@Override
	public Calendar getExpires() {
		return getDate("expires", true);
	}
	
	@Override
	public String getExpiresString() {
		return getDateString("expires", true);
	}

	@Override
	public Calendar getCreated() {
		return getDate("created", false);
	}
	
	@Override
	public String getCreatedString() {
		return getDateString("created", false);
	}
	
	@Override
	public String[] getKeys() {
		return properties.getPropertyNames();
	}
	
	@Override
	public String getProperty(String key) {
		return properties.getString(key);
	}

	/**
	 * Returns <code>true</code> if no <i>Host Key</i> was specified or 
	 * it matches the current machine.
	 */
	@Override
	public boolean validateHost() {
		// An exception during the host check becomes an unchecked RuntimeException, not false.
		if (machineId != null)
			try {
				return machineId.isValidForThisMachine();
			} catch (Exception e) {
				throw new RuntimeException("Unexpected error validating host key (" + properties.getString("host") + "). Please contact support");
			}
		return true;
	}
	
	/**
	 * True when no "mac" property is set, or when any of this machine's addresses equals it
	 * ignoring case.
	 */
	public boolean validateMacAddress()
			throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException 
	{
		String macAddress = properties.getString("mac");
		if (macAddress != null) 
		{
			HeadwayLogger.info("Licensing is validating against the following MAC address: " + macAddress);
			String[] macs = MacAddressLister.getMacAddresses();
			HeadwayLogger.info("This machine has " + macs.length + " MAC addresses ");
			for (int i = 0; i < macs.length; i++) {
				HeadwayLogger.info("MAC address #" + i + " = " + macs[i]);
				if (macAddress.equalsIgnoreCase(macs[i])) {
					return true;
				}  
			}
			HeadwayLogger.warning("Licensing: No MAC addresses match!");
			return false;
		}
		HeadwayLogger.info("Licensing (internal message) MAC address is null. Okay.");
		return true; // no MAC address specified in properties.
	}
	
	/**
	 * Checks the <i>Serial Number</i> of the license against the current machine.
	 *
	 * @return  <code>false</code> if a <i>Serial Number</i> was specified AND
	 * this does <b>not</b> match the Serial Number for the current 
	 * machine (i.e. <i>Serial Number</i> validation failed); 
	 * <code>true</code> if a <i>Serial Number</i> was <b>not</b>
	 * specified (thus validation would automatically pass) OR a 
	 * <i>Serial Number</i> was specified AND it matched the Serial 
	 * Number for the current machine.
	 */
	@Override
	public boolean validateSerial() {
		
		// The comparison ignores case. A null serial from HostUtils never matches.
		String sn = properties.getString("serial");
		if (sn != null)
			if (sn.equalsIgnoreCase(HostUtils.getInstance().getSerialNo())) {
				return true;
			} else
				return false;
		
		return true;
	}
	
	/**
	 * Returns <code>true</code> if an <i>Expiry Date</i> was specified AND it  
	 * has already passed.
	 */
	@Override
	public boolean isExpired() {
		// Compared with the current moment, so the expiry instant itself still counts as valid.
		Calendar expiry = getExpires();
		return expiry!=null && expiry.before(Calendar.getInstance());
	}
	
	/**
	 * Returns <code>true</code> if a <i>Creation Date</i> was specified AND it  
	 * lies after the current date.
	 */
	@Override
	public boolean isNotYetValid() {
		Calendar validation = getCreated();
		return validation!=null && validation.after(Calendar.getInstance());
	}
	
	/**
	 * Extracts the specified property as a number, otherwise returns 
	 * <code>-1</code>.
	 * 
	 * @see java.lang.Long#parseLong
	 */
	private long getNumericProperty(String key) {
		// A missing key gives -1. A value that is present but not a long throws
		// InvalidLicenseException.
		String val = properties.getString(key);
		if (val!=null) 
			try {
				return Long.parseLong(val);
			} catch(NumberFormatException e) {
				throw new InvalidLicenseException("Non-numeric value for license property '" + key + "'");
			}
		
		return -1;
	}
	
	
	/**
	 * The value is epoch milliseconds. Expiry dates move to 23:59:59 and creation dates to
	 * 00:00:01 of the same day in the default time zone, so both boundary days are fully usable.
	 * Milliseconds are kept as stored.
	 */
	public Calendar getDate(String property, boolean forExpiry) {
		
		Calendar expiry = null;
		
		long millis = getNumericProperty(property);
		// A negative or missing value means no date, and null is returned.
		if (millis>=0) {
			expiry = Calendar.getInstance();
			expiry.setTimeInMillis(millis);
			if (forExpiry) {
				expiry.set(Calendar.HOUR_OF_DAY, 23);
				expiry.set(Calendar.MINUTE, 59);
				expiry.set(Calendar.SECOND, 59);
			} else {
				expiry.set(Calendar.HOUR_OF_DAY, 0);
				expiry.set(Calendar.MINUTE, 0);
				expiry.set(Calendar.SECOND, 1);
			}
		}
		
		return expiry;
	}
	
	
	/**
	 * Uses the default locale's date style. Null when the property is absent.
	 */
	public String getDateString(String property, boolean forExpiry) {
		Calendar calendar = getDate(property, forExpiry);
		return calendar==null ? null : 
			DateFormat.getDateInstance().format(calendar.getTime());
	}

}
