package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostIdentity;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * A class representing the information stored in a decoded license file.
 */
public final class PropertyLicense implements License {
	/**
	 * Constructor.
	 * 
	 * @param properties the decoded license properties.
	 */
	public PropertyLicense(PropertyMap properties) {
		// Vendor and host are checked here, so a constructed instance always has vendor "headway"
		// and either no host or a host key that parses.
		this.properties = new MapPropertyMap(properties);
		
		/* vendor ... must be headway */
		if (!"headway".equals(getProperty("vendor")))
			throw new LicenseException("Not a valid Headway license");
		
		String hostKey = properties.getString("host");
		// A missing host key means no host restriction, and isHostValid then returns true.
		if (hostKey == null)
			this.hostId = null;
		else {
			try {
				this.hostId = new MachineId(hostKey);
			} catch (Exception ex) {
				// A malformed host key rejects the whole license when it is read, not later during
				// validation.
				throw new LicenseException("Invalid host key " + hostKey);
			}
		}
	}
	
	// ---- Public --------------------------------------------------------------------------

	/**
	 * The host that this license applies to. This is always null.
	 * @return license host name
	 */
	public String getHost() { 
		return null;
	}
	
	/**
	 * The name of the licensee.
	 * 
	 * @return The licensee's name, such as a company name.
	 */
	public String getLicensee() {
		return properties.getString("licensee");
	}

	/**
	 * The license expiry date.
	 * 
	 * @return An expiry date (the <em>end</em> of the given day), or null.
	 */
	public Calendar getExpiry() {
		// Expiry is moved to 23:59:59 of its day, so the license stays usable for the whole expiry
		// day.
		return parseDate("expires", true);
	}
	
	/**
	 * The license expiry date in a human-readable format.
	 * 
	 * @return A string form of the expiry date, or null.
	 */
	public String getExpiryText() {
		return formatDate("expires", true);
	}
	
	/**
	 * The license creation date.
	 * 
	 * @return A creation date (the <em>start</em> of the given day),
	 *         or null.
	 */
	public Calendar getCreated() {
		// Creation is moved to 00:00:01 of its day, so the license is valid from the start of that
		// day.
		return parseDate("created", false);
	}

	/**
	 * The license creation date in a human-readable format.
	 * 
	 * @return A string form of the creation date, or null.
	 */
	public String getCreatedText() {
		return formatDate("created", false);
	}

	/**
	 * Return the names of all properties in the underlying licence, mainly for display and
	 * debugging purpose.
	 * 
	 * @return The properties.
	 */
	public String[] getPropertyNames() {
		return properties.getPropertyNames();
	}
	
	/**
	 * Return the value of a particular license property.
	 * 
	 * @param name The property name.
	 * @return The property, or null is no property exists with the given name.
	 */
	public String getProperty(String name) {
		return properties.getString(name);
	}
	
	/**
	 * Is the license valid for this host.
	 * 
	 * @return true for valid host
	 */
	public boolean isHostValid() {
		if (hostId != null) {
			try {
				return hostId.isValidForThisMachine();
			} catch (Exception ex) {
				// Any failure while probing the host becomes an unchecked error, not a false
				// result.
				throw new RuntimeException("Unexpected error validating host key (" + properties.getString("host") + "). Please contact support");
			}
		}
		return true;
	}
	
	/**
	 * Compares the "mac" property, ignoring case, with each interface address formatted like
	 * "00-1A-FF". With no "mac" property there is no restriction.
	 */
	public boolean isMacValid() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		String macAddr = properties.getString("mac");
		if (macAddr != null) {
			HeadwayLogger.info("Licensing is validating against the following MAC address: " + macAddr);
			String macAddrs[] = MacAddresses.getMacAddresses();
			HeadwayLogger.info("This machine has "+macAddrs.length+" MAC addresses ");
			
			for (int i = 0; i < macAddrs.length; i++) {
				HeadwayLogger.info("MAC address #" + i + " = "+macAddrs[i]);
				if (macAddr.equalsIgnoreCase(macAddrs[i]))
					return true;
			}
			HeadwayLogger.warning("Licensing: No MAC addresses match!");
			return false;
		}
		else {
			HeadwayLogger.info("Licensing (internal message) MAC address is null. Okay.");
			return true;
		}
	}
	
	public boolean isSerialValid() {
		String sn = properties.getString("serial");
		// The serial is compared with this machine's MAC address, ignoring case. With no serial
		// the license is valid.
		if ( sn != null ) {
			// Compare against this machine's MAC address:
			if ( sn.equalsIgnoreCase(HostIdentity.getInstance().getMacAddress() ) ) {
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true if a license is expired.
	 * 
	 * @return false for an unrestricted license
	 */
	public boolean isExpired() {
		Calendar cal = getExpiry();
		// The expiry is compared with the current time, so a license without an expiry never
		// expires.
		return (cal != null) && cal.before(Calendar.getInstance());
	}
	
	/**
	 * Returns true if a license is not yet valid (i.e. it has a creation date in
	 * the future).
	 * 
	 * @return false for no creation date, or a license that is currently valid.
	 */
	public boolean isNotYetValid() {
		Calendar cal = getCreated();
		return (cal != null) && cal.after(Calendar.getInstance());
	}
	
	/**
	 * Return a numeric license property, such as a time in milliseconds since the epoch.
	 * @param propertyName
	 * @return The value, or -1 if the property does not exist.
	 * @throws LicenseException if the value cannot be parsed as a number.
	 */
	private long parseLongProperty(String propertyName) {
		String text = properties.getString(propertyName);
		if (text != null) {
			try {
				return Long.parseLong(text);
			}
			catch (NumberFormatException x) {
				throw new LicenseException("Non-numeric value for license property '" + propertyName + "'");
			}
		}
		// -1 marks an absent property, so parseDate also treats any stored negative time as
		// absent.
		return -1;
	}
	
	public Calendar parseDate(String propertyName, boolean end) {
		Calendar cal = null;
		
		long time = parseLongProperty(propertyName);
		// Time 0 (the epoch) still counts as a date.
		if (time >= 0) {
			cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			if (end) {
				// Fields are set in the default time zone, and milliseconds are kept from the
				// stored time. Example: 10:15 on some day becomes 23:59:59 of that day.
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
			}
			else {
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 1);
			}
		}
		
		return cal;
	}
	
	/**
	 * A license built from its properties is refused only by its checks (host, serial, mac,
	 * expiry), which its reader runs; it holds no reason of its own.
	 */
	public String getRejectionMessage() {
		return null;
	}

	public String formatDate(String propertyName, boolean end) {
		Calendar cal = parseDate(propertyName, end);
		// Uses the default locale's default date style, and returns null when the property is
		// absent.
		return (cal == null ? null : DateFormat.getDateInstance().format(cal.getTime()));
	}
	
	// ---- Private --------------------------------------------------------------------------

	/**
	 * The property list.
	 */
	private final PropertyMap properties;
	private final MachineId hostId;
}
