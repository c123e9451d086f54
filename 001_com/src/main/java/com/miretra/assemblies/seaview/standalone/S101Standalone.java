/*
 * Starts a local application server and a build client, runs one build for the project file given
 * as the first argument, and waits for a line on standard input before shutting down. main checks
 * the argument, starts the server on port 57777 and a passthrough holder on 57778, and posts list
 * colour settings. It then starts the build and polls it until the build reports complete. Any
 * exception in main is logged with its stack trace rather than rethrown.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.remote.BuildClient;
import com.miretra.assemblies.remote.BuildParam;
import com.miretra.assemblies.server.jetty.PassthruServerHolder;
import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.LanguagePackLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class S101Standalone 
{
    /**
     * Static so main can use it. It is set once the server exists and its port is known.
     */
    static BuildClient client = null;
    
    S101Server server = null;

    public S101Standalone()
    {    
        
    }
    
    public static void main(String[] args)
    {
    	String dataFileName = null;
    	
        // totalMemory gives the heap the JVM currently holds, not the maximum it may grow to.
        long maxMemoryAvailable = Runtime.getRuntime().totalMemory();       
        System.out.println("Total Memory Available to S101Server:" + maxMemoryAvailable);
        try
        {    
        	 // A missing argument or file ends the process with exit status 0.
        	 if(args.length == 0)
	 		 {
	 			 HeadwayLogger.info(" Please specify an argument.");
	 			 System.exit(0);
	 		 }
	    
	    	 File file = new File(args[0]);
	    	 if(!file.exists())
	    	 {
	    		 HeadwayLogger.info(" Please specify an existing file as an argument.");
	    		 System.exit(0);
	    	 }
            String localDir = System.getProperty("java.library.path");
            HeadwayLogger.info(" Local dir is: " + localDir);

            S101Server appsServer = null;
            
            Object factory = null;
            
            Object reportsFileServer = null;
            
            int appsServerPort = 57777;
            
            PassthruServerHolder passthru = new PassthruServerHolder(57778);
            
            appsServer = new S101Server(appsServerPort, localDir);

            // The client talks to the port the server itself reports.
            client = new BuildClient("http://localhost:" + appsServer.getPort());            
                        
            // Each attribute entry is directly followed by its value entry, so the list holds four
            // pairs in order.
            List<BuildParam> colorParams = new ArrayList<BuildParam>();
            colorParams.add(new BuildParam("attribute", "COLOR_LIST_SELECTION"));
            colorParams.add(new BuildParam("value", "255,255,255"));

            colorParams.add(new BuildParam("attribute", "COLOR_LIST_SELECTION_TEXT"));
            colorParams.add(new BuildParam("value", "0,0,0"));

            colorParams.add(new BuildParam("attribute", "COLOR_LIST_BACKGROUND"));
            colorParams.add(new BuildParam("value", "194,249,144"));

            colorParams.add(new BuildParam("attribute", "COLOR_LIST_FOREGROUND"));
            colorParams.add(new BuildParam("value", "0,0,0"));
            
            client.post("lsm", colorParams, false);

            String projectID = "full";

            boolean incrementalBuild = true;
            
            boolean logInfo = true;
            
            if(args[0] == null)
    		{
    			HeadwayLogger.info(" Please specify an argument.");
    		}
            HeadwayLogger.info(" First argument is: " + args[0]);
            ClientHelper myTestDataLocationSpecClient = LanguagePackLocator.getLanguagePack().createHelper(args);		

            // The build runs with project id "full", incremental building and info logging. The
            // returned id is then used to fetch its state.
            BuildResult buildResult = client.runBuild(myTestDataLocationSpecClient, projectID, incrementalBuild, logInfo );
            BuildResult r = client.fetchBuild(buildResult.getBid());
            // A reported error is only logged; polling below still goes on.
            if(r != null && r.getError() != null)
            {
                String error = r.getError();
                HeadwayLogger.info("Build failed: " + error);
            }
                        
            
            // Polls every 500 ms until the build is complete. A null fetch also ends the loop and
            // skips the final print.
            while(r != null && ! r.isComplete())
            {
                Thread.sleep(500);        
                r = client.fetchBuild(r.getBid());
            }
            if(r != null)
            {
                System.out.println(r.toString());
            }
            
            String parseURL = "http://localhost:" + appsServerPort;
            String viewerURL = "http://localhost:" + appsServerPort + "/d3-lsm-view";
            
            HeadwayLogger.info( " Hit \"s\" and return to stop.");
            // Any line ends the wait; its text is not checked, so typing "s" is not required.
            BufferedReader r0 = new BufferedReader( new InputStreamReader(System.in));
            r0.readLine();

            appsServer.stop();

            passthru.stop();
            HeadwayLogger.info( " S101 Standalone has stopped.");
        }
        catch(Exception e)
        {
            HeadwayLogger.info(" Exception: " + e.getMessage());
            e.printStackTrace();
        }
        
    }
}
