/*
 * Starts an S101Server on port 57777 and a ServerMonitor on the next port, then drives one build
 * through a ViewClient that talks HTTP to that server. It sets list colours for the "lsm" view,
 * builds from the first argument, and polls the result by build id until it is complete. It then
 * prints the result and waits for a line on standard input before stopping both servers.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.client.NameValue;
import com.miretra.assemblies.client.ViewClient;
import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.assemblies.server.jetty.ServerMonitor;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ClientHelperFactory;
import com.brivimex.api.data.BuildResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class S101Standalone
{
	/**
	 * Static so that the static main can hold the client it creates.
	 */
	static ViewClient client = null;
	S101Server server = null;

	/**
	 * Simple main to java-launch S101 Server.
	 * Builds the project file given as first argument and keeps
	 * serving until the user hits return.
	 */
	public static void main( String[] args )
	{
		BuildResult buildResult = null;
		System.out.println("Total Memory Available to S101Server:"+Runtime.getRuntime().totalMemory());

		try
		{
			// Both argument checks end the JVM with status 0, so a missing or nonexistent project
			// file ends the run as a normal exit before any server is created.
			if ( args.length == 0 )
			{
				HeadwayLogger.info(" Please specify an argument.");
				System.exit(0);
			}

			String artifactFilePathInfo = args[0];
			if ( !(new File(artifactFilePathInfo)).exists() )
			{
				HeadwayLogger.info(" Please specify an existing file as an argument.");
				System.exit(0);
			}


			// The same path string is passed unchanged to S101Server as its resource base.
			String localDirectoryPath = System.getProperty("java.library.path");
			HeadwayLogger.info(" Local dir is: "+localDirectoryPath);

			String recentWorkspacePathInfo = null;
			String optionalCachedHspInfo = null;

			int portNumber = 57777;

			// The monitor takes the port after the server's: 57777 + 1 = 57778.
			ServerMonitor serverMonitor = new ServerMonitor(portNumber + 1);
			S101Server server = new S101Server( portNumber, localDirectoryPath );

			// Initialize view export client helper
			client = new ViewClient("http://localhost:"+server.getPort());

			// Entries alternate: each attribute entry is followed by its value entry, so the order
			// of the adds is what pairs them.
			List<NameValue> colors = new ArrayList<NameValue>();
			colors.add(new NameValue("attribute", "COLOR_LIST_SELECTION"));
			colors.add(new NameValue("value", "255,255,255"));
			colors.add(new NameValue("attribute", "COLOR_LIST_SELECTION_TEXT"));
			colors.add(new NameValue("value", "0,0,0"));
			colors.add(new NameValue("attribute", "COLOR_LIST_BACKGROUND"));
			colors.add(new NameValue("value", "194,249,144"));
			colors.add(new NameValue("attribute", "COLOR_LIST_FOREGROUND"));
			colors.add(new NameValue("value", "0,0,0"));
			client.setViewAttributes("lsm", colors, false);

			String buildOptionInfo = "full";
			boolean isClearNew = true;
			
			if ( args[0] == null )
			{
				 HeadwayLogger.info(" Please specify an argument.");
			}
			HeadwayLogger.info(" First argument is: "+args[0]);

			// The helper is built from the whole argument array, not only from the file path
			// checked above.
			ClientHelper helper = ClientHelperFactory.getInstance().createHelper(args);
			// The returned result is used only for its build id, which is passed to getBuildResult
			// below.
			BuildResult firstBuildResult = client.build(helper, buildOptionInfo, isClearNew, true);

			// A reported error is logged, but the loop below still polls the same build id.
			BuildResult callUponRefreshedResult = client.getBuildResult( firstBuildResult.getBid() );
			if ( callUponRefreshedResult != null && callUponRefreshedResult.getError() != null )
			{
				String fallibility = callUponRefreshedResult.getError();
				HeadwayLogger.info("Build failed: " + fallibility );
			}

			// poll until the build has completed
			while(callUponRefreshedResult != null && callUponRefreshedResult.isComplete() == false)
			{
				// Polls every 500 ms with no time limit; the loop ends only when getBuildResult
				// returns null or the result reports itself complete.
				Thread.sleep(500);
				callUponRefreshedResult = client.getBuildResult( callUponRefreshedResult.getBid() );
			}
			if (callUponRefreshedResult != null)
			{
				System.out.println( callUponRefreshedResult.toString() );
			}
			
			String serveredPathPrefix = "http://localhost:"+portNumber;
			String viewPart = "/d3-lsm-view";
			String viewImagePath = serveredPathPrefix+viewPart;

			HeadwayLogger.info(" Hit \"s\" and return to stop.");
			// run till user hits a return
			String readLine = new BufferedReader(new InputStreamReader(System.in)).readLine();


			// shutdown server -- 
			server.stop();
			serverMonitor.stop(); 
			HeadwayLogger.info(" S101 Standalone has stopped.");			
		}
		catch (Exception e1)
		{
			// Any exception from server creation, the build or polling is logged and its stack
			// trace printed, and then main returns.
			HeadwayLogger.info(" Exception: "+e1.getMessage());
			e1.printStackTrace();
		}
		
	}
}
