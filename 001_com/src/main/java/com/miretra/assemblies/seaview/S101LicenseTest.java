/*
 * Command-line check that only acquires a license for one feature, then exits with 0 on success or
 * 1 on any failure. An optional single positional argument replaces the default client feature
 * name before the app is constructed, because getFeatureName reads the static field.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.CommandApp;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;

/**
 * Test the license. This app will not do anything other than acquire licensing.
 */
public class S101LicenseTest extends CommandApp {
    
    /**
     * Static so main can set it before construction; holds the unbranded feature name.
     */
    private static String licenseFeature = "client";

    protected S101LicenseTest(ArgList args) {
        super(args);
    }

    @Override
    protected String getTitle() { return "Batch license test";}

    @Override
    protected String getFeatureName() {
        return Branding.getBrand().getBrandedFeature(licenseFeature);
    }
    
    public static void main(String[] args) {
        try {
            ArgList argList = new ArgList(args);
            
            //a single positional argument names the feature to test
            if (argList.countPositional()==1) {
                licenseFeature = argList.getPositional(0).value;
            }
            
            try {
                HeadwayLogger.info("[INFO] Testing for licensed feature: " + Branding.getBrand().getBrandedFeature(licenseFeature));
                new S101LicenseTest(argList);
                HeadwayLogger.info("[INFO] Valid license found");
                System.exit(0);
            }
            catch (Exception ex) {
                HeadwayLogger.severe(" System exit(1)");
                System.exit(1);
            }
        }
        catch (Exception ex) {
            // Failures outside the license attempt, such as argument parsing, log the message and
            // also exit with 1.
            HeadwayLogger.warning(ex.getMessage());
            exitWithError();
        }
    }
    
    private static void exitWithError(){
        HeadwayLogger.severe(" System exit(1)");
        System.exit(1);
    }
}
