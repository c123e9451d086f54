/*
 * Entry point: reads the output-dir option from the command line, initialises the window utilities
 * and opens a BuildDataWindow whose title ends with that directory. Any exception during startup
 * is logged rather than rethrown, and "Finished..." is logged when main returns.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.WindowUtils;

public class BuildDataViewer {
  public static void main(String args[]) {
	  
    HeadwayLogger.info("Starting Build Visualization ...");
    
    try {
      ArgList baseArgs = new ArgList(args);
      String directory = baseArgs.getOption("output-dir", false);
      
      WindowUtils.init();
      new BuildDataWindow(Branding.getBrand().getAppName() + " Build Data Visualization (pilot): ", directory);
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
    } finally {
      HeadwayLogger.info("Finished...");
    }
  }
}
