package com.miretra.util.license;

import java.util.Calendar;

/**
 * Describes a read license.
 */
public interface License {
	
	// ---- Public --------------------------------------------------------------------------
	
	/**
	 * Return the licensee, i.e. company name.
	 * @return licensee.
	 */
	public String getLicensee();
	
	/**
	 * Get the expiry date, as a calendar object.
	 * @return The expiry date, or null.
	 */
	public Calendar getExpiry();
	
	/**
	 * Get the expiry date in string form.
	 * @return The date text, or null.
	 */
	public String getExpiryText();

	/**
	 * Get the creation date, as a calendar object.
	 * @return The creation date, or null.
	 */
	public Calendar getCreated();
	
	/**
	 * Get the creation date in string form.
	 * @return The date text, or null.
	 */
	public String getCreatedText();

	/**
	 * Return the property names.
	 * @return The property names.
	 */
	public String[] getPropertyNames();
	
	
	/**
	 * Return the value of a particular property.
	 * @param name The property name.
	 * @return The property value, or null, if no such property exists.
	 */
	public String getProperty(String name);
	
	/**
	 * Is this license valid for this machine.
	 * @return true if this is so.
	 */
	public boolean isHostValid();
	
	/**
	 * Test for the validity of the serial number.
	 * 
	 * @return true for valid serial number.
	 */
	public boolean isSerialValid();
	
	/**
	 * Is the license expired.
	 * @return true if this is so.
	 */
	public boolean isExpired();
	
	/**
	 * Will the license be valid in the future.
	 * @return true if this is so.
	 */
	public boolean isNotYetValid();
	
	/**
	 * Return the license host.
	 * @return the host, or null.
	 */
	public String getHost();

	/**
	 * Why the license is refused though it was read.
	 * @return the reason, or null when it is not refused.
	 */
	public String getRejectionMessage();
}
