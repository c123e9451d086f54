/*
 * Reads conf/wrapper.conf from a home folder, takes the port, host and numbered project contexts
 * from it, optionally prepares HTTPS with basic authentication, then runs one Jetty server that
 * gives each context its own web app plus a root redirect. The constructor does all reading and
 * validation; start builds connectors and handlers from the state it leaves. The Jetty server is
 * held in a static field, so start can run only once per JVM and the static stop can reach it.
 * main looks for the home folder in the working directory, its parent and then its grandparent.
 */
package com.miretra.assemblies.server;

import com.miretra.assemblies.seaview.S101DataServlet;
import com.miretra.assemblies.seaview.S101TrackerServlet;
import com.miretra.assemblies.seaview.S101UploadServlet;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;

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

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

public class S101Server
{
  private final File configFile;
  private final File webappDir;

  private final int port;
  private final int securePort;
  private final String host;
  /**
   * Holds ContextConfig entries in the order they were numbered in the file, so index 0 is context
   * 1; the root redirect and the empty-config check both use index 0.
   */
  private final List contexts = new ArrayList();


  /**
   * Static, so a second S101Server instance calling start sees the first one's server and throws.
   */
  private static Server server;

  /**
   * Stays null when no HTTPS settings could be prepared; the HTTPS connector in start is built
   * from it.
   */
  private SslContextFactory sslContextFactory = null;
  private HttpConfiguration httpConfig = null;

  private LoginService loginService;

  private Constraint constraint;

  /**
   * Starts true and is cleared when either key password is missing, when the security setup
   * throws, or when the HTTPS connector cannot be built; start checks it to decide on the second
   * connector and the security wrapper.
   */
  private boolean httpsEnabled = true;

  /**
   * Default constructor
   *
   * @param homeFolder instance 101 folder
   * @param webappdir optional webapp directory, defaults to "webapp" below the home folder
   */
  public S101Server(final File homeFolder, final String webappdir) throws IOException
  {
    HeadwayLogger.initialize();
    HeadwayLogger.info("[" + Branding.getBrand().getAppName() + " Server] Trying home directory: " + homeFolder);

    // A missing file raises FileNotFoundException, which is the exception main catches to retry
    // one folder higher.
    this.configFile = new File(homeFolder, "conf/wrapper.conf");
    if (configFile.exists() == false)
      throw new FileNotFoundException(configFile.getAbsolutePath());

    // A null webappdir means the "webapp" folder under the home folder; either way the folder must
    // exist.
    this.webappDir = (webappdir != null ? new File(webappdir) : new File(homeFolder, "webapp"));
    if (webappDir.exists() == false)
      throw new FileNotFoundException(webappDir.getAbsolutePath());

    // read config file
    Properties cp = new Properties();
    FileInputStream fis = new FileInputStream(configFile);
    cp.load(fis);
    fis.close();

    // grab basic settings
    this.port = requireIntProperty(cp, Branding.getBrand().getAbbrevName() + ".port");
    
    // HTTPS always listens one port above HTTP, e.g. port 8080 gives a secure port of 8081.
    this.securePort = this.port + 1;
    this.host = requireProperty(cp, Branding.getBrand().getAbbrevName() + ".host");

    // grab context settings

    Set aliases = new HashSet();
    // Context numbers start at 1 and the scan stops at the first number with none of its four keys
    // set, so with contexts 1, 2 and 4 defined, context 4 is never read.
    int i = 1;
    while (true)
    {
      ContextConfig cc = new ContextConfig(cp, i);

      if (cc.isConfigured() == false)
        break;

      // validate(true) requires an alias, a language pack and an existing repository directory
      // containing repository.xml.
      String err = cc.validate(true);
      if (err == null)
      {
        // Aliases become URL paths, so a repeated alias is rejected with an exception rather than
        // skipped.
        if (aliases.contains(cc.getAlias()))
          throw new IllegalStateException("Conflict on alias '" + cc.getAlias() + "'. Context names must be distinct!");

        aliases.add(cc.getAlias());
        this.contexts.add(cc);
      }
      else
      {
        // An invalid context ends the process with status 1 instead of throwing, so main's folder
        // fallback does not run for it.
        HeadwayLogger.severe("[" + Branding.getBrand().getAppName() + " Server] Configuration error: " + err);
        System.exit(1);
      }

      i++;
    }

    // make sure there's at least one
    this.getFirstContext();

    // Runs after all contexts are validated; a failure inside only downgrades the server to plain
    // HTTP.
    configureSecurity(homeFolder, cp);
  }

  /**
   * The HttpConfiguration is built before the try so start always has one for the plain connector.
   * The key store path comes from key.store, with key.store.type applied only when non-empty; both
   * passwords are required. The login realm comes from realm.name and realm.file, and roles from a
   * ";"-separated list, e.g. "user;admin;guest" gives three roles, with user and admin as the
   * default.
   */
  private void configureSecurity(final File homeFolder, final Properties cp)
  {
    this.httpConfig = new HttpConfiguration();
    // Records the secure port and scheme in the configuration shared by both connectors.
    this.httpConfig.setSecurePort(securePort);
    this.httpConfig.setSecureScheme("https");
    this.httpConfig.addCustomizer(new SecureRequestCustomizer());

    try
    {
      if (cp == null)
      {
        return;
      }

      String keyStore = cp.getProperty("key.store");
      sslContextFactory = new SslContextFactory();
      sslContextFactory.setKeyStorePath(keyStore);
      String keyStoreType = cp.getProperty("key.store.type");
      if (keyStoreType != null && keyStoreType.length() > 0)
      {
        sslContextFactory.setKeyStoreType(keyStoreType);
      }
      String keyStorePassword = cp.getProperty("key.store.password");
      String keyManagerPassword = cp.getProperty("key.manager.password");
      // Without both passwords the method returns before loginService and constraint are set, so
      // start adds no login constraints.
      if (keyStorePassword == null || keyManagerPassword == null)
      {
        HeadwayLogger.warning("Cannot configure secure server, keystore password and keymanager password cannot be null.");
        sslContextFactory = null;
        httpsEnabled = false;
        return;
      }

      sslContextFactory.setKeyStorePassword(keyStorePassword);
      sslContextFactory.setKeyManagerPassword(keyManagerPassword);

      // HashLoginService takes its users from the file named by realm.file under the realm named
      // by realm.name.
      this.loginService = new HashLoginService(cp.getProperty("realm.name"), cp.getProperty("realm.file"));

      constraint = new Constraint();
      constraint.setName("auth");
      constraint.setAuthenticate(true);



      String roles = cp.getProperty("roles");

      // A role list ending in ";" adds no empty entry, because String.split drops trailing empty
      // strings.
      if (roles != null)
        constraint.setRoles(roles.split(";"));
      else
        constraint.setRoles(new String[]{"user", "admin"});

    } catch (Exception e)
    {
      // Any exception in the setup falls back to plain HTTP by clearing the factory and the HTTPS
      // flag.
      HeadwayLogger.warning("Reverting to simple web server.");
      sslContextFactory = null;
      httpsEnabled = false;
    }

  }


  /**
   * The value is returned as read, without trimming; only a missing key fails, so an empty value
   * passes.
   */
  private String requireProperty(Properties cp, String key)
  {

    String val = cp.getProperty(key);

    if (val == null)
      throw new IllegalStateException("Mandatory configuration property '" + key + "' not set!");

    return val;
  }

  /**
   * The value must parse with Integer.parseInt as is, e.g. "8080" gives 8080 while " 8080" or
   * "80a" throws IllegalStateException naming the value and key.
   */
  private int requireIntProperty(Properties cp, String key)
  {

    String val = requireProperty(cp, key);

    try
    {
      return Integer.parseInt(val);
    } catch (Exception e)
    {
      throw new IllegalStateException("Illegal configuration value '" + val + "' for property '" + key + "' (must be an int)");
    }
  }

  /**
   * Starts the server
   */
  public void start() throws Exception
  {
    // Guards against a second start, because the static server field is shared by all instances.
    if (server != null)
      throw new IllegalStateException("Server is already running!");

    server = new Server();

    HandlerCollection handlers = new HandlerCollection();

    ServerConnector httpsConnector = null;
    // The HTTPS connector is built first, and any failure in building it turns HTTPS off for the
    // rest of start.
    try
    {
      httpsConnector = new ServerConnector(server, sslContextFactory, new HttpConnectionFactory(httpConfig));
      httpsConnector.setPort(securePort);
      httpsConnector.setHost(host);

    } catch (Exception e)
    {
      // no https connector
      httpsConnector = null;
      httpsEnabled = false;
    }

    // The plain HTTP connector is always created and always listed first.
    ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(httpConfig));
    connector.setPort(port);
    connector.setHost(host);

    List connectors = new ArrayList();
    connectors.add(connector);
    if (httpsEnabled)
    {
      connectors.add(httpsConnector);
    }

    server.setConnectors((Connector[]) connectors.toArray(new Connector[]{}));


    // Each context gets a WebAppContext at "/alias", all loading the same webapp directory. Its
    // repository, language-pack and publish-key values are set as attributes under the prefix
    // without the context number, so every web app reads its own values under the same names.
    Iterator it = this.contexts.iterator();

    List constraintMappings = new ArrayList();

    while (it.hasNext())
    {
      ContextConfig cc = (ContextConfig) it.next();

      WebAppContext cntxt = new WebAppContext();
      cntxt.setContextPath("/" + cc.getAlias());
      cntxt.setWar(webappDir.getAbsolutePath());
      cntxt.setAttribute(ContextConfig.CONTEXT_PREFIX + "." +  "repository", cc.getRepository());
      cntxt.setAttribute(ContextConfig.CONTEXT_PREFIX + "." +  "language-pack", cc.getLanguagePack());
      cntxt.setAttribute(ContextConfig.CONTEXT_PREFIX + "." +  "publish-key", cc.getPublishKey());
      // Each context serves data, upload and tracker requests through these three servlets.
      cntxt.addServlet(S101DataServlet.class, "/data/*");
      cntxt.addServlet(S101UploadServlet.class, "/upload/*");
      cntxt.addServlet(S101TrackerServlet.class, "/tracker/*");

      handlers.addHandler(cntxt);

      if ((constraint != null) && httpsEnabled)
      {
        ConstraintMapping cm = new ConstraintMapping();
        cm.setPathSpec("/" + cc.getAlias() + "/tracker/*");
        cm.setConstraint(constraint);
        constraintMappings.add(cm);

      }
    }

    // Added after all contexts, so the collection reaches it last, and it redirects only requests
    // that no context marked as handled.
    handlers.addHandler(new ContextRedirectHandler(this));

    // With HTTPS on, a ConstraintSecurityHandler wraps the whole handler collection and the login
    // service is added as a server bean; otherwise the collection is the top handler.
    if (httpsEnabled)
    {

      server.addBean(loginService);

      ConstraintSecurityHandler security = new ConstraintSecurityHandler();

      server.setHandler(security);

      security.setConstraintMappings(constraintMappings);
      security.setAuthenticator(new BasicAuthenticator());
      security.setLoginService(loginService);
      security.setHandler(handlers);

    }
    else
    {
      server.setHandler(handlers);
    }

    // Start the server
    server.start();
  }

  /**
   * Stops the server
   */
  public static void stop() throws Exception
  {
    // Stops the server only if one was started, then always ends the JVM with status 0.
    if (server != null)
      server.stop();

    System.exit(0);
  }

  /**
   * Gets the number of available project contexts
   *
   * @return the number
   */
  public int getNumContexts()
  {
    return this.contexts.size();
  }

  /**
   * Gets the context config for the given context number
   *
   * @param c the context number (from 0 .. n-1)
   */
  public ContextConfig getContextAt(final int c)
  {
    // Index is zero-based; an index outside the list makes ArrayList throw
    // IndexOutOfBoundsException.
    return (ContextConfig) this.contexts.get(c);
  }

  /**
   * Turns any lookup failure into IllegalStateException; the constructor calls it to reject a file
   * that defines no context.
   */
  public ContextConfig getFirstContext()
  {
    try
    {
      return getContextAt(0);
    } catch (Exception e)
    {
      throw new IllegalStateException("First context not available");
    }
  }

  /**
   * Server entry point
   *
   * @param args command-line args
   * @throws Exception on IO or server errors
   */
  public static void main(String[] args) throws Exception
  {
    HeadwayLogger.initialize();

        /* search order:
           1) Search in current working dir
           2) Search in immediate parent dir
           3) Search second level up dir
           4) Finally, fail if the config-file cannot be found
        */
    S101Server s = null;
    File workingDir = new File(System.getProperty("user.dir"));

    // read the optional war 'path'
    String warDirPath = null;
    // The loop ends one before the last argument so the value after "-war" always exists; a
    // trailing "-war" is ignored, and with several "-war" flags the last one wins.
    for (int i = 0; i < args.length - 1; i++)
    {
      if ("-war".equals(args[i]))
      {
        warDirPath = args[i + 1];
      }
    }

    // Only FileNotFoundException moves the search one folder up; any other exception from the
    // constructor ends main.
    try
    {
      s = new S101Server(workingDir, warDirPath);
    } catch (FileNotFoundException e1)
    {
      try
      {
        s = new S101Server(workingDir.getParentFile(), warDirPath);
      } catch (FileNotFoundException e2)
      {
        try
        {
          s = new S101Server(workingDir.getParentFile().getParentFile(), warDirPath);
        } catch (FileNotFoundException e3)
        {
          HeadwayLogger.severe("Unable to locate server configuration file conf/wrapper.conf and/or webapp");
          throw e3;
        }
      }
    }

    // Reached only when one of the three folders yielded a configured server.
    s.start();
  }


}
