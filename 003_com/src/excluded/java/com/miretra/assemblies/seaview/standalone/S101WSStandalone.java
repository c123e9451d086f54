/*
 * Runs the S101 server with a plugin web-socket server beside it, and drives a full build over a
 * web-socket bridge while logging what comes back. Commands sent by the browser view reach the
 * CommandHelper inside the plugin servlet. Responses from the S101 server's /s101/api socket reach
 * ResponseListener, which turns each JSON message into a typed response and then logs it or resets
 * the views. main validates the project file, starts both servers and gives the browser five
 * seconds to attach. It then starts the parse and waits for a line on standard input before
 * stopping.
 */
package com.miretra.assemblies.seaview.standalone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.assemblies.server.websockets.bridge.IWsListener;
import com.miretra.assemblies.server.websockets.bridge.PluginWebSocketServlet;
import com.miretra.assemblies.server.websockets.bridge.WsClientBridge;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ClientHelperFactory;
import com.miretra.seaview.FileClientHelper;
import com.brivimex.api.commands.CommandFactory;
import com.brivimex.api.commands.CommandHelper;
import com.brivimex.api.commands.ICommand;
import com.brivimex.api.data.BuildResult;
import com.brivimex.api.lsmCommands.JettyPluginServerStarter;
import com.brivimex.api.lsmCommands.LsmViewFactory;
import com.brivimex.api.lsmCommands.incoming.SetButtonState;
import com.brivimex.api.lsmCommands.incoming.ShowSourceCode;
import com.brivimex.api.lsmCommands.incoming.WhichIdeInUseCommand;
import com.brivimex.api.responders.BuildResponse;
import com.brivimex.api.responders.GetBuildIssuesResponse;
import com.brivimex.api.responders.ServerResponse;
import com.brivimex.api.responders.UserMessageResponse;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

/**
 * Simple main to java-launch S101 Server together with the plugin web socket server,
 * driving a build over the web socket bridge and logging the responses that arrive.
 */
public class S101WSStandalone
{
	/**
	 * Registers itself with the bridge in its constructor, so creating one is enough to start
	 * receiving messages; the Gson instance reads each message a second time into its concrete
	 * response class.
	 */
	public static class ResponseListener implements IWsListener 
	{
		private final WsClientBridge bridge;
		private Gson gson;

		public ResponseListener( WsClientBridge bridgeInfo )
		{
			this.bridge = bridgeInfo;
			this.bridge.addWsListener(this);
			this.gson = new GsonBuilder().serializeNulls().create();
		}

		@Override
		public void dataArrived(String message)
		{
			// The log shows at most the first 30 characters; Math.min keeps substring in range for
			// short messages, so a 12-character message logs all 12.
			try
			{
				// DO NOT log the full string-msg, it can get into the many thousandS of chars!
				HeadwayLogger.info("Response arrived at IDE from server (truncated here): "+message.substring(0,Math.min(30, message.length())));

				// This call only decides the type for the instanceof chain, and each branch parses
				// the same JSON again into that type; a response of any other type is logged by
				// its prefix and nothing more.
				ServerResponse serverResponse = CommandFactory.generateResponseFromJSON(message);
				if ( serverResponse instanceof UserMessageResponse )
				{
					UserMessageResponse userMessage = this.gson.fromJson(message, UserMessageResponse.class);
					HeadwayLogger.info("Status from server: "+userMessage.getUserMessage());
				}
				else if ( serverResponse instanceof GetBuildIssuesResponse )
				{
					GetBuildIssuesResponse getBuildIssuesResp = this.gson.fromJson(message, GetBuildIssuesResponse.class);
					HeadwayLogger.info("BuildIssues return with this many issues: "+getBuildIssuesResp.getBuildIssues().getIssues().size());
				}
				else if ( serverResponse instanceof BuildResponse)
				{
					BuildResponse buildResponse = this.gson.fromJson(message, BuildResponse.class);
					// A response whose getCmdResponseFor is null is treated the same as a null
					// response and skipped.
					if ( buildResponse != null && buildResponse.getCmdResponseFor() != null)
					{
						BuildResult result = buildResponse.getBuildResult();
						// A result with no error triggers a view reset through invokeLater, so the
						// reset runs on the Swing event thread rather than on the thread calling
						// dataArrived.
						if ( result.getError() == null )
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									HeadwayLogger.info("Updating views with new server BuildResult...");
									LsmViewFactory.collapseToRootAllViews();
								}
							});
						}
						else
						{
							HeadwayLogger.info("BuildResult error arrived at IDE from server:" + result.getError());
						}
					}
					else
					{
						HeadwayLogger.info("BuildResult response arrived at IDE from server but is null. Skipping!");
					}
				}
			}
			catch (Exception e1)
			{
				// Any failure while parsing or handling one message is logged by its message text
				// only, so the exception does not leave dataArrived.
				HeadwayLogger.info(" Command/Response exception on IDE api: "+e1.getMessage());
			}
		}

		@Override
		public void dataArrived(Byte message)
		{
		}
	};


	public static void main( String[] args )
	{
		System.out.println("Total Memory Available to S101Server:"+Runtime.getRuntime().totalMemory());

		try
		{
			if ( args.length == 0 )
			{
				HeadwayLogger.info(" Please specify an argument.");
				System.exit(0);
			}
			// check arg-0 is an existing file
			String artifactFilePathInfo = args[0];
			if ( artifactFilePathInfo == null )
			{
				 HeadwayLogger.info(" Please specify an argument.");
				System.exit(0);
			}
			else
			{
				HeadwayLogger.info(" First argument is: "+artifactFilePathInfo);
			}
			String localFileArtifact = artifactFilePathInfo;
			if ( !(new File(localFileArtifact)).exists() )
			{
				HeadwayLogger.info(" Please specify an existing file as an argument.");
				System.exit(0);
			}


			// The resource base comes from s101.war.path, and from java.library.path when that
			// property is unset.
			String localDirectoryPath = System.getProperty("s101.war.path");
			// fall back to the library path
			if ( localDirectoryPath == null )
			{
				localDirectoryPath = System.getProperty("java.library.path");
			}
			HeadwayLogger.info(" Local dir is: "+localDirectoryPath);
			
			// The bridge URL and the browser URL below both rely on this server listening on
			// DEFAULT_PORT, 57777.
			S101Server s101Server = new S101Server( S101Server.DEFAULT_PORT, localDirectoryPath );

			// plugin server that receives the commands emitted by the view
			JettyPluginServerStarter launched = new JettyPluginServerStarter(
					JettyPluginServerStarter.DEFAULT_PORT,
					new PluginWebSocketServlet(new CommandHelper() {
						// Called with each command the plugin servlet receives. It branches on the
						// command's class, and a command of any other class is only logged.
						public void execute( ICommand command )
						{
							HeadwayLogger.info("Command rxd from viewer: "+command);
							if ( command instanceof ShowSourceCode )
							{
								ShowSourceCode showSourceCode = (ShowSourceCode)command;
								HeadwayLogger.info("Show Source processing.");
							}
							else
							if ( command instanceof WhichIdeInUseCommand )
							{
								// handshake from the view: answer with the IDE in use and set up the view
								LsmViewFactory.sendWhichIdeInUseResponse("idea");								
								
								LsmViewFactory.sendUserMessage("To show the Structure Map click the Full Refresh button above (when your build is completed).");
									
						        // Passes the string forms of three AWT colours to the view.
						        LsmViewFactory.setBackgroundColor(Color.white.toString(), Color.red.toString(), Color.black.toString());
						        
						        HeadwayLogger.info("Viewer is ready.");
							}
							else
							if ( command instanceof SetButtonState )
							{
								SetButtonState setButtonState = (SetButtonState)command;
								// The switch on the button name is case-sensitive, and unknown
								// names fall to the empty default; Boolean.parseBoolean yields
								// true only for "true" in any letter case, and false for null or
								// anything else.
								switch ( setButtonState.getButtonName() )
								{
									case "showSize":
										boolean showSize = Boolean.parseBoolean(setButtonState.getIsSelected());
										break;
									case "showElided":
										boolean showElided = Boolean.parseBoolean(setButtonState.getIsSelected());
										break;
									case "showPackage":
										boolean showPackage = Boolean.parseBoolean(setButtonState.getIsSelected());
										break;
									default:
								}
							}
						}
					}));

			// WsClientBridge captures the server message arrivals
			WsClientBridge bridge = new WsClientBridge("ws://localhost:"+S101Server.DEFAULT_PORT+"/s101/api",1000000000);
			// setup listener on the response
			new ResponseListener(bridge);

			// The 5000 ms sleep below is the only window for the page to connect before the parse
			// starts; nothing checks that it did.
			HeadwayLogger.info("REFRESH BROWSER NOW (http://localhost:57777/d3-lsm-view/) ... you've 5 seconds to \"attach\"!");
			
			// give the browser time to attach
			Thread.sleep(5000);
			
			ClientHelper helper = ClientHelperFactory.getInstance().createHelper(args);
			
			// Only file-backed helpers get their repository and project replaced; other helpers
			// keep what createHelper set from the arguments.
			if ( helper instanceof FileClientHelper )
			{				
				// point file-backed projects at a fixed repository and project
				helper.setRepository("file:/Users/devuser/projects/structure101-repository/findbugs");
				helper.setProject("findbugs");
			}

			// Starts a full parse over the bridge; the responses it produces arrive at the
			// ResponseListener registered above.
			bridge.parse(helper, "full", true, true, true, false, false);

			HeadwayLogger.info(" Hit \"s\" and return to stop.");
			// run till user hits a return
			String readLine = new BufferedReader(new InputStreamReader(System.in)).readLine();



			// shutdown server -- 
			s101Server.stop();
			launched.stop(); 
			HeadwayLogger.info(" S101 Standalone has stopped.");			
		}
		catch (Throwable e1)
		{
			// Catches Throwable, so Errors raised while starting the servers or the build are also
			// logged with their stack trace instead of propagating out of main.
			HeadwayLogger.info(" Exception: "+e1.getMessage());
			e1.printStackTrace();
		}
	}
}
