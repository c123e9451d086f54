/*
 * Hosts the welcome pages in an embedded Chromium browser and turns clicks on their links into
 * application commands. The constructor gives the browser a profile directory tied to the brand
 * and version, wipes that directory, and wires in the jar-scheme protocol handler, the load
 * handler and the link binder. loadHtml writes a page to a temp file and loads it. Link hrefs
 * reach the static handleCommand, which creates or opens projects, reopens recent ones or shows
 * help. The static controller must be set before construction, and cleanup deletes the profile
 * directory.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.brands.Brand;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.windowlets.ContextHelpAction;
import com.miretra.seaview.common.RecentList;
import com.miretra.widgets.actions.CommandAction;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.BrowserCore;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.Environment;
import com.teamdev.jxbrowser.chromium.internal.FileUtil;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.logging.Level;

/**
 * Class to manage a JXBrowser pane with functionality to display our project
 * 'Welcome' pages
 * 
 */
public class WelcomeBrowser {

    /**
     * Shared by every instance and by the static command handler; it must be assigned before the
     * constructor runs, because the constructor reads it for the product version.
     */
    static BrowserController controller;
    Browser browser = null;
    BrowserView browserView = null;

    public WelcomeBrowser() {

        // The Chromium switches are set before any browser exists; they turn off GPU use and
        // render in software.
        BrowserPreferences.setChromiumSwitches("--disable-gpu", "--disable-gpu-compositing", "--enable-begin-frame-scheduling", "--software-rendering-fps=60");

        Brand appBranding = Branding.getBrand();
        // The brand prefix and product version are appended to the default directory, for example
        // directory D, prefix P and version V give "D.P.V.WelcomeJxb", so each brand and version
        // has its own area.
        String dirPath = BrowserPreferences.getChromiumDir() + "." + appBranding.getINIFilePrefix() + "." + controller.getApplication().getProductInfo().getVersion() + ".WelcomeJxb";
        BrowserPreferences.setChromiumDir(dirPath);

        HeadwayLogger.info("Setting ChromiumDir: " + BrowserPreferences.getChromiumDir());

        // Wipe the JXB directory clean before we start
        cleanup(false);

        // The browser core is initialised explicitly only on macOS; cleanup(true) shuts it down
        // again only on the same platform.
        if (Environment.isMac()) {
            BrowserCore.initialize();
        }

        // All browser-library logging is switched off.
        LoggerProvider.getBrowserLogger().setLevel(Level.OFF);
        LoggerProvider.getIPCLogger().setLevel(Level.OFF);
        LoggerProvider.getChromiumProcessLogger().setLevel(Level.OFF);
        LoggerProvider.setLevel(Level.OFF);

        // The context data lives at the profile path with ".data" appended, a separate path from
        // the directory that cleanup deletes.
        BrowserContext context = new BrowserContext(new BrowserContextParams(BrowserPreferences.getChromiumDir() + ".data"));

        browser = new NoNavigationBrowser(this, BrowserType.LIGHTWEIGHT, context);
        browser.getCacheStorage().clearCache();
        // Requests with the jar scheme are served by WelcomeProtocolHandler, which reads the
        // resource and sets its type from mimeTypeFor.
        browser.getContext().getProtocolService().setProtocolHandler("jar", new WelcomeProtocolHandler(this));
        browserView = new BrowserView(browser);

        browserView.setDoubleBuffered(true);
        browserView.setIgnoreRepaint(false);

        // LinkBinder binds the links again after every main-frame load.
        browser.setLoadHandler(new WelcomeLoadHandler(this));
        browser.addLoadListener(new LinkBinder(this));
    }

    /**
     * Picks a Content-Type from the path's extension. The match is case-sensitive, and anything
     * not recognised, for example "logo.gif" or "page.HTML", falls back to text/html.
     */
    static String mimeTypeFor(String path) {
        if (path.endsWith(".html")) {
            return "text/html";
        } else if (path.endsWith(".css")) {
            return "text/css";
        } else if (path.endsWith(".js")) {
            return "text/javascript";
        } else if (path.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (path.endsWith(".png")) {
            return "image/png";
        }
        return "text/html";
    }

    /**
     * Reads the whole stream as text in the platform default charset and ends each line, the last
     * included, with the system line separator; the reader is closed even if reading fails.
     */
    private String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String line = null;
        String ls = System.getProperty("line.separator");
        try {
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append(ls);
            }
        } finally {
            bufferedReader.close();
        }
        return sb.toString();
    }

    /**
     * css resource is the name of the css file in our jar
     */
    public void loadHtml(String cssResource, String html) {
        String cssText;

        try {
            // The style sheet is read from the application's resources and applied before the page
            // loads.
            cssText = readStream(controller.getApplication().getResourceStream(cssResource));
            browser.setCustomStyleSheet(cssText);

            // The page goes to a temp file whose name carries the prefix that the load handler
            // lets through, and the file is removed when the JVM exits.
            File temp = File.createTempFile("S101WelcomeJxb", ".tmp");
            temp.deleteOnExit();

            // PrintWriter writes in the platform default charset.
            PrintWriter out = new PrintWriter(temp.getAbsolutePath());
            out.print(html);
            out.close();

            // The page is loaded by its file URL.
            browser.loadURL(temp.toURI().toURL().toString());
        } catch (Throwable throwable) {
            // Any failure, checked or not, reaches the caller unchanged, because rethrow always
            // throws; the throw keyword itself is never reached.
            throw rethrow(throwable);
        }
    }

    /**
     * Dispatches a link's href: a "command_" prefix runs the new-project or open-project action, a
     * "recent_" prefix reopens a matching recent project, and anything else opens help. A null
     * command fails on the first startsWith.
     */
    public static void handleCommand(String command) {

        if (command.startsWith("command_")) {

            // contains is used, so "command_project_new__x" matches here; a "command_" href naming
            // neither project action does nothing.
            if (command.contains("command_project_new")) {
                CommandAction ca = controller.getSettings().getProvider().getAction("new");
                String[] cmd = command.split("__");
                // For "command_project_new__x" the argument is "x", the part after the double
                // underscore; a bare "command_project_new" passes itself.
                ca.setClientData(cmd[cmd.length - 1]);
                ca.perform();
            } else if (command.contains("command_project_open")) {
                CommandAction ca = controller.getSettings().getProvider().getAction("open");
                ca.perform();
            }

        } else if (command.startsWith("recent_")) {

            // Strip the 'recent_' prefix
            command = command.substring(7, command.length());
            // The stripped text, for example "Foo" from "recent_Foo", must equal an entry's
            // toString exactly, and the first matching entry wins.
            RecentList recentList = controller.getProjectManager().getProjectRecents();
            Object selectedProject = null;
            for (int i = 0; i < recentList.size(); i++) {
                if (recentList.get(i).toString().equals(command)) {
                    selectedProject = recentList.get(i);
                    break;
                }
            }
            if (selectedProject != null) {
                // The current model is switched to none before the chosen project opens; when no
                // entry matches, nothing changes.
                controller.switchModel((ModelHolder) null);
                controller.openLink((ProjectProxy) selectedProject);
            }

        } else {

            // Anything else is treated as a help reference
            if (command.equalsIgnoreCase("help")) { //Generic Help
                // The check for "help" ignores case, while the prefixes above are case-sensitive.
                CommandAction ca = controller.getSettings().getProvider().getAction("help");
                ca.perform(); //Open the help dialog
            } else {
                // Show help (remove any 'fx_' markers)
                new ContextHelpAction(controller).report(command.replaceAll("fx_", ""));
            }
        }
    }

    /**
     * Shuts down the browser core only when asked to and only on macOS, which matches the mac-only
     * initialise, then deletes the current profile directory if it exists; each step logs its own
     * failure and does not throw.
     */
    public static void cleanup(boolean shutdown) {
        try {
            if (shutdown && Environment.isMac()) {
                BrowserCore.shutdown();
            }
        } catch (Exception e) {
            HeadwayLogger.info("Problem shutting down JXB: " + e.getMessage());
        }

        try {
            if (BrowserPreferences.getChromiumDir() != null) {
                File jxbArea = new File(BrowserPreferences.getChromiumDir());
                if (jxbArea.exists()) {
                    HeadwayLogger.info("Zapping JXB area:" + BrowserPreferences.getChromiumDir());
                    FileUtil.deleteDir(jxbArea);
                }
            }
        } catch (Exception e) {
            HeadwayLogger.info("Problem tidying JXB area!", e);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so it cannot raise a ClassCastException here.
        throw (T) thrown;
    }
}
