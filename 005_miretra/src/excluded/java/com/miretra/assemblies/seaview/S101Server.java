/*
 * Runs the tracker web application in an embedded Jetty server, with one web context per
 * configured alias. The constructor reads conf/wrapper.conf from a home directory for the host,
 * port and numbered context entries, and locates the webapp directory. start then creates the
 * server and mounts every context on "/<alias>" with the same webapp but its own repository,
 * language pack and publish key attributes. A last root handler redirects requests no context
 * handled to the first context. main tries the working directory as home and falls back to its
 * parent.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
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

/**
 * Standalone server for running the tracker site in Jetty.
 */

public class S101Server {

    private final File wrapperConfig;
    private final File webappDir;

    private final int port;
    private final String host;

    /**
     * Holds ContextConfig entries in numbered order, all with distinct aliases; only the
     * constructor fills it.
     */
    private final List contexts = new ArrayList();

    /**
     * Null until start, which refuses to run a second time.
     */
    private Server server;

    public S101Server(File home, String fileOrUrl) throws Exception {

        HeadwayLogger.info("[" + Branding.getBrand().getAppName() + " Server] Trying home directory: " + home);

        // Both existence checks throw FileNotFoundException, which is the type main catches to
        // retry from the parent directory.
        wrapperConfig = new File(home, "conf/wrapper.conf");
        if (!wrapperConfig.exists()) {
            throw new FileNotFoundException(wrapperConfig.getAbsolutePath());
        }

        // A -war value replaces the default home/webapp directory.
        webappDir = (fileOrUrl != null) ? new File(fileOrUrl) : new File(home, "webapp");
        if (!webappDir.exists()) {
            throw new FileNotFoundException(webappDir.getAbsolutePath());
        }

        //read the wrapper config

        Properties props = new Properties();

        FileInputStream fis = new FileInputStream(wrapperConfig);
        props.load(fis);
        fis.close();

        // Keys are prefixed with the brand's abbreviated name, e.g. "<abbrev>.port". A missing key
        // or a non-integer port throws IllegalStateException.
        port = parseIntProperty(props, Branding.getBrand().getAbbrevName() + ".port");
        host = requireProperty(props, Branding.getBrand().getAbbrevName() + ".host");

        Set aliases = new HashSet();

        // Contexts are numbered from 1 and read until the first number with no entry, so a gap in
        // the numbering ends the list.
        for (int i = 1; ; i++) {

            ContextConfig cc = new ContextConfig(props, i);

            if (!cc.exists()) {
                break;
            }

            // A validation error ends the process with status 1. A valid context whose alias was
            // already seen throws instead.
            String err = cc.validate(true);
            if (err == null) {
                if (aliases.contains(cc.getAlias())) {
                    throw new IllegalStateException(
                            "Conflict on alias '" + cc.getAlias()
                                    + "'. Context names must be distinct!");
                }
                aliases.add(cc.getAlias());
                contexts.add(cc);
            } else {
                HeadwayLogger.info("[" + Branding.getBrand().getAppName() + " Server] Configuration error: " + err);
                System.exit(1);
            }

        }


        //ensure we have at least one valid context
        getFirstContext();

    }

    private String requireProperty(Properties props, String key) {
        String s = props.getProperty(key);
        if (s == null) {
            throw new IllegalStateException(
                    "Mandatory configuration property '" + key + "' not set!");
        }
        return s;
    }

    private int parseIntProperty(Properties props, String key) {
        String val = requireProperty(props, key);

        try {
            // For example "8080" gives 8080, while "80a" fails with a message naming both the
            // value and the key.
            return Integer.parseInt(val);
        } catch (Exception e) {
            throw new IllegalStateException(
                    "Illegal configuration value '" + val + "' for property '" + key + "' (must be an int)");
        }
    }

    public void start() throws Exception {

        if (server != null) {
            throw new IllegalStateException("Server is already running!");
        }

        server = new Server();

        HandlerCollection handlers = new HandlerCollection();

        server.setHandler(handlers);

        SelectChannelConnector con = new SelectChannelConnector();

        con.setPort(port);
        con.setHost(host);

        server.addConnector(con);

        // Every context shares webappDir but carries its own attributes, keyed by
        // ContextConfig.ATTRIBUTE_PREFIX plus a suffix.
        for (Object context : contexts) {
            ContextConfig cc = (ContextConfig) context;

            WebAppContext wc = new WebAppContext();
            wc.setContextPath("/" + cc.getAlias());

            wc.setWar(webappDir.getAbsolutePath());

            wc.setAttribute(ContextConfig.ATTRIBUTE_PREFIX + "." + "repository", cc.getRepository());
            wc.setAttribute(ContextConfig.ATTRIBUTE_PREFIX + "." + "language-pack", cc.getLanguagePack());
            wc.setAttribute(ContextConfig.ATTRIBUTE_PREFIX + "." + "publish-key", cc.getPublishKey());

            handlers.addHandler(wc);

        }

        // Added last so it sees requests after the web contexts and redirects only those none of
        // them handled.
        handlers.addHandler(new RootRedirectHandler());

        server.start();

    }

    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Exits the JVM even when no server was started.
        System.exit(0);
    }

    public int getNumContexts() {
        return contexts.size();
    }

    public ContextConfig getContextAt(int i) {
        return (ContextConfig) contexts.get(i);
    }

    public ContextConfig getFirstContext() {

        try {
            return getContextAt(0);
        } catch (Exception e1) {
            // An empty context list makes get(0) throw, which is reported as a missing first
            // context. The constructor calls getFirstContext, so a configuration with no contexts
            // fails at construction.
            throw new IllegalStateException("First context not available");
        }

    }

    public static void main(String[] args) throws Exception {

        File home = new File(System.getProperty("user.dir"));

        String fileOrUrl = null;

        // Stops one short of the end so that args[i + 1] exists. If -war appears more than once,
        // the last one wins.
        for (int i = 0; i < args.length - 1; i++) {
            if ("-war".equals(args[i])) {
                fileOrUrl = args[i + 1];
            }
        }

        S101Server s = null;

        try {
            s = new S101Server(home, fileOrUrl);
        } catch (FileNotFoundException fnfe) {
            try {
                // Only FileNotFoundException leads to the parent-directory retry; any other error
                // propagates out of main.
                s = new S101Server(home.getParentFile(), fileOrUrl);
            } catch (FileNotFoundException e) {
                HeadwayLogger.severe("Unable to locate server configuration file conf/wrapper.conf and/or webapp");
                throw e;
            }
        }

        s.start();

    }

    private class RootRedirectHandler extends ContextHandler {

        RootRedirectHandler() {
            super.setContextPath("/");
        }

        public void handle(String string, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, int i)
                throws IOException, ServletException {
            Request req = (Request) httpServletRequest;
            // Requests already handled by a context pass through untouched.
            if (!req.isHandled()) {
                ContextConfig cc = S101Server.this.getFirstContext();
                // The target is absolute from "/", e.g. alias "main" gives
                // "/main/tracker/home.html".
                httpServletResponse.sendRedirect("/" + cc.getAlias() + "/tracker/home.html");
                req.setHandled(true);
            }
        }

    }

}
