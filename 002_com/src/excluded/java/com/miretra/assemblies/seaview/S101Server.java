/*
 * Starts an embedded Jetty server that serves one web application under several context paths, one
 * for each configured set of servlet settings. The constructor finds conf/wrapper.conf and the
 * webapp directory under a home directory and reads the port and host. It loads numbered
 * ServletSettings entries until one is missing, then prepares optional TLS and Basic
 * authentication. start builds a plain connector and, when security is enabled, a TLS connector on
 * the next port. It adds a WebAppContext per alias and wraps everything in a constraint handler
 * that protects the tracker paths. main searches the current directory and up to two parents for
 * the configuration.
 */
package com.miretra.assemblies.seaview;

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
import org.eclipse.jetty.server.ConnectionFactory;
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

/**
 * S101Server is used to start the web server.
 * Implemented with org.eclipse.jetty.server.Server. 
 */
public class S101Server {
	private final File configFile; //	configuration file holding global parameters 
	private final File webappDir; // location of the .war file
	private final int port; //	server's port
	/**
	 * Always port + 1, so port 8080 gives a secure port of 8081.
	 */
	private final int securePort; //	secure server's port
	private final String host;

	/**
	 * Filled in numbering order by the constructor. Aliases are distinct, and at least one entry
	 * exists once construction succeeds.
	 */
	private final List contexts = new ArrayList(); //	holds <ServletSettings> objects, one for each context

	private Server server; //	jetty server

	private  SslContextFactory sslContextFactory = null;
	private  HttpConfiguration httpConfig=null;

	/**
	 * loginService and constraint are set by configureSecurity only when both keystore passwords
	 * are present and no exception occurs.
	 */
	private  LoginService loginService;
	private Constraint constraint;

	/**
	 * Cleared by configureSecurity or start when TLS setup fails. start then serves plain HTTP
	 * only and adds no login service.
	 */
	private boolean secureEnabled = true;

	public S101Server(File home, String warDirAlternateLocation) throws IOException {

		HeadwayLogger.info("[" + Branding.getBrand().getAppName() + " Server] Trying home directory: " + home);
		this.configFile = new File(home, "conf/wrapper.conf");

		// main retries with parent directories only on FileNotFoundException, so this exception
		// type is what drives the search.
		if (!this.configFile.exists()) {
			throw new FileNotFoundException(this.configFile.getAbsolutePath());

		}

		// The -war location, when given, replaces home/webapp and is used as-is.
		this.webappDir = warDirAlternateLocation != null ? new File(warDirAlternateLocation) : new File(home, "webapp");

		if (!this.webappDir.exists()) {
			throw new FileNotFoundException(this.webappDir.getAbsolutePath());
		}

		//	load configuration file
		Properties config = new Properties();
		FileInputStream in = new FileInputStream(this.configFile);
		config.load(in);
		in.close();

		//	load file with global values
		this.port = requireIntProperty(config, Branding.getBrand().getAbbrevName() + ".port");
		this.securePort = this.port + 1;
		this.host = requireProperty(config, Branding.getBrand().getAbbrevName() + ".host");

		//	load contexts... try to load a ServletSettings object, one for each "set of characteristic properties"
		Set aliases = new HashSet();
		// Entries are numbered from 1 and read until the first unconfigured number, so a gap ends
		// the scan. For example, entries 1, 2 and 4 yield only two contexts.
		int configNum = 1;

		while (true) {
			ServletSettings settings = new ServletSettings(config, configNum);

			if (!settings.isConfigured())
				break;

			// validate returns null when the settings are valid and an error message otherwise. An
			// error ends the JVM with status 1.
			String test = settings.validate(true);

			//the validate() method could pass OK, we still need to check the alias
			if (test == null) {
				// Aliases become context paths, so two entries with the same alias throw
				// IllegalStateException.
				if (aliases.contains(settings.getAlias()))
					throw new IllegalStateException("Conflict on alias '" + settings.getAlias() + "'. Context names must be distinct!");

				aliases.add(settings.getAlias());
				this.contexts.add(settings);

			} else {
				HeadwayLogger.severe("[" + Branding.getBrand().getAppName() + " Server] Configuration error: " + test);
				System.exit(1);
			}

			configNum++;
		}

		//	just make sure there is one context
		getFirstContext();
		// getFirstContext just above throws IllegalStateException when no context was loaded, so
		// security is only configured for a server with at least one context.
		configureSecurity(home, config);
	}

	private void configureSecurity(File home, Properties config) {
		//HTTP Configuration
		httpConfig = new HttpConfiguration();
		// Plain requests are redirected using this port and the https scheme. The customizer adds
		// TLS request details to HTTPS requests.
		httpConfig.setSecurePort(this.securePort);
		httpConfig.setSecureScheme("https");

		httpConfig.addCustomizer(new SecureRequestCustomizer());

		try {

			if (config == null) {
				return;
			}

			String keyStorePath = config.getProperty("key.store");
			sslContextFactory = new SslContextFactory();

			sslContextFactory.setKeyStorePath(keyStorePath);

			String type = config.getProperty("key.store.type");

			// An absent or empty type leaves Jetty's default keystore type in place.
			if (type != null && type.length() > 0) {
				sslContextFactory.setKeyStoreType(type);
			}

			String keyStorepass = config.getProperty("key.store.password");
			String keyManPass = config.getProperty("key.manager.password");
			// Both passwords are required. Without them TLS is dropped, and loginService and
			// constraint stay null.
			if (keyStorepass == null || keyManPass == null) {
				HeadwayLogger.warning("Cannot configure secure server, keystore password and keymanager password cannot be null.");
				sslContextFactory = null;
				secureEnabled = false;
				return;
			}
			sslContextFactory.setKeyStorePassword(keyStorepass);
			sslContextFactory.setKeyManagerPassword(keyManPass);

			//simple security login service
			this.loginService = new HashLoginService(config.getProperty("realm.name"), config.getProperty("realm.file"));

			this.constraint = new Constraint();
			this.constraint.setName("auth");
			this.constraint.setAuthenticate(true);

			// Roles are separated by semicolons, for example "user;admin" gives two roles. Without
			// the property, user and admin are allowed.
			String rolesStr = config.getProperty("roles");
			if (rolesStr != null)
				this.constraint.setRoles(rolesStr.split(";"));
			else
				this.constraint.setRoles(new String[] { "user", "admin" });

		} catch (Exception ex) {
			// Any failure while setting up TLS or the login service falls back to HTTP only.
			HeadwayLogger.warning("Reverting to simple web server.");
			sslContextFactory = null;
			secureEnabled = false;
		}

	}

	private String requireProperty(Properties c, String name) {
		String value = c.getProperty(name);

		if (value == null)
			throw new IllegalStateException("Mandatory configuration property '" + name + "' not set!");

		return value;
	}

	/**
	 * Builds on requireProperty, so a missing value and a non-integer value both surface as
	 * IllegalStateException.
	 */
	private int requireIntProperty(Properties c, String name) {
		String value = requireProperty(c, name);

		try {
			return Integer.parseInt(value);

		} catch (Exception e) {
			throw new IllegalStateException("Illegal configuration value '" + value + "'" + " for property '" + name + "'" + " (must be an int)");
		}
	}

	public void start() {
		// server is never reset, and stop exits the JVM, so start runs at most once per instance.
		if (this.server != null)
			throw new IllegalStateException("Server is already running!");

		//	create server
		this.server = new Server();

		//	create active handlers
		HandlerCollection handlers = new HandlerCollection();

		ServerConnector secureConnector;

		try {
			// If building the TLS connector throws, secure mode is turned off and only the plain
			// connector is added below.
			secureConnector = new ServerConnector(server, sslContextFactory, new ConnectionFactory[] { new HttpConnectionFactory(httpConfig) });
			secureConnector.setPort(this.securePort);
			secureConnector.setHost(this.host);
		} catch (Exception e) {
			secureConnector = null;
			secureEnabled = false;
		}

		// The plain connector is always present and shares the HttpConfiguration with the TLS
		// connector.
		ServerConnector connector = new ServerConnector(server, new ConnectionFactory[] { new HttpConnectionFactory(httpConfig) });
		connector.setPort(this.port);
		connector.setHost(this.host);

		List connectors = new ArrayList();
		connectors.add(connector);
		if (secureEnabled)
			connectors.add(secureConnector);

		this.server.setConnectors((Connector[]) connectors.toArray(new Connector[0]));

		//create handlers for all contexts
		Iterator it = this.contexts.iterator();
		ServletSettings settings;

		List constraintMappings = new ArrayList();

		while (it.hasNext()) {
			settings = (ServletSettings) it.next();
			//	the only handler is a webapp handler
			WebAppContext handler = new WebAppContext();
			//set the path
			handler.setContextPath("/" + settings.getAlias());
			//set where the .war file is located
			handler.setWar(this.webappDir.getAbsolutePath());

			//set request attributes, that can be read by one servlet or another
			handler.setAttribute(ServletSettings.CONTEXT_PREFIX + "." + "repository", settings.getRepository());
			// These attributes, together with the repository one just above, are keyed as
			// CONTEXT_PREFIX plus a dot plus a name. They carry this context's repository,
			// language pack and publish key into the webapp.
			handler.setAttribute(ServletSettings.CONTEXT_PREFIX + "." + "language-pack", settings.getLanguagePack());
			handler.setAttribute(ServletSettings.CONTEXT_PREFIX + "." + "publish-key", settings.getPublishKey());

			//add handler for this context. this will allow requests in the form "/<context>"
			handlers.addHandler(handler);

			//create a mapping to apply security constraints
			if (this.constraint != null && secureEnabled) {
				ConstraintMapping mapping = new ConstraintMapping();
				mapping.setPathSpec("/" + settings.getAlias() + "/tracker/*");
				mapping.setConstraint(this.constraint);
				constraintMappings.add(mapping);
			}

		}

		// Added after every context handler in the collection.
		RootRedirectHandler redirectHandler = new RootRedirectHandler(this);

		//add redirect handler to collection of handlers
		handlers.addHandler(redirectHandler);

		//	run the server
		if (secureEnabled) {

			// The same login service is registered as a server bean and set on the security
			// handler that checks the constraint mappings.
			this.server.addBean(this.loginService);

			//set up security handler
			ConstraintSecurityHandler security = new ConstraintSecurityHandler();
			// The security handler wraps the whole handler collection. Only paths matching a
			// mapping are challenged with Basic authentication.
			this.server.setHandler(security);
			security.setConstraintMappings(constraintMappings);

			security.setAuthenticator(new BasicAuthenticator());
			security.setLoginService(this.loginService);

			security.setHandler(handlers);
		} else {

			this.server.setHandler(handlers);

		}

		try {
			// A start failure is printed, not rethrown, so main returns normally even when the
			// server did not start.
			this.server.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (this.server != null) {

			try {
				this.server.stop();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The JVM exits with status 0 even when stopping the server fails.
		System.exit(0);
	}

	public int getNumContexts() {
		return this.contexts.size();
	}

	public ServletSettings getContextAt(int i) {
		return (ServletSettings) this.contexts.get(i);
	}

	public ServletSettings getFirstContext() {
		try {
			// An empty list turns IndexOutOfBoundsException into IllegalStateException.
			return getContextAt(0);

		} catch (Exception e) {
			throw new IllegalStateException("First context not available");
		}
	}

	/**
	 * main is the static entrypoint of the application
	 * @param argv command line parameters
	 * @throws IOException 
	 */
	public static void main(String[] argv) throws IOException {

		S101Server srv;
		final File currentDirectory = new File(System.getProperty("user.dir"));
		String warDirDifferentLocation = null;
		// The loop stops one before the end, so a -war at the last position is ignored and the one
		// found always has a value. For example, "-war /opt/app/webapp" uses that directory. A
		// later -war replaces an earlier one.
		for (int k = 0; k < argv.length - 1; k++) {
			if ("-war".equals(argv[k])) {
				warDirDifferentLocation = argv[k + 1];
			}
		}

		try {
			// Tries the current directory, then its parent, then its grandparent. Only
			// FileNotFoundException moves the search on. Other IOExceptions and configuration
			// errors propagate at once.
			srv = new S101Server(currentDirectory, warDirDifferentLocation);

		} catch (FileNotFoundException e) {
			try {
				srv = new S101Server(currentDirectory.getParentFile(), warDirDifferentLocation);

			} catch (FileNotFoundException e2) {
				try {
					srv = new S101Server(currentDirectory.getParentFile().getParentFile(), warDirDifferentLocation);

				} catch (FileNotFoundException e3) {
					HeadwayLogger.severe("Unable to locate server configuration file conf/wrapper.conf and/or webapp");
					throw e3;
				}
			}
		}

		srv.start();
	}
}
