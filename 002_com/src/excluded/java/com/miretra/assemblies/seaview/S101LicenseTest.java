package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.BatchApplication;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;

/**
 * Tests for a feature specified in the command line: runs through the license 
 * process and exits with exit value 0 if a valid license is found or 1 if not.
 */
public class S101LicenseTest extends BatchApplication {
	
	/**
	 * The feature to test is overridden through the command line arguments. By default, we
	 * test for the client feature.
	 */
	private static String feature = "client";
	
	/**
	 * Constructing the application runs the license process for getFeatureName(). Failure reaches
	 * main as an exception and exits with 1.
	 */
	protected S101LicenseTest(ArgList argList) {
		super(argList);
	}

	@Override
	protected String getDescription() {
		return "Batch license test";
	}

	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature(feature);
	}

	public static void main(String[] args) {
		try {
            ArgList argList = new ArgList(args);
            
            // the feature may be given as the only positional argument
            if (argList.getPositionalCount() == 1) {
            	feature = argList.getPositional(0).value;
            }

            try {
				HeadwayLogger.info("[INFO] Testing for licensed feature: " +
						Branding.getBrand().getBrandedFeature(feature));
				new S101LicenseTest(argList);
				HeadwayLogger.info("[INFO] Valid license found");
				System.exit(0);
			} catch (Exception e) {
				HeadwayLogger.severe(" System exit(1)");
				System.exit(1);
			}            
        } catch (Exception e) {
        	HeadwayLogger.warning(e.getMessage());
        	exitWithError();
        }
	}
	
	private static void exitWithError() {
		HeadwayLogger.severe(" System exit(1)");
		System.exit(1);
	}
}
