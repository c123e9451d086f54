/*
 * Batch command that tests for a licensed feature and reports the result through its exit status.
 * main reads an optional feature name and constructs the command, whose base class performs the
 * license check. It exits with 0 on success and 1 on any failure.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.util.args.CommandLineArgs;

/**
 * Batch command for testing licenses, exits with 1 if it fails
 * 
 */
public class S101LicenseTest extends BatchCommand {

    /**
     * default feature
     */
    private static String feature = "client";

    protected S101LicenseTest(CommandLineArgs argX) throws Exception {
        // Construction itself is the test, so the check happens inside the base class constructor.
        super(argX);
    }

    @Override
    protected String getApplicationName() {
        return "Batch license test";
    }

    @Override
    protected String getLicenseKey() {
        return Branding.getBrand().getBrandedFeature(feature);
    }

    /**
     * Switches:
     *  arg 0 to set feature to test for: (default is client)
     */
    public static void main(String[] args) throws Exception {
        try {
            CommandLineArgs options = new CommandLineArgs(args);

            // Exactly one positional argument replaces the default "client". With none, or with
            // several, the default stays.
            if (options.countPositional() == 1) {
                feature = options.getPositional(0).value;
            }

            try {
                HeadwayLogger.info("[INFO] Testing for licensed feature: " + Branding.getBrand().getBrandedFeature(feature));
                // Any exception while constructing is taken as a missing license and gives status
                // 1.
                new S101LicenseTest(options);

                HeadwayLogger.info("[INFO] Valid license found");

                System.exit(0);

            } catch (Exception ex) {
                HeadwayLogger.severe(" System exit(1)");

                System.exit(1);
            }
        } catch (Exception ex) {
            HeadwayLogger.warning(ex.getMessage());
            exitWithError();
        }
    }

    private static void exitWithError() {
        HeadwayLogger.severe(" System exit(1)");
        System.exit(1);
    }

}
