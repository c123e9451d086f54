/*
 * Command-line entry point that reads an "output-dir" option, runs UI setup and then opens a build
 * data window whose title starts with the active brand's application name.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.args.ArgumentParser;
import com.miretra.widgets.UiSetup;

public class BuildDataViewer {
	/**
	 * Starts the build data visualization for the given output directory.
	 *
	 * @param args - Command line arguments
	 */
	public static void main(String[] args){
		HeadwayLogger.info("Starting Build Visualization ...");
		
		try {
			ArgumentParser arguments = new ArgumentParser(args);
			

			String outputDir = arguments.getOptionValue("output-dir", false);

			UiSetup.setup();
			BuildDataWindow viewer = new BuildDataWindow(Branding.getBrand().getAppName() + " Build Data Visualization (pilot): ", outputDir);
		}
		catch (Exception e) {
			// Failures from argument parsing, UI setup or window creation all end here as a logged
			// stack trace, so main returns normally instead of ending with an error status.
			HeadwayLogger.logStackTrace(e);
		}
		finally {
			HeadwayLogger.info("Finished...");
		}

	}
	
	

}
