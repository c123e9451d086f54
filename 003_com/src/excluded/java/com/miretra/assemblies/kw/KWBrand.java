/*
 * Supplies fixed branding and license settings by overriding HeadwayBrandStudio: a license file
 * suffix, vendor and contact strings, purchase text and license error wording. License checks go
 * through a KWLicenseSpace built from the directory, location and name passed in.
 */
package com.miretra.assemblies.kw;

import com.miretra.brands.HeadwayBrandStudio;
import com.miretra.util.license.LicenseSpace;

import java.io.File;
import java.text.MessageFormat;

public class KWBrand extends HeadwayBrandStudio {

	@Override
	public String getLicenseFileSuffix() {
		return ".kws";
	}
	
	@Override
	public boolean isCodemapEnabled() {
		return true;
	}

	@Override
	public LicenseSpace getPrimaryLicenseSpace(File licensedir, String location, String xname) {
		return new KWLicenseSpace(licensedir,location,xname);
	}
	
	@Override
	public Boolean isFileBasedLicense() {
		return false;
	}

	@Override
	public String getVendor() {
		return "Examplesoft";
	}


	@Override
	public String getAppName() {
		return "Structure101 Studio";
	}

	@Override
	public String getEmailForInfo() {
		return "info@examplesoft.example";
	}

	@Override
	public String getEmailForSupport() {
		return "support@examplesoft.example";
	}

	@Override
	public String getBuyText(boolean html) {
		// The flag picks plain text or the same address wrapped in an HTML anchor.
		if (!html)
			return "Please visit http://www.examplesoft.example.";
		else
			return "Please visit <a href=http://www.examplesoft.example>http://www.examplesoft.example</a>.";
	}

	
	@Override
	public String getMachineIDText(boolean plain, Object[] args) {
		return new MessageFormat("<p>      ").format(args);
	}

	@Override
	public String getLicenseErrorMessage(String licensedirinfo, String productinfo, String str2) {

		// Puts str2 before the license directory; the ".kws" it names matches
		// getLicenseFileSuffix.
		return "There appears to be a problem with your license server information:\n\n"
			+ str2 + "\n\n" 
			+ "Note: The license directory is " + licensedirinfo + "\n\n" 
			+ " A .kws file is required to hold your server location.";

	}

}
