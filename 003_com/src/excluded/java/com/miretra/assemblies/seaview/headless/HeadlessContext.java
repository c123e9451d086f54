package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.LicensedApplication;

/**
 * A context for headless operations
 */
public class HeadlessContext {

  private final LicensedApplication application;

  /**
   * 
   * @param application
   */
  public HeadlessContext(LicensedApplication application) {
    super();
    this.application = application;
  }


  /**
   * @return the S101 application interface
   */
  public LicensedApplication getApplication() {
    return application;
  }

}
