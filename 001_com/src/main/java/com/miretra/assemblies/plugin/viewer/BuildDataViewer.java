/*
 * Program entry point: it reads the output-dir argument, applies the default look and feel and
 * opens the viewer frame on that directory. Any exception during startup is logged as a stack
 * trace. The finished message is logged as soon as main returns, while the visible window keeps
 * running on its own.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.DialogPositioner;

public class BuildDataViewer {
	
    public static void main(String args[]) {
    	
        HeadwayLogger.info("Starting Build Visualization ...");
        String dataDir;

        try                 
        {
            ArgList argList;
            argList = new ArgList(args);
            dataDir = argList.getValue("output-dir", false);
            DialogPositioner.applyDefaultLookAndFeel();
            BuildDataFrame frame = new BuildDataFrame(Branding.getBrand().getAppName() + " Build Data Visualization (pilot): ", dataDir);

        }
        catch(Exception e) {
            HeadwayLogger.logStackTrace( e);
        } 
        finally {
            HeadwayLogger.info("Finished...");
        }
    }
}
