/*
 * Accepts a file name only when it ends with the current brand's license file suffix; S101 uses it
 * to find and copy license files.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;

import java.io.File;
import java.io.FilenameFilter;

class LicenseFileFilter implements FilenameFilter {
    final S101 owner;

    LicenseFileFilter(S101 owner){
        this.owner = owner;
    }

    public boolean accept(File dir, String name) {
        return name.endsWith(Branding.getBrand().getLicenseFileSuffix());
    }
}
