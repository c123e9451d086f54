/*
 * Wraps a Jetty-based ServerEngine behind the ControllableServer interface, so callers can ask for
 * its port and stop it. Both constructors hand the BuildService singleton and a responder created
 * for this server to the engine; the one-argument form uses DEFAULT_PORT. main can first run a
 * blocking full build of a project file. It then takes the resource path and port from system
 * properties, creates the server and blocks until Jetty stops.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.CommandLineException;
import com.brivimex.api.ControllableServer;
import com.brivimex.api.commands.BuildCommand;
import com.brivimex.api.data.BuildResult;
import com.brivimex.api.responders.IResponse;
import com.brivimex.api.responders.ResponderFactory;
import com.brivimex.api.service.BuildService;

import java.io.File;
import java.util.HashMap;

/**
 * Controllable S101Server.
 * 
 * call stop() to shut down
 */
public class S101Server implements ControllableServer {

  /**
   * Public and not final, so any code can change it before a server is built; the one-argument
   * constructor and the web-socket launcher both read it.
   */
  public static int DEFAULT_PORT = 57777;
  
  /** Jetty-based server engine */
  public final ServerEngine server;
  
  /** Create Server running on the default server port */
  public S101Server(String resourceBase) throws CommandLineException {
	  
	  this(DEFAULT_PORT,resourceBase);
  }
  
  public S101Server(int portNo, String resourceBase) throws CommandLineException {
    
	BuildService buildService = BuildService.getInstance();
	HeadwayLogger.info("=> Creating S101Server on given port "+portNo);
	
    server = new ServerEngine(this,portNo,resourceBase, buildService, ResponderFactory.create(this));
  }

  public boolean isStopped() {
    // A server that is still stopping counts as stopped, so stop() does not call the engine's stop
    // a second time during shutdown.
    return (server.jettyServer.isStopping() || server.jettyServer.isStopped());
  }

  @Override
  public void stop() {
    // stop the engine if still running, then exit
    if (!isStopped())
      server.stop();
    HeadwayLogger.info("Bye bye ");
    // Runs whether or not the engine was already stopped, so every call to stop() ends the whole
    // JVM with status 0.
    System.exit(0);
  }

  @Override
  public int getPort() {
    return server.getPort();
  }

  public static void main(String[] argv) {
    try {
      // Set before any server or build code runs, so that AWT runs without a display.
      System.setProperty("java.awt.headless", "true");

      // build the project file given as first argument
      if (argv.length > 0) {
        File project = new File(argv[0]);
        // A nonexistent path throws here, and the catch below prints the exception, so no server
        // is started in that case.
        if (!project.exists()) {
          throw new IllegalArgumentException("Invalid project file: " + project);
        }
        BuildService service = BuildService.getInstance();
        BuildCommand command = new BuildCommand();
        command.setHspFile(project.getAbsolutePath());
        command.setParsingType("full");
        command.setClearNew(true);
        command.setApplyActions(true);

        BuildResult buildResultOperatedBy = service.execute(command, (IResponse) null);
        BuildResult buildResultForTracking = buildResultOperatedBy;
        
        // The build executes with a null responder; if it has not completed yet, the code waits on
        // its build id before the controller update below.
        if ( buildResultForTracking.isComplete() == false ) 
        {
          boolean wait = true;
          BuildService.getInstance().waitForBuild(buildResultForTracking.getBid(), wait);
        }

        BuildService.getInstance().getController().update(new HashMap());
      }
      
      // An unset value, or a value that is the literal two double-quote characters, falls back to
      // s101-lib-path.
      String pathToBaseOfResources = System.getProperty("s101-war-path");
      // an unset property may arrive as an empty quoted string
      if (pathToBaseOfResources == null || pathToBaseOfResources.equals("\"\""))
        pathToBaseOfResources = System.getProperty("s101-lib-path");

      // use the port from the system property if given
      String portCliArg = System.getProperty("s101.server.port");
      S101Server server = null;
      // Parsed in base 10, so "8080" gives port 8080; a non-numeric value throws
      // NumberFormatException, which the catch below prints, and no server is started.
      if (portCliArg != null)
        server = new S101Server( Integer.parseInt(portCliArg,10),pathToBaseOfResources );
      else
        server = new S101Server(pathToBaseOfResources);

      // Joining the Jetty server keeps the main thread alive until the server stops.
      server.server.jettyServer.join();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
