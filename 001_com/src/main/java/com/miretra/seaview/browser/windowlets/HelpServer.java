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
 * This class hosts the Server for serving the help pages. This class always runs in 127.0.0.1 address. A dynamic port will be used at runtime. The help pages will be loaded from the given base URL.
 * 
 */
public class HelpServer {

  /**
   * <p>
   * Construct the Help server
   * </p>
   * 
   */

  private HelpServer(URL baseUrl) {
    this.baseUrl = baseUrl;
  }

  public static HelpServer getInstance(URL baseUrl) {
    // Only the first call's baseUrl is used; later calls return the existing instance whatever URL
    // they pass, and start is not called again.
    if (instance == null) {
      instance = new HelpServer(baseUrl);
      instance.start();
    }
    return instance;

  }

  /**
   * <p>
   * starts the server
   * </p>
   * 
   */
  protected boolean start() {
    if (server != null) {
      return true;
    }
    if (baseUrl == null) {
      return false;
    }
    try {
      server = new Server();

      ServerConnector server_connector = new ServerConnector(server);

      server_connector.setHost("127.0.0.1");

      // Port 0 asks the system for a free port on the loopback address; the port is read and the
      // socket closed so Jetty can bind that port.
      ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName(null));
      int available_port = s.getLocalPort();
      s.close();

      server_connector.setPort(available_port);
      server.addConnector(server_connector);

      ResourceHandler resource_handler = new ResourceHandler();
      resource_handler.setWelcomeFiles(new String[]{"Default.htm"});

      resource_handler.setBaseResource(new FileResource(baseUrl));
      HeadwayLogger.info("Base Resource = " + baseUrl.getFile());

      ContextHandler context = new ContextHandler();
      context.setDisplayName(Branding.getBrand().getAppName() + " help");
      context.setContextPath(contextPath);
      context.setHandler(resource_handler);

      DefaultHandler def = new DefaultHandler();
      def.setServeIcon(false);
      HandlerList hl = new HandlerList();

      // Requests outside /help fall through to the DefaultHandler, which has favicon serving
      // switched off.
      hl.setHandlers(new Handler[]{context, def});
      server.setHandler(hl);

      server.start();
      // This is set only after server.start succeeds, so a null address marks a server that did
      // not start.
      address = server_connector.getHost() + ":" + server_connector.getPort();
      return true;
    } catch (IOException ie) {
      ie.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public String getBaseAddress() {
    return "http://" + address + contextPath;
  }

  /**
   * Returns null if the server did not start or the base address does not parse as a URI.
   */
  public URI getHelpUri() {
    URI uri = null;
    if (address == null) {
      return null;
    }
    try {
      uri = new URI(getBaseAddress());
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }

    return uri;

  }

  public URI getContextUri(String contextId) {
    URI uri = null;
    if (address == null) {
      return null;
    }
    try {
      uri = new URI(getBaseAddress() + "/#cshid=" + contextId.replace('-', '_'));
    } catch (URISyntaxException e) {
    }
    return uri;
  }

  private final URL baseUrl;

  private String address;

  private final String contextPath = "/help";

  private static HelpServer instance;

  Server server;

}
