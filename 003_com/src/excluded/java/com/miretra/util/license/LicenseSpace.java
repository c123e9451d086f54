package com.miretra.util.license;

import java.io.File;
import java.util.Calendar;
import java.util.Properties;

/**
 * A license space is an object that interacts with a license file to determine the status
 * of licensing for a given feature.
 */

public interface LicenseSpace {
	/**
	 * Reloads the license file and related checks
	 */
	public void reload();
	
    /**
     * Loads the license from the given file path; ifEval selects evaluation handling.
     */
    public void reload(String filePath, boolean ifEval);

	/**
	 * Boolean rather than boolean, so null is a possible result.
	 */
	public Boolean requiresLicenseCode();

	/**
	 * Activates the license.
	 * @param licenseCode is the code from the license database provided by the customer
	 */
	public String register(String licenseCode);
	
	/**
	 * Registers from a set of properties instead of a single license code.
	 */
	public String register(Properties properties);
	
	/**
	 * Gets a license property from the current error license file
	 * @return property value
	 */
	public String getLicenseProperty(String property);
		
	/**
	 * Deactivates the license.
	 */
	public void checkin();
	
	/**
	 * Identifier of the current machine used for licensing.
	 */
	public String getMachineID();

	public String getProvider();	
	
	/**
	 * Get the value of specific custom license propert
	 * @return property value
	 */
	public String getCustomData(String property);
	
	/**
	 * Return key properties from this license.
	 * @return the key property values
	 */
	public String getData(Properties properties);
	
	/**
	 * Get the license.xml as the original text.
	 */
	public String getLicenseText();
	
	/**
	 * Get the location where the license information is stored
	 * @return usually an absolute path or URL to a file
	 */
	public String getLocation();
	
	/**
	 * Get the file where the license information is stored
	 * @return file name suiable for secondary storage
	 */
	public String getBestFileName();
	
	/**
	 * Get the license.
	 * @return default license
	 */
	public License getPrimaryLicense();
	
	/**
	 * Check if there is a valid license with a feature.
	 * 
	 * This a legacy method.
	 */
	public boolean hasFeature(String name);
	
	/**
	 * Get the license that has a feature or null.
	 * @return null if there is no license
	 */
	public License getFeatureLicense(String feature);

	/**
	 * Get the date when evaluation mode will end.
	 * 
	 * @return empty if there is no expiration date
	 */
	public String getExpiresString(String feature);	
	
	/**
	 * Same expiry as getExpiresString, as a Calendar.
	 */
	public Calendar getExpires(String feature);
	
	/**
	 * Gets a list of errors from checking the license file.
	 * @return errors separated by new line.
	 */
	public String getError(String feature, boolean concatenated);

    /**
     * Checks the license for problems.
     * @param feature the feature to be checked
     * @return the problem found if there is one otherwise empty
     */
    public String explainProblem(String feature);
	
    /**
	 * The underlying error code from client-consumable messages that may explain license problems.
	 * @return the problem details for client-use if there was one otherwise empty
	 */
	public String getErrorCode();
	
    /**
     * The underlying error code description from client-consumable messages that may explain license problems.
     * @return the error details if there was one otherwise empty
     */
    public String getErrorDescription();		
    
    /**
     * Licesne status codes.
     */
	public int getLicenseStatus(String feature);

    /**
     * Per-feature status checks; each one takes the name of the feature.
     */
    public boolean isEvaluation(String feature);

    /**
     * days sets the warning window for an evaluation that is about to end.
     */
    public boolean isEvaluationLessThanXDays(String feature, int days);

    public boolean isExpired(String feature);

    public boolean isOk(String feature);
    
    /**
     * The file name may be /a/b/licence.xml.  If the license refers to file:,
     * then it will be added to the file name /a/b/{licence.xml}, where the {} are
     * added as markers.
     * 
     * @return licenes file marked with feature details.
     */
    public String getFeatureLicenseFile(String feature);
	
    /**
     * When there is a problem, find its location on disk
     */
    public String explainServerProblem(File invalidLicenseFile);
    
    /**
     * Reports whether the host is detected as a virtual machine.
     */
    public boolean isVirtualMachine();
    
}
