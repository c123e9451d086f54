package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.seaview.LicenseManager;
import com.miretra.util.license.License;

import java.io.File;
import java.util.Set;

/**
 * License manager that rejects licences issued for another application language and adds features
 * derived from licence properties.
 */
public class AppLicenseSpace extends LicenseManager {

	// the application's language, lower-cased
	private final String language;

	public AppLicenseSpace(File defaultLicensePath, String language, String feature) {

		super(defaultLicensePath, feature, Branding.getBrand().getLicenseFileSuffix());

		this.language = language == null ? null : language.toLowerCase();

	}

	@Override
	protected String getInvalidMessage(License l) {

		// A licence with no "language" property is valid for every language; both sides are
		// lower-cased, so the match ignores case.
		String clang = l.getProperty("language");
		if (clang != null) clang = clang.toLowerCase();

		if (clang != null && !clang.equals(language)) { // license holds different language
			if (!clang.equals(language)) { // specific language but different
				return "You are trying to invoke \"" + language + "\" but your license is for \"" + clang + "\". Please contact support for a new key.";
			} else {
				return "Not valid for this application.";
			}
		}

		return null;
	}

	/**
	 * Adds the "client" or "publisher" feature depending on the licence file
	 * name, and "developer" for licences with local flavors.
	 */

	@Override
	protected Set getFeatures(License l) {
		// Features are added on top of those from the superclass. The filename match is by prefix,
		// so "client.lic.bak" also yields "client".
		Set out = super.getFeatures(l);

		String type = l.getProperty("filename");
		if (type != null) {
			if (type.startsWith("client.lic")) out.add("client");
			else if (type.startsWith("publisher")) out.add("publisher");
		}

		String flavor = l.getProperty("local-flavors");
		if (flavor != null) {
			out.add("developer");
		}

		return out;
	}

}
