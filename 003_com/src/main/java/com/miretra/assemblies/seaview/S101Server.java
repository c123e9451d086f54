/*
 * Starts an embedded Jetty server that serves one web application context per configured project
 * from a shared war directory. The constructor reads conf/wrapper.conf under a home directory for
 * the port, host and numbered project entries, and fails unless at least one valid project is
 * found. start then builds a context at /alias for each project, passing its repository, language
 * pack and publish key as context attributes. It also adds a handler that redirects unhandled
 * requests to the first project's tracker home page. main looks for the configuration in the
 * working directory and then in its parent.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Request;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.ContextHandler;
import org.mortbay.jetty.handler.HandlerCollection;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppContext;

public class S101Server {
  
  private final File configFile;

  private final File warDir;
  
  private final int port;
  
  private final String host;

  /**
   * ProjectConfig entries in the order of their numbers in the configuration.
   */
  private final List contexts;

  /**
   * Null until start is called; start refuses to run twice on one instance.
   */
  private Server server;

  public S101Server(File home, String warDirOverride) throws Exception {
    
    this.contexts = new ArrayList();
    
    System.out.println("[" + Branding.getBrand().getAppName() + " Server] Trying home directory: " + home);
    
    configFile = new File(home, "conf/wrapper.conf");
    if (!configFile.exists()) {
      throw new FileNotFoundException(configFile.getAbsolutePath());
    }

    warDir = warDirOverride!=null ? new File(warDirOverride) : new File(home, "webapp");
    if (!warDir.exists()) {
      throw new FileNotFoundException(warDir.getAbsolutePath());
    }
    
    //  load the config file
    Properties p = new Properties();
    FileInputStream in = new FileInputStream(configFile);
    p.load(in);
    in.close();
    
    // Both keys are the brand's abbreviated name followed by .port or .host; a missing key or a
    // non-integer port throws IllegalStateException.
    port = getRequiredIntProperty(p, Branding.getBrand().getAbbrevName() + ".port");
    host = getRequiredProperty(p, Branding.getBrand().getAbbrevName() + ".host");
    
    //  build the contexts
  	Set done = new HashSet();
  	// Entries are numbered from 1, and reading stops at the first number with nothing set, so with
  	// entries 1, 2 and 4 only the first two are read.
  	int i = 1;
  	while (true) {
  		
  		//	get the config or exit if none
  		ProjectConfig config = new ProjectConfig(p, i);
  		if (!config.isAnySet())
  			break;
  		
  		String problem = config.validate(true);
  		if (problem==null) {
  			
  			//	no problem so add the context to the list
  			if (done.contains(config.getAlias()))
  				throw new IllegalStateException("Conflict on alias '" + config.getAlias() + "'. Context names must be distinct!");
  			
  			//	add the context config
  			done.add(config.getAlias());
  			contexts.add(config);
  			
  		} else {
  			
  			//	problem?
  			System.err.println("[" + Branding.getBrand().getAppName() + " Server] Configuration error: " + problem);
  			// An invalid entry ends the process with exit code 1 after printing the problem, while
  			// a duplicate alias throws instead.
  			System.exit(1);
  			
  		}
  		
  		i++;
  	}
  	
  	//	must have at least 1 context
  	getFirstContext();
    
  }

	/**
	 * @param p
	 * @param string
	 * @return int
	 */
	private int getRequiredIntProperty(Properties p, String string) {
		String s = getRequiredProperty(p, string);
		try {
			
			return Integer.parseInt(s);
			
		} catch (Exception x) {
			throw new IllegalStateException("Illegal configuration value '" + s + "' for property '" + string +"' (must be an int)");
		}
	}

	/**
	 * @param p
	 * @param string
	 * @return String
	 */
	private String getRequiredProperty(Properties p, String string) {
		String s = p.getProperty(string);
		if (s==null)
			throw new IllegalStateException("Mandatory configuration property '" + string + "' not set!");
		return s;
	}

  public void start() throws Exception {
    if(server != null) {
      throw new IllegalStateException("Server is already running!");
    }

	  server = new Server();

    //	create one handler for the root to redirect to the context and then add a
    //	context for each individual project.
    HandlerCollection root = new HandlerCollection();
    server.setHandler(root);
    
    //  setup a connector
    SelectChannelConnector connector;
    connector = new SelectChannelConnector();
    connector.setPort(port);
    connector.setHost(host);
    server.addConnector(connector);

    for (Iterator it = contexts.iterator(); it.hasNext();) {
	    ProjectConfig config = (ProjectConfig) it.next();
	    WebAppContext ctxtHandler = new WebAppContext();
	    ctxtHandler.setContextPath("/" + config.getAlias());
	    ctxtHandler.setWar(warDir.getAbsolutePath());
	    
	    ctxtHandler.setAttribute(ProjectConfig.contextPrefix + "." + "repository", 
	    		config.getRepository());
	    
	    ctxtHandler.setAttribute(ProjectConfig.contextPrefix + "." + "language-pack", 
	    		config.getLanguagePack());
	    
	    ctxtHandler.setAttribute(ProjectConfig.contextPrefix + "." + "publish-key", 
	    		config.getPublishKey());
	    ctxtHandler.addServlet(S101DataServlet.class, "/data/*");
	    ctxtHandler.addServlet(S101UploadServlet.class, "/upload/*");
	    ctxtHandler.addServlet(S101TrackerServlet.class, "/tracker/*");

	    root.addHandler(ctxtHandler);
    }

    // Added after the project contexts; a HandlerCollection passes each request to all its
    // handlers, so the redirect handler checks whether a context already handled the request
    // before redirecting.
    root.addHandler(new RootRedirectHandler());

	  server.start();
  }
  
  public void stop() throws Exception {
    if(server != null) {
      server.stop();
    }
    // The JVM exits with 0 even when start was never called.
    System.exit(0);
  }

	/**
	 * @return Returns the number of contexts.
	 */
	public int getNumContexts() {
		return contexts.size();
	}

	/**
	 * @return Returns the context at the given index.
	 */
	public ProjectConfig getContextAt(int i) {
		return (ProjectConfig)contexts.get(i);
	}
	
	/**
	 * Returns the first context
	 * 
	 * @return ProjectConfig
	 */
	public ProjectConfig getFirstContext() {
		try {
			
			return getContextAt(0);
			
		} catch (Exception x) {
			throw new IllegalStateException("First context not available");
		}
	}
  
  public static void main(String args[]) throws Exception {

    File home = new File(System.getProperty("user.dir"));
    String warDir = null;
    // The loop stops one short of the end so -war always has a following value; a trailing -war is
    // ignored and a later -war overrides an earlier one.
    for(int i = 0; i < args.length - 1; i++) {
      if("-war".equals(args[i])) {
        warDir = args[i + 1];
      }
    }

    S101Server server;
    try {
      server = new S101Server(home, warDir);
    } catch(FileNotFoundException e) {
      //  try the parent
      try {
        // A FileNotFoundException for either the config file or the war directory triggers one
        // retry from the parent of the working directory.
        server = new S101Server(home.getParentFile(), warDir);
      } catch(FileNotFoundException e2) {
        System.err.println("Unable to locate server configuration file conf/wrapper.conf and/or webapp");
        throw e2;
      }
    }
    
    server.start();
  }

	/**
	 * Redirects to the first available context.
	 * 
	 */
	private class RootRedirectHandler extends ContextHandler {
    
    RootRedirectHandler() {
      super.setContextPath("/");
    }

		public void handle(String target, 
				HttpServletRequest request, HttpServletResponse response,
				int dispatch) throws IOException, ServletException {
			
			Request r = (Request)request;
			if (!r.isHandled()) {
				
				//	redirect
				ProjectConfig config = getFirstContext();
				// For a first alias of core, the browser is sent to /core/tracker/home.html.
				response.sendRedirect("/" + config.getAlias() + "/tracker/home.html");
				
				//	set handled
				r.setHandled(true);
			}
		}
    
	}
  
}
