/*
 * Opens the standalone viewer. It applies the default look and feel, then creates a viewer frame
 * titled with the brand's application name and given the first argument. Any exception, including
 * a missing argument, is logged with its stack trace, and the finishing message is logged in every
 * case.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.DialogPositioner;

public class S101Viewer
{
	public static void main( String[] args )
	{
        HeadwayLogger.info( "Starting  ..." );
        
        try
        {

            ArgList argList = new ArgList(args);

            DialogPositioner.applyDefaultLookAndFeel();
            StandaloneViewerFrame viewerFrame = new StandaloneViewerFrame
            (
                Branding.getBrand().getAppName() + " Viewer (tech preview): ", 
                args[0]
            );

        }
        catch (Exception e)
        {
            HeadwayLogger.logStackTrace(e);	
        }
        finally
        {
            HeadwayLogger.info( "Finished..." );
        }

    }
	
}
