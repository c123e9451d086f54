/*
 * Abstract Operation subclass for reports that only passes its name on.
 */
package com.miretra.assemblies.seaview.headless;

public abstract class ReportOperation extends Operation {
  
  public ReportOperation(String name) {
    super(name);
  }
  
}
