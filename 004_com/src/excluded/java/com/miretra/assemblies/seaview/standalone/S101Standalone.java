/*
 * Runs an S101Server on localhost port 57777, together with a companion object built on port
 * 57778, and drives it from a client pointed at the server's reported port. The client first
 * receives a list of display settings. It then starts a full synchronous build of the project
 * named by the first argument and polls its progress until it is complete. A line read from
 * standard input then stops the server and calls the companion's a() method.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.t;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * <p> Stand alone tester of the client</p>
 *
 */
public class S101Standalone {

	/**
	 * Assigned once in main, after the server is constructed, and null until then.
	 */
	static com.miretra.assemblies.a.a viewerClient = null;
	S101Server s101Server = null;

	public static void main(String[] args) {
		int jettyPort = 57777;
		// The stop port is one above the main port, so 57777 gives 57778.
		int jettyStopPort = jettyPort+1;
		// The S101Standalone runs its own jetty server on localhost
		com.miretra.assemblies.server.jetty.d thisInstanceOfJettyMonitor = null;
		S101Server s101 = null;
		System.out.println("Total Memory Available to S101Server:" + Runtime.getRuntime().totalMemory());
		try {
			// The first argument must name an existing file; otherwise a hint is logged and the
			// process exits with status 0.
			if (args.length == 0) {
				HeadwayLogger.info( " Please specify an argument.");
				System.exit(0);
			}

			File f = new File(args[0]);
			if (!f.exists()) {
				HeadwayLogger.info( " Please specify an existing file as an argument.");
				System.exit(0);
			}

			// The library path doubles as the server's local directory.
			String localSeaviewDir = System.getProperty("java.library.path");
			HeadwayLogger.info( " Local dir is: " + localSeaviewDir);
			thisInstanceOfJettyMonitor = new com.miretra.assemblies.server.jetty.d(jettyStopPort);

			s101 = new S101Server(jettyPort, localSeaviewDir);
			// The client's address is built from the port the server reports, not from jettyPort.
			viewerClient = new com.miretra.assemblies.a.a("http://localhost:"+ s101.getPort());

			// Entries alternate: each attribute entry is followed at once by its value entry, so
			// four attributes give eight entries.
			List<com.miretra.assemblies.a.b> settings = new ArrayList<com.miretra.assemblies.a.b>();
			settings.add(new com.miretra.assemblies.a.b("attribute", "COLOR_LIST_SELECTION"));
			settings.add(new com.miretra.assemblies.a.b("value", "255,255,255"));

			settings.add(new com.miretra.assemblies.a.b("attribute", "COLOR_LIST_SELECTION_TEXT"));
			settings.add(new com.miretra.assemblies.a.b("value", "0,0,0"));

			settings.add(new com.miretra.assemblies.a.b("attribute", "COLOR_LIST_BACKGROUND"));
			settings.add(new com.miretra.assemblies.a.b("value", "194,249,144"));

			settings.add(new com.miretra.assemblies.a.b("attribute", "COLOR_LIST_FOREGROUND"));
			settings.add(new com.miretra.assemblies.a.b("value", "0,0,0"));

			viewerClient.a("lsm",settings,false);

			String parsingType = "full";
			boolean synchronous = true;
			ClientHelper helper = null;
			if (args[0] == null) {
				HeadwayLogger.info(" Please specify an argument.");
			}
			HeadwayLogger.info(" First argument is: " + args[0]);
			helper = t.a().a(args);
			BuildResult result = viewerClient.a(helper, parsingType, synchronous, true);
			BuildResult buildProgress = viewerClient.a(result.getBid());
			// A reported error is only logged, and the polling below still runs.
			if (buildProgress != null && buildProgress.getError() != null){
				String msg = buildProgress.getError();
				HeadwayLogger.info("Build failed: " + msg);
			}

			// Polls every 500 ms by build id; a null progress ends the loop and skips the print
			// below.
			while (buildProgress != null && ! buildProgress.isComplete()){
				Thread.sleep(500);
				buildProgress = viewerClient.a(buildProgress.getBid());
			}
			if (null != buildProgress) System.out.println(buildProgress.toString());

			String stdLocalhost = "http://localhost";
			String localhost = stdLocalhost + ":" + jettyPort;
			String serverUrl = localhost + "/d3-lsm-view" ;

			// wait for a line on standard input before stopping
			HeadwayLogger.info( " Hit \"s\" and return to stop.");
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			// Any line ends the wait, since the text read is not checked.
			String str = in.readLine();

			s101.stop();
			thisInstanceOfJettyMonitor.a();
			HeadwayLogger.info(" S101 Standalone has stopped.");
		} catch (Exception e){
			HeadwayLogger.info(" Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

}
