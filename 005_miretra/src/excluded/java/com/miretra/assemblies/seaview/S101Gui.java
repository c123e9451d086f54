/*
 * Starts the desktop application and gates it on licensing. The constructor first handles the
 * first-run license state and exits with status 1 if the brand's required license is absent. It
 * then loads or migrates the per-language options file, attaches an XML audit log beside it and
 * loads conf/app.xml to build the browser window, falling back to a tabbed layout. Last it queues
 * StartupTask on the Swing thread. StartupTask shows the frame and uses timers to open a startup
 * file and at most one follow-up dialog.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.CustomPaths;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.windowlets.AboutBox;
import com.miretra.seaview.browser.windowlets.LicenseUpgradeWindowlet;
import com.miretra.seaview.browser.windowlets.TrialGuideDialogs;
import com.miretra.seaview.browser.windowlets.UpdatesWindowlet;
import com.miretra.util.Platform;
import com.miretra.util.ResourceUtil;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.files.FileCopier;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsFile;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.SwingUtil;
import com.miretra.widgets.common.ChooserFactory;
import com.miretra.widgets.common.ErrorDialog;
import com.miretra.util.VersionNumber;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.frame.PerspectiveFrame;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.jdom.Document;

/**
 * Main application entry point.
 */
public class S101Gui extends Bootstrap {

    /**
     * Kept so that StartupTask can pass the command line to the project factory when a non-project
     * startup file is given.
     */
    private final CommandLineArgs options;

    /**
     * When the "backdoor" option is present, an extra menu holding a memory statistics dialog is
     * added.
     */
    private final boolean backdoorEnabled;

    /**
     * The constructor attaches a FileHandler to this logger, so records logged under "com.miretra"
     * also go to the audit file.
     */
    private static Logger log = Logger.getLogger("com.miretra");

    /**
     * The order matters: the first-run activation runs before the license gate, and the options
     * must be set before the file choosers and GUI read them.
     */
    private S101Gui(CommandLineArgs argX) throws Exception {
        super(argX);
        this.options = argX;

        backdoorEnabled = argX.hasOption("backdoor");

        checkFirstRun();

        // Brands without trial guide resources need a full valid license. Brands with them accept
        // a trial or evaluation license. Either failure shows the license problem and ends the
        // process with status 1.
        if (Branding.getBrand().getTrialGuideResources() == null) {
            if (!licenseSpace.hasValidLicense(getLicenseKey())) {
                AboutBox about = new AboutBox(this, languagePack);
                about.showLicenseProblem(licenseSpace, getLicenseKey(), true);
                System.exit(1);
            }
        } else {
            if (!licenseSpace.hasTrialLicense(getLicenseKey()) && !licenseSpace.hasEvaluationLicense(getLicenseKey()))

            {
                AboutBox about = new AboutBox(this, languagePack);
                about.showLicenseProblem(licenseSpace, getLicenseKey(), true);
                System.exit(1);
            }
        }

        UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(0, 3, 3, 3));

        ToolTipManager tm = ToolTipManager.sharedInstance();
        // Tooltips stay visible for 10 seconds.
        tm.setDismissDelay(10000);

        File optionsDir = CustomPaths.getOptionsDir(getProductName(), developerMode, getEnvironment().getUserDir());

        // next, the options file name..
        String iniFileName = Branding.getBrand().getINIFilePrefix() + "_v3." + languagePack.getSymbolicName() + ".ini";

        // add a file logger...
        String auditFileName = Branding.getBrand().getINIFilePrefix() + "_v3." + languagePack.getSymbolicName() + ".xml";

        // With prefix P and language symbolic name L, the options file is P_v3.L.ini and this log
        // is P_v3.L.xml in the same directory. FileHandler writes XML records by default.
        log.addHandler(new FileHandler(optionsDir.getAbsolutePath() + File.separator + auditFileName));

        File optionsFile = new File(optionsDir, iniFileName);

        // migrate old options file
        if (!optionsFile.exists()) {
            // Migration is tried only when the new options file is missing and a distinct legacy
            // directory holds a file of the same name.
            File oldOptionsDir = CustomPaths.getLegacyOptionsDir(getProductName());
            if (oldOptionsDir.exists() && !oldOptionsDir.getAbsolutePath().equals(optionsDir.getAbsolutePath())) {
                File oldOptionsFile = new File(oldOptionsDir, iniFileName);
                if (oldOptionsFile.exists()) {
                    try {
                        // copy options to new location and continue
                        @SuppressWarnings("unused")
                        FileCopier fc = new FileCopier(oldOptionsFile, optionsFile);
                    } catch (Exception ex) {
                        // got an error copying options, let's not upset the user
                        // but let's just continue with the old options file
                        HeadwayLogger.info("Failed to migrate old options to " + optionsFile.getAbsolutePath()
                                + ". Using old options " + oldOptionsFile.getAbsolutePath());
                        // If the copy fails, the legacy file itself is loaded, and later saves go
                        // to that file.
                        optionsFile = oldOptionsFile;
                    }
                }
            }
        }

        NestedOptions options = new OptionsFile(optionsFile).load();

        // The options are registered here, before the choosers, icons and GUI are configured,
        // because those steps read them.
        setOptions(options);

        // configure the file choosers
        ChooserFactory.getInstance().configure(options.getOrCreateSection("file-pickers"));

        IconFactory iSource = new IconFactory(ResourceUtil.getResource("/images/"));
        setIconFactory(iSource, true);

        // read the application file
        Document appDoc = null;
        try {
            // After a failure here appDoc stays null and the error goes through
            // reportCriticalError.
            appDoc = loadXmlConfig("conf/app.xml", "application configuration data");
        } catch (Exception ex) {
            String msg = "A critical error has occurred loading the application configuration file";
            getEnvironment().reportCriticalError(msg, ex);
        }

        // make the seaview gui
        ProjectBrowser browser = null;

        // The standard assembly is tried first. Any exception from it switches to the tabbed
        // SeaviewWindow layout, and a second failure is reported as critical.
        try {
            SeaviewAssembly gui = new SeaviewAssembly(appDoc.getRootElement(), this, false);
            gui.init(null);
            browser = gui.browser;
        } catch (Exception ex) {
            HeadwayLogger.info("Failed to load gui in standard format. Trying tabbed format. " + ex.getMessage());
            try {
                SeaviewWindow seaviewWin = new SeaviewWindow(appDoc.getRootElement(), this, false);
                seaviewWin.init(null);

                browser = seaviewWin.browser;
            } catch (Exception ex1) {

                HeadwayLogger.logStackTrace(ex1);

                String msg = "A critical error has occurred reading the application configuration file";
                getEnvironment().reportCriticalError(msg, ex1);
            }
        }

        if (backdoorEnabled) {
            JMenu backdoorMenu = new JMenu("Back door");
            // The horizontal glue pushes the back door menu to the right end of the menu bar.
            browser.getApplication().getMainFrame().getJMenuBar().add(Box.createHorizontalGlue());
            browser.getApplication().getMainFrame().getJMenuBar().add(backdoorMenu);
            backdoorMenu.add(createMenuItem(new MemoryStatsDialog(browser)));
        }

        // The remaining startup work is queued so that it runs on the Swing event thread after
        // construction.
        SwingThreads.runOnEdtOrQueue(new StartupTask(browser), true);
    }

    @Override
    protected String getApplicationName() {
        return Branding.getBrand().getAppName();
    }

    @Override
    protected boolean usesDeveloperMode() {
        return false;
    }

    @Override
    protected VersionNumber getRequiredJavaVersion() {
        return new VersionNumber(1, 5, 0);
    }

    @Override
    protected String getLicenseKey() {
        // This is the brand's client feature in branded form. Every license check in this class
        // uses it.
        return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
    }

    /**
     * A first-run state of 0 shows the license dialog as non-fatal (false) and activates the
     * activation license. It then records that the first run is done, so later launches skip this
     * step.
     */
    protected void checkFirstRun() {
        int result = licenseSpace.getFirstRunState();

        if (result == 0) {

            AboutBox dialog = new AboutBox(this, languagePack);
            dialog.showLicenseProblem(primaryLicense, getLicenseKey(), false);

            activateLicense(licenseSpace.getActivationLicense());

            // and don't annoy the user again 
            licenseSpace.markFirstRunDone();
        }
    }

    private JMenuItem createMenuItem(final JDialog dialog) {

        // HIDE_ON_CLOSE keeps the dialog alive, so the menu item can show the same instance again.
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        // The menu label is the dialog title followed by "...".
        JMenuItem mi = new JMenuItem(dialog.getTitle() + "...");

        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                dialog.setVisible(true);
            }
        });

        return mi;
    }

    /** Shows the main window and schedules the startup dialogs */
    private class StartupTask implements Runnable {

        final ProjectBrowser browser;

        public StartupTask(ProjectBrowser pb) {
            this.browser = pb;
        }

        /**
         * Shows the main window and switches to the "overview" perspective when one exists. It
         * then schedules either a language-pack refresh or the opening of the startup file. Last
         * it picks at most one of three dialogs: trial guide, license upgrade or update check.
         */
        public void run() {

            // show the gui
            getMainFrame().setVisible(true);

            PerspectiveFrame fr = browser.getContext().getPerspective("overview");
            if (fr != null)
                browser.getContext().setPerspective(fr);

            if (languagePack.isEditable()) {

                TimerTask task = new TimerTask() {

                    public void run() {
                        // java.util.Timer runs tasks on its own thread, so the view refresh is
                        // moved back onto the Swing event thread.
                        SwingThreads.runOnEdt(new Runnable() {

                            public void run() {
                                languagePack.refreshView();
                            }
                        });
                    }
                };

                new Timer().schedule(task, 500);

            } else if (startupFile != null && startupFile.exists()) {

                TimerTask task = new TimerTask() {

                    public void run() {
                        SwingThreads.runOnEdt(new Runnable() {

                            public void run() {

                                // The name is lower-cased, so "X.PRJ" matches the extension "prj".
                                // Files without the project extension go to the project factory
                                // built from the command line. A factory failure is printed and no
                                // project is loaded.
                                if (startupFile.getName().toLowerCase()
                                        .endsWith("." + Branding.getBrand().getProjectExtn())) {
                                    browser.openFile(startupFile);
                                } else {
                                    FileBackedProject project = null;
                                    try {
                                        project = languagePack.getProjectFactory().createProject(options);
                                    } catch (Exception ex) {
                                        // nothing to do here, edition not supporting project creation
                                        System.out
                                                .println("Failed to create project on the fly (may not be supported in this language edition)");
                                    }
                                    if (project != null) {
                                        browser.loadModel(project);
                                    }
                                }
                            }
                        });
                    }
                };

                new Timer().schedule(task, 100);
            }

            // This flag is cleared as soon as one dialog is scheduled, which keeps the later
            // dialogs from also appearing on the same launch.
            boolean freshLaunch = true;

            if (Branding.getBrand().getTrialGuideResources() != null) {
                // The trial guide is scheduled when the license is invalid, or when it is
                // time-limited and expiresWithin reports 45 for it.
                if (!licenseSpace.hasValidLicense(getLicenseKey())
                        || (licenseSpace.isTimeLimited(getLicenseKey()) && licenseSpace.expiresWithin(
                                getLicenseKey(), 45))) {

                    freshLaunch = false;
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            TrialGuideDialogs trialGuide = new TrialGuideDialogs(
                                    S101Gui.this, languagePack, primaryLicense);
                            trialGuide.open(null);
                        }
                    };

                    new Timer().schedule(task, 500);
                }
            }

            if (freshLaunch)
                if (Platform.getInstance().isWindows()) {

                    // The upgrade tool needs Windows, a valid license that is not time-limited, a
                    // license "host" value that is present and does not end in "8", and the
                    // check-win-licensing-upgrade-on-startup option, which defaults to true.
                    if (licenseSpace.hasValidLicense(getLicenseKey()) && !licenseSpace.isTimeLimited(getLicenseKey())) {
                        if (licenseSpace.getLicenseInfo().getValue("host") != null
                                && !licenseSpace.getLicenseInfo().getValue("host").endsWith("8")) {
                            if (browser.getApplication().getOptions().getOrCreateSection("check-for-updates")
                                    .getBoolean("check-win-licensing-upgrade-on-startup", true)) {

                                freshLaunch = false;
                                TimerTask task = new TimerTask() {

                                    @Override
                                    public void run() {
                                        LicenseUpgradeWindowlet licenseTool = new LicenseUpgradeWindowlet(
                                                S101Gui.this, languagePack, primaryLicense);
                                        licenseTool.open(null);
                                    }
                                };

                                new Timer().schedule(task, 500);
                            }
                        }
                    }
                }

            if (freshLaunch) {

                // The update check runs only when the brand supplies an update URL and the
                // check-on-startup option, default true, is set.
                if (Branding.getBrand().getCheckForUpdatesURL() != null) {
                    if (browser.getApplication().getOptions().getOrCreateSection("check-for-updates")
                            .getBoolean("check-on-startup", true)) {

                        // check for a newer version
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {
                                new UpdatesWindowlet(browser.getApplication(), browser.getContext().getHost(), false)
                                        .open((Action) null);
                            }
                        };

                        new Timer().schedule(task, 500);
                    }
                }
            }
        }
    }

    /**
     * Parses the arguments on the Swing event thread. It applies the look and feel before any
     * window exists, so every assembly uses it, and caps font sizes before building the
     * application. Any exception during startup is shown in a critical error dialog. The Thread
     * passed to invokeLater is only used as a Runnable.
     */
    public static void main(final String[] args) {

        log.log(Level.INFO, "Starting Application");

        SwingUtilities.invokeLater(new Thread() {

            public void run() {
                try {
                    CommandLineArgs argX = new CommandLineArgs(args);

                    // apply look and feel prior to loading assemblies.
                    SwingUtil.applyLookAndFeelFromConfig(argX);

                    SwingUtil.capFontSizes();

                    new S101Gui(argX);
                } catch (Exception ex) {

                    new ErrorDialog(Branding.getBrand().getAppName() + " - Critical Error", null).showError(
                            "Sorry - something major seems to have gone wrong",
                            ex);
                }
            }
        });
    }

}
