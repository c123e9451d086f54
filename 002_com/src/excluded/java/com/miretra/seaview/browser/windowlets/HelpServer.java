package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.resource.FileResource;

/**
 * The default Jetty HTTP server implementation is used to serve the embedded help.
 * 
 */
public class HelpServer {

  /** 
   * Jetty Server
   */
  Server server;

  /** HTTP server's base url. */
  private final URL baseUrl;

  /** The network address of the HTTP service. */
  private String address;
  
  /** The path of the help folder. */
  private final String contextPath = "/help";

  /** The singleton instance of the server, only one for the current application */
  private static HelpServer instance;

  /**
   * Sole constructor, invoked by {@link #getInstance(URL)}.
   */
  private HelpServer(URL base) {
    // A null base makes start return false, and no server runs.
    baseUrl = base;
  }
  
  /**
   * Get an instance of a help server.
   * 
   * @param base the base resource URL.
   * 
   * @return the instance of the help server.
   */
  public static HelpServer getInstance(URL base) {
    // Not synchronized; calling this from two threads at once can start two servers.
    if (instance == null) {
      instance = new HelpServer(base);
      instance.start();
    }
    return instance;
  }

  /**
   * Start the embedded Jetty web server.
   * 
   * @return <tt>true</tt> if the server was started, else <tt>false</tt>.
   */
  protected boolean start() {

    // Check whether we already have the server running.
    if (server != null)
      return true;

    // Nothing can be served without a base URL.
    if (baseUrl == null) {
      return false;
    }

    try {
      // Start the embedded Jetty web server.

      server = new Server();
      ServerConnector connector = new ServerConnector(server);
      // Binds only to the loopback address, so help is reachable only from this machine.
      connector.setHost("127.0.0.1"); //set localhost IP address
      
      // Get a free port.
      ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName(null));
      // Port 0 asks the OS for a free port; the socket is closed so Jetty can bind it, which
      // leaves a short window where another process could take the port.
      int freePort = socket.getLocalPort();
      // Release the socket so we can use it.
      socket.close();
      
      connector.setPort(freePort);
      server.addConnector(connector);

      // Create a resource handler that serves files from the base URL.
      ResourceHandler resource_handler = new ResourceHandler();
      resource_handler.setWelcomeFiles(new String[] { "Default.htm" });
      // Files come from the base URL; a request for the folder serves Default.htm.
      resource_handler.setBaseResource(new FileResource(baseUrl));
      HeadwayLogger.info("Base Resource = " + baseUrl.getFile());

      // Create a context handler for the help resource.
      ContextHandler context = new ContextHandler();
      context.setDisplayName(Branding.getBrand().getAppName() + " help");

      context.setContextPath(contextPath);

      context.setHandler(resource_handler);

      // Create the default handler.
      DefaultHandler default_handler = new DefaultHandler();
      // Requests outside /help go to the default handler, which does not serve an icon.
      default_handler.setServeIcon(false);

      // Add the handlers to a handler collection.
      HandlerList handlers = new HandlerList();
      handlers.setHandlers(new Handler[] { context, default_handler });

      // Add the handler collection to the server.
      server.setHandler(handlers);

      // Start the server.
      server.start();

      // Connector address and port.
      address = connector.getHost() + ":" + connector.getPort();

      // Success
      return true;
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Failed.
    return false;
  }

  /**
   * Returns the base URL of the help context on the server.
   * @return the base URL, without a trailing slash
   */
  public String getBaseUrl() {

    return "http://" + this.address + contextPath;
  }

  /**
   * @return the URL as a URI, or null if  URL value is malformed. 
   */
  public URI getUri() {
    URI uri = null;
    if (address == null) {
      return null;
    }
    try {
      uri = new URI(getBaseUrl());
    }
    catch (URISyntaxException e) {
      e.printStackTrace();
    }
    return uri;
  }

  /**
   * 
   * @param id the topic ID of the Help context item, such as "unique-topic-id-123"
   * @return the URI of the topic, or null if it is malformed
   */
  public URI getUriForTopic(String id) {
    URI uri = null;
    if (address == null) {
      return null;
    }
    try {
      // dashes in the topic id are replaced with underscores
      uri = new URI(getBaseUrl() + "/#cshid=" + id.replace('-', '_'));
    }
    catch (URISyntaxException e) {
    }
    return uri;
  }

}
