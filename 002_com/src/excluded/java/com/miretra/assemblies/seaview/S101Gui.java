/*
 * Starts the desktop application and builds its window. Before the GUI exists, it moves legacy ini
 * and log files to their current names in the options directory and opens a log file. It then
 * replays the log records that show() buffered, installs an embedded trial license if none exists,
 * and checks the license, exiting with status 1 if it is still missing. Next it loads the options
 * and conf/app.xml and builds a multi-window GUI, falling back to a single window. Last, it starts
 * the test server, hooks macOS quit, optionally adds a debug menu and queues StartupTasks. show()
 * must run first, because the constructor looks for the BufferingHandler it adds to the shared
 * logger.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.BaseLauncher;
import com.miretra.assemblies.build.ServerLauncher;
import com.miretra.brands.Branding;
import com.miretra.logging.BufferingHandler;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.CustomPaths;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.OSXAdapter;
import com.miretra.seaview.browser.QuitHandler;
import com.miretra.seaview.browser.windowlets.AboutWindowlet;
import com.miretra.seaview.json.ExportContext;
import com.miretra.util.Platform;
import com.miretra.util.ResourceLocation;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.file.FileCopy;
import com.miretra.util.license.TrialInstaller;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsFile;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.dialogs.Version;
import com.miretra.widgets.icons.ImageSourceImpl;

import java.awt.Insets;
import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jdom.Document;

public class S101Gui extends BaseLauncher {
    public S101Gui(final ArgList argList) {
        super(argList);
        try {
            this.argList = argList;
            // When the "backdoor" flag is present, a hidden debugging menu is added to the frame's
            // menu bar near the end of construction.
            backdoor = argList.hasFlag("backdoor");

            // This one directory holds the ini file, the log file and the trial license setup,
            // since it is also passed to installTrialLicense.
            File dir = CustomPaths.getOptionsDirectory(
            		getHomeDirectory(), super.exitOnFailure, getErrorReporter().getOwner());

            // use the brand's file name prefix
            String iniFileName = Branding.getBrand().getINIFilePrefix() + "." + context.getId() + ".ini";
            // With prefix P and context id X, the current name is "P.X.ini" and the legacy one is
            // "P_v3.X.ini"; the log names below follow the same scheme, except that the legacy log
            // ended in ".xml".
            String oldIniFileName = Branding.getBrand().getINIFilePrefix() + "_v3." + context.getId() + ".ini";
            migrateLegacyFile(oldIniFileName, iniFileName, dir);

            // use the brand's file name prefix
            String logFileName = Branding.getBrand().getINIFilePrefix() + "." + context.getId() + ".log";
            String oldLogFileName = Branding.getBrand().getINIFilePrefix() + "_v3." + context.getId() + ".xml";
            // Migration has to come before the FileHandler is created, because the handler opens
            // the current log name and by default does not append to it.
            migrateLegacyFile(oldLogFileName, logFileName, dir);

            // log to a file
            FileHandler fh = new FileHandler(dir.getAbsolutePath() + File.separator + logFileName);
            // LogFormatter is built with this launcher, so every record written to the file goes
            // through it.
            fh.setFormatter(new LogFormatter(this));
            logger.addHandler(fh);

            // copy the records buffered at startup into the file handler
            BufferingHandler bufferingHandler = null;
            FileHandler fileHandler = null;
            // If the shared "com.miretra" logger holds several handlers of one kind, the last one
            // found wins.
            Handler[] handlers = logger.getHandlers();
            // The file handler found here may be the one added just above, since it was attached
            // to the same shared logger.
            for (final Handler handler : handlers) {
                if (handler instanceof BufferingHandler)
                    bufferingHandler = (BufferingHandler) handler;
                else if (handler instanceof FileHandler)
                    fileHandler = (FileHandler) handler;
            }

            // The buffered records are the ones logged since show(), starting with "Starting
            // Application". They are written after the handler is opened, so early startup
            // messages still reach the file.
            if (bufferingHandler != null && fileHandler != null) {
                for (LogRecord record : bufferingHandler.getRecords()) {
                    fileHandler.publish(record);
                }
            }

            fileHandler.flush();
            // After the replay, the buffering handler is detached, so later records go only to the
            // log file.
            logger.removeHandler(bufferingHandler);

            // This runs before any license check, so a first launch with no license files can pass
            // using the embedded trial.
            installTrialLicense(dir, iniFileName, logFileName);
            
            // try to get a license
            if (Branding.getBrand().getTrialGuideResources() == null) {	// no always-on trial
                if (!licenseSpace.hasLicense(getFeatureName())) {
                    new AboutWindowlet(this, context).showLicenseProblem(
                            licenseSpace, getFeatureName(), false);
                    checkLicense(licenseSpace.getLicenseLocation());
                    licenseSpace.reload();
                    if (!licenseSpace.hasLicense(getFeatureName())) {
                        // no station license
                        new AboutWindowlet(this, context).showLicenseProblem(
                                licenseSpace, getFeatureName(), true);
                        System.exit(1);
                    }
                }
            } else {			// check for enabled trial OR event-enabled trial
                // When the brand has trial guide resources, either an enabled trial or an
                // event-enabled trial license is enough.
                if (!licenseSpace.hasTrialLicense(getFeatureName()) && !licenseSpace.hasEventTrialLicense(getFeatureName())) {
                    new AboutWindowlet(this, context).showLicenseProblem(
                            licenseSpace, getFeatureName(), false);
                    checkLicense(licenseSpace.getLicenseLocation());
                    licenseSpace.reload();
                    if (!licenseSpace.hasTrialLicense(getFeatureName()) && !licenseSpace.hasEventTrialLicense(getFeatureName())) {
                        // no trial-enabled license
                        new AboutWindowlet(this, context).showLicenseProblem(
                                licenseSpace, getFeatureName(), true);
                        System.exit(1);
                    }
                }
            }
            
            // set some vendor specific defaults
            UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(1, 0, 0, 1));
            UIManager.getDefaults().put("TabbedPane.tabsOverlapBorder", true);
            UIManager.getDefaults().put("TabbedPane.tabAreaInsets", new Insets(4, 0, 0, 4));

            // longer tooltip dismissal time of 10 seconds
            ToolTipManager.sharedInstance().setDismissDelay(10000);
            
            // load options
            File indirectFile = new File(dir, iniFileName);
            if (!indirectFile.exists()) {
                // attempt to find file from older version
                File oldDir = CustomPaths.getLegacyOptionsDirectory(getHomeDirectory());
                if (oldDir.exists()) {
                    // If the legacy directory resolves to the current one, the lookup is skipped,
                    // because the file would already have been found.
                    if (!oldDir.getAbsolutePath().equals(dir.getAbsolutePath())) {
                        // old file exists
                        File oldFile = new File(oldDir, iniFileName);
                        if (oldFile.exists()) {
                            try {
                                // copy the old file to the new location to avoid these steps each time
                                new FileCopy(oldFile, indirectFile);
                            } catch (Exception e) {
                                HeadwayLogger.info("Failed to migrate old options to " +
                                        indirectFile.getAbsolutePath() + ". Using old options " +
                                        oldFile.getAbsolutePath());
                                // If the copy fails, the old file is read where it is, and the
                                // next launch tries the copy again because the current file still
                                // does not exist.
                                indirectFile = oldFile;
                            }
                        }
                    }
                }
            }
            // The loaded options go to the launcher and, through the "file-pickers" section, to
            // the shared FilePickerFactory instance.
            Options props = new OptionsFile(indirectFile).load();
            setOptions(props);
            FilePickerFactory.getInstance().setOptions(props.section("file-pickers"));

            // set the image source for the application
            setImageSource(new ImageSourceImpl(ResourceLocation.ofClasspathPrefix("/images/")),
                    true);

            // read XML
            Document configXML = null;
            try {
                //get the XML configuration document
                configXML = readXml("conf/app.xml", "application configuration data");
            } catch (Exception e) {
                // A read failure is only reported, and construction carries on with configXML
                // still null.
                getErrorReporter().showError("A critical error has occurred loading the application configuration file", e);
            }

            BrowserController browser = null;

            // create the GUI
            try {
                // try multi-window GUI
                MultiWindowElement multiWindow = new MultiWindowElement(configXML.getRootElement(), this, false);
                multiWindow.build(null);

                browser = multiWindow.controller;
            } catch (AssemblyException e) {
                // unlicensed features
                new AboutWindowlet(this, context).showLicenseProblem(
                        licenseSpace, getFeatureName(), true);
                System.exit(1);
            } catch (Exception me) {
                // the running JRE does not support JavaFX
                if (me.getMessage() != null && me.getMessage().contains("javafx")) {
                    HeadwayLogger.logStackTrace(me);
                    
                    String msg = "It looks like your JRE (Java Runtime Environment) does not support JavaFX.\n" +
                 "Please ensure you are using at least Java 8 with JavaFX support.\n" +
                 "Currently using " + System.getProperty("java.version") + ".\n\n" +
                        "If you need assistance please contact support.";
                    getErrorReporter().showError(msg, me);
                    System.exit(1);
                }

                // single window GUI
                HeadwayLogger.info("Failed to load gui in  tabbed format. Trying standard format. " + me.getMessage());
                try {
                    SingleWindowElement singleWindow = new SingleWindowElement(configXML.getRootElement(), this, false);
                    singleWindow.build(null);
                    browser = singleWindow.controller;
                } catch (Exception ce) {
                    HeadwayLogger.logStackTrace(ce);
                    getErrorReporter().showError("A critical error has occurred reading the application configuration file", ce);
                }
            }

            // start a web server for the test harness at a fixed port
            startTestServer(3000, browser);

            if (Platform.getInstance().isMacOSX()) {
                try {
                    // push quit to the OS
                    QuitHandler quitHandler = new QuitHandler(browser);
                    // The quit handler is looked up by reflection as the no-argument method
                    // quitWithoutCancel. Any failure, such as a missing method or a missing
                    // adapter, is only logged.
                    OSXAdapter.setQuitHandler(quitHandler, quitHandler.getClass().getDeclaredMethod("quitWithoutCancel", (Class[]) null));
                } catch (Exception e) {
                    HeadwayLogger.info("[INFO] Cannot load OSXAdapter. Skipping.");
                }
            }

            // hidden debugging menu
            if (backdoor) {
                JMenu backDoorMenu = new JMenu("Back door");
                // The horizontal glue pushes the menu to the right end of the menu bar.
                browser.getApplication().getFrame().getJMenuBar().add(Box.createHorizontalGlue());
                browser.getApplication().getFrame().getJMenuBar().add(backDoorMenu);
                backDoorMenu.add(createMenuItem(new MemoryStatsDialog(browser)));
            }

            // This is the last step, so StartupTasks run only after the GUI, the server and the
            // menus are in place.
            SwingTasks.runOnEdtOrQueue(new StartupTasks(this, browser), true);
        } catch (Throwable thrown) {
            // Any Throwable, including checked exceptions such as the IOException from
            // FileHandler, is rethrown unchanged even though the constructor declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The legacy file is copied to the new name and deleted only if the copy succeeds. An existing
     * new file is never overwritten, and a failure is logged and ignored.
     */
    private void migrateLegacyFile(String legacyFilename, String fileName, File dir) {
        File legacyFile = new File(dir, legacyFilename);
        File newFile = new File(dir, fileName);
        if (legacyFile.exists() && !newFile.exists()) {
            try {
                new FileCopy(legacyFile, newFile);
                legacyFile.delete();
            } catch (Exception e) {
                HeadwayLogger.info("Could not migrate log or ini file to new filename. Skipping.");
            }
        }
    }

    @Override
    protected String getDescription() {
        return Branding.getBrand().getAppName();
    }

    @Override
    protected boolean isLicensed() {
        return false;
    }

    @Override
    protected Version getMinJavaVersion() {
        return new Version(1, 7, 0);
    }

    @Override
    protected String getFeatureName() {
        // This branded client feature name is used by every license check and by the trial
        // installer.
        return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
    }

    final ArgList argList;
    private final boolean backdoor;
    /**
     * The logger is static because show() attaches the buffering handler before any instance
     * exists and the constructor later reads it back.
     */
    private static Logger logger = Logger.getLogger("com.miretra");

    
    // installs the embedded trial license when no license is present
    protected void installTrialLicense(final File licenseDirectory, final String iniFileName, final String logFileName) {

        // This runs only when no license at all is present. The trial file "embedded-trial.lic" is
        // written into the license space's directory, and the options directory and file names are
        // passed to TrialInstaller.setUp.
        if (licenseSpace.getLicenseCount() == 0) {
            try {
                TrialInstaller.setUp(licenseDirectory, iniFileName, logFileName, getHomeDirectory());
                TrialInstaller.install(licenseSpace.getLicenseDirectory() + File.separator +
                        "embedded-trial.lic", getFeatureName(), context.getId());
                checkLicense(licenseSpace.getLicenseLocation());
                licenseSpace.reload();
            } catch (Exception fe) {
                // If installation fails, the message is logged and a non-final license dialog is
                // shown for the default license space. The license is then checked and reloaded
                // anyway, so the constructor's own checks decide whether to exit.
                HeadwayLogger.info(fe.getMessage());
                new AboutWindowlet(this, context).showLicenseProblem(
                        defaultLicenseSpace, getFeatureName(), false);
                checkLicense(licenseSpace.getLicenseLocation());
                licenseSpace.reload();
            }
        }
    }

    private JMenuItem createMenuItem(JDialog d) {
        // Hiding instead of disposing on close lets the same dialog be shown again from the menu
        // item.
        d.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        JMenuItem item = new JMenuItem(d.getTitle() + "...");
        item.addActionListener(new ShowDialogAction(this, d));
        return item;
    }

    /**
     * Runs the test server in the calling thread.
     *
     * @param port Port to use for the server
     * @param context context served by the server
     */
    protected void startTestServer(final int port, final ExportContext context) {
        try {
            // The server is given the absolute home directory path along with the exported
            // context.
            new ServerLauncher(port, getHomeDirectory().getAbsolutePath(), context);
        } catch (Exception e) {
            HeadwayLogger.severe("Can't start test Jetty server on port " + port + ". ", e);
            // A startup failure is logged as severe, and it ends the process only when
            // exitOnFailure is set.
            if (super.exitOnFailure) System.exit(1);
        }

    }

    /**
     * @param args command-line arguments
     */
    public static void main(final String[] args) {
        show(args);
    }

    /**
     * The order matters: the buffering handler must be attached before the first log call, and the
     * launch is queued on the Swing event thread, so this returns at once.
     */
    public static void show(final String[] args) {
        // buffer log records until the log file is available
        BufferingHandler bufferingHandler = new BufferingHandler();
        logger.addHandler(bufferingHandler);
        logger.log(Level.INFO, "Starting Application");

        SwingUtilities.invokeLater(new LaunchThread(args));
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, and T is inferred as RuntimeException at the
        // call site, so checked exceptions pass through undeclared. The return type only lets
        // callers write "throw sneakyThrow(...)", because the method never returns normally.
        throw (T) thrown;
    }

}
