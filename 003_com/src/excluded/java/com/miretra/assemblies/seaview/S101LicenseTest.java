/*
 * Checks from the command line whether a feature is licensed, by building the licensed application
 * and reporting through the exit status. An optional single positional argument names the feature,
 * and "client" is used otherwise. The process exits with 0 when construction completes and 1 when
 * it throws.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;

/**
 * Main entry point class for license test.
 */
public class S101LicenseTest extends LicensedSeaviewApp {
  /**
   * Static because getProductName reads it during the superclass constructor; main must set it
   * before constructing.
   */
  private static String feature = "client";

  protected S101LicenseTest(com.miretra.util.cli.CommandLineOptions clos) throws Exception {
    super(clos);
  }

  @Override
  protected String getVersionLabel() {
    return "Batch license test";
  }

  @Override
  protected String getProductName() {
    return Branding.getBrand().getBrandedFeature(feature);
  }

  /**
   * Main entry point method.
   */
  public static void main(String[] args) throws Exception {
    try {
      com.miretra.util.cli.CommandLineOptions clos = new com.miretra.util.cli.CommandLineOptions(args);

      // Only exactly one positional argument overrides the feature; zero or several keep "client".
      if (clos.getPositionalCount() == 1) {
        feature = clos.getPositional(0).value;
      }

      try {
        System.out.println("[INFO] Testing for licensed feature: "
            + Branding.getBrand().getBrandedFeature(feature));
        new S101LicenseTest(clos);

        System.out.println("[INFO] Valid license found");
        System.exit(0);
      } catch (Exception e) {
        System.err.println("[ERROR] System exit(1)");
        System.exit(1);
      }
    } catch (Exception e) {
      System.err.println(e.getMessage());
      exitWithError();
    }
  }
  

  /**
   * Prints the error marker and exits with status 1.
   */
  private static void exitWithError() {
    System.err.println("[ERROR] System exit(1)");
    System.exit(1);
  }
}
