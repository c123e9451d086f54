package com.miretra.util.license;

import java.util.Calendar;

/**
 * A LicenseSpace reads and stores keyed license information.
 */
public interface LicenseSpace {
	
	/**
	 * Reload the licenses that are present in the license space.
	 */
	public void reload();
	
	/**
	 * Clear the license space of information.
	 */
	public void clear();
	
	/**
	 * Return the path of the license space.
	 * 
	 * @return The path.
	 */
	public String getFilePath();

	/**
	 * Return the file name of the license space.
	 * 
	 * @return The file name.
	 */
	public String getFileName();
	
	/**
	 * Return the number of licences.
	 * @return the number of licences.
	 */
	public int getLicenseCount();
	
	/**
	 * Return the default license.
	 * @return The license, or null.
	 */
	public License getLicense();
	
	/**
	 * Is a feature present.
	 * 
	 * @param name feature name
	 * @return true if present.
	 */
	public boolean isPresent(String name);
	
	/**
	 * The license that is associated with given artifact
	 * @param name
	 * @return the license, or null
	 */
	public License getLicenseFor(String name);
	
	/**
	 * Get the value for a license property.
	 * @param name The license property.
	 * @return The value, or null.
	 */
	public String getValue(String name);
	
	/**
	 * Gets the expiry date for the value provided.
	 * @param name The license property.
	 * @return The expiry date, or null.
	 */
	public Calendar getExpiryDate(String name);
	
	/**
	 * Gets the creation date for the value provided.
	 * @param name The license property.
	 * @return The creation date, or null.
	 */
	public Calendar getCreationDate(String name);	
	
	/**
	 * Get a string value for a license key.
	 * @param name The license property.
	 * @return The value.
	 */
	public String getString(String name);
	
	/**
	 * Return an integer property.
	 * @param name The license key.
	 * @return The value.
	 */
	public int getInt(String name);

	/**
	 * Set the enabled status of the license space.
	 * @param enabled true if enabled.
	 */
	public void setEnabled(boolean enabled);
	
	/**
	 * Test if the license space is enabled.
	 * @return true if enabled.
	 */
	public boolean isEnabled();

	/**
	 * Return true if a license name exists in the license space.
	 * @param name The named license key.
	 * @return true if the license key exists.
	 */
	public boolean hasProperty(String name);

	/**
	 * Return the integer test result on a licence value.
	 * @param name license name
	 * @param val license value
	 * @return true if this is so.
	 */
	public boolean checkValue(String name, int val);
	
	/**
	 * Return true if a property is set to true.
	 * @param name license name
	 * @return true if this is so.
	 */
	public boolean isTrue(String name);
	
	/**
	 * Return true if a property is set as a flag.
	 * @param name license name
	 * @return true if this is so.
	 */
	public boolean isFlag(String name);

	/**
	 * Return a text summary of the licence contents, suitable for display to the
	 * user.
	 * @return The summary text.
	 */
	public String getSummary();
}
