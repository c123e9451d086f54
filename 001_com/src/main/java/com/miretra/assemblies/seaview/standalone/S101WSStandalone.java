/*
 * Starts the application server and a plugin web-socket server, then connects a web-socket client
 * bridge to the application server and asks it to parse the project file given as the first
 * argument. main validates the argument and picks the server's directory. It waits five seconds
 * for a browser to attach, starts a forced full parse, then waits for a line on standard input
 * before stopping both servers. Any Throwable is logged with its stack trace.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.assemblies.server.websockets.bridge.PluginWebSocketServlet;
import com.miretra.assemblies.server.websockets.bridge.WsClientBridge;
import com.miretra.assemblies.server.websockets.lsmapi.JettyPluginServerStarter;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.LanguagePackLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class S101WSStandalone
{
    public S101WSStandalone()
    {    
        
    }
        
    public static void main(String[] args)
    {
        long maxMemoryAvailable = Runtime.getRuntime().totalMemory();       
        System.out.println("Total Memory Available to S101Server:" + maxMemoryAvailable);
        try
        {    
        	 // A missing, null or nonexistent argument ends the process with exit status 0.
        	 if(args.length == 0)
	 		 {
	 			 HeadwayLogger.info(" Please specify an argument.");
	 			 System.exit(0);
	 		 }
	    
            if(args[0] == null)
            {
                HeadwayLogger.info(" Please specify an argument.");
                System.exit(0);
            }
            HeadwayLogger.info(" First argument is: " + args[0]);
            
	    	 File file = new File(args[0]);
	    	 if(!file.exists())
	    	 {
	    		 HeadwayLogger.info(" Please specify an existing file as an argument.");
	    		 System.exit(0);
	    	 }
            // The s101.war.path system property takes precedence; java.library.path is used only
            // when it is unset.
            String localDir = System.getProperty("s101.war.path");
            if(localDir == null)
            {
                localDir = System.getProperty("java.library.path");
            }
            HeadwayLogger.info(" Local dir is: " + localDir);

            S101Server appsServer = null;
            
            appsServer = new S101Server(S101Server.DEFAULT_PORT, localDir);

            // Commands arriving at the plugin server go to a new ViewerCommandHandler.
            JettyPluginServerStarter pluginServerStarter = new JettyPluginServerStarter(
                    JettyPluginServerStarter.DEFAULT_PORT,
                    new PluginWebSocketServlet( new ViewerCommandHandler() )
            );

            // The bridge targets the application server's own default port at the /s101/api path.
            WsClientBridge wsClientBridge = new WsClientBridge( "ws://localhost:" + S101Server.DEFAULT_PORT + "/s101/api", 1000*1000*1000 );

            ServerResponseListener responseLogger = new ServerResponseListener(wsClientBridge);

            HeadwayLogger.info("REFRESH BROWSER NOW (http://localhost:57777/d3-lsm-view/) ... you've 5 seconds to \"attach\"!");

            // The pause gives a browser time to attach, as the log line asks, before the parse
            // begins.
            Thread.sleep(5*1000);

            ClientHelper specClient = LanguagePackLocator.getLanguagePack().createHelper(args);
            specClient.setAssociate("file:/Users/sample/projects/structure101-repository/findbugs");
            String rebuildType = "full";
            boolean logInfo = true;
            boolean forceBuild = true;
            // The parse runs with the "full" rebuild type, forced, with info logging.
            wsClientBridge.parse(specClient, rebuildType, forceBuild, logInfo, true, false);

            HeadwayLogger.info( " Hit \"s\" and return to stop.");
            BufferedReader r0 = new BufferedReader( new InputStreamReader(System.in));
            // Any line ends the wait; its text is not checked.
            r0.readLine();

            appsServer.stop();

            pluginServerStarter.stop();
            HeadwayLogger.info( " S101 Standalone has stopped.");

        }
        catch(Throwable e)
        {
            HeadwayLogger.info(" Exception: " + e.getMessage());
            e.printStackTrace();
        }
        
    }

}
