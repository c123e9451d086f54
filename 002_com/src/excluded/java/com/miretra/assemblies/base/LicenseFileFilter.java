/*
 * Accepts any file whose name ends with the current brand's licence file suffix; the launcher uses
 * it to count and migrate licence files.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;

import java.io.File;
import java.io.FilenameFilter;

class LicenseFileFilter implements FilenameFilter {

	final BaseLauncher launcher;

	LicenseFileFilter(BaseLauncher e) {
		this.launcher = e;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(Branding.getBrand().getLicenseFileSuffix());
	}
}
