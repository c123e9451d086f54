package com.miretra.assemblies.seaview;

import com.miretra.util.options.Options;
import com.miretra.util.options.ProjectListener;
import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.windowlets.AboutWindowlet;
import com.miretra.seaview.browser.windowlets.TrialGuideHandler;
import com.miretra.seaview.browser.windowlets.UpdatesWindowlet;
import com.miretra.util.AppSettings;
import com.miretra.widgets.Startup;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.icon.CachingIconFactory;
import com.miretra.widgets.ui.FilePickerFactory;
import com.miretra.widgets.ui.Messages;
import com.miretra.widgets.ui.Version;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

import org.jdom.Document;

/**
 * Main entry point class for the local GUI application.
 */
public class S101Gui extends LicensedApplication {
  /**
   * Kept so that StartupTask can build a project from the command-line project spec.
   */
  private final com.miretra.util.cli.CommandLineOptions licenseSource;
  /**
   * Set when the "backdoor" option is given; it adds a menu that opens the memory statistics
   * dialog.
   */
  private final boolean backdoorEnabled;

  private S101Gui(com.miretra.util.cli.CommandLineOptions clos) throws Exception {
    super(clos);
    this.licenseSource = clos;
    this.backdoorEnabled = licenseSource.hasOption("backdoor");

    // Must run before the checks below, because with no licenses loaded it applies and refreshes
    // the default license.
    checkLicense();

    // Without trial-guide resources only a full license passes; with them a valid trial also
    // passes. A failure shows the license problem and exits with status 1.
    if (Branding.getBrand().getTrialGuideResources() == null) {
      if (!activeLicense.isLicensed(getProductName())) {
        new AboutWindowlet(this, languagePack).showLicenseProblem(activeLicense, getProductName(), true);
        System.exit(1);
      }
    } else {
      if (!activeLicense.hasValidLicense(getProductName()) && (!activeLicense.hasValidTrial(getProductName()))) {
        new AboutWindowlet(this, languagePack).showLicenseProblem(activeLicense, getProductName(), true);
        System.exit(1);
      }
    }

    // Tooltips stay visible for 10 seconds.
    ToolTipManager.sharedInstance().setDismissDelay(10000);

    // resolve options dir
    File homeDirFile = existingDirOr(System.getProperty("user.home"), getDefaultDir()); File optsDir = resolveCustomPath(homeDirFile, homeDirFile,
        "options-dir", "save user settings");

    // load the options file
    File optsFile = new File(optsDir, Branding.getBrand().getINIFilePrefix() + "_v3." + languagePack.getSymbolicName() + ".ini");
    // The file name is the brand prefix + "_v3." + the language pack's symbolic name + ".ini",
    // e.g. prefix P and symbolic name S give "P_v3.S.ini" in the options directory.
    Options opts = new ProjectListener(optsFile).load();

    setOptions(opts);

    // All file pickers read and store their state in the "file-pickers" section of the same
    // options.
    FilePickerFactory.getInstance().setOptions(opts.getSection("file-pickers"));

    // Icons come from "/images/" under the resource root, through a caching factory.
    setIconFactory(new CachingIconFactory(AppSettings.getResourceRoot("/images/")), true);

    
    // load gui document 
    
    Document appXml = null;
    try {
      appXml = loadXml("conf/app.xml", "application configuration data");
    } catch(Exception e1) {
      getMessages().showFatalError(
          "A critical error has occurred loading the application configuration file",
          e1);
    }
    
    ProjectBrowser browser = null;
    // The tabbed PublisherView is tried first; any exception falls back to SeaviewBrowserView, and
    // either view's controller becomes the browser.
    try {
      PublisherView av = new PublisherView(appXml.getRootElement(), this, false);
      av.initialize(null);
      
      // grab the browser model
      browser = av.controller;
    } catch (Exception e) {
      System.out.println("[INFO] Failed to load gui in tabbed format. Trying " +
         "standard format. " + e.getMessage()); 
      try {
        SeaviewBrowserView av = new SeaviewBrowserView(appXml.getRootElement(), this, false);
        av.initialize(null);
        browser = av.controller;
      } catch(Exception e1) {
        e1.printStackTrace();
        getMessages().showFatalError(
            "A critical error has occurred reading the application configuration file",
            e1);
      }
    }

    // add back door menu
    if (backdoorEnabled) {
      JMenu backdoor = new JMenu("Back door");
      // The glue takes up the free space, so the extra menu sits at the right-hand end of the menu
      // bar.
      browser.getFrame().getJFrame().getJMenuBar().add(Box.createHorizontalGlue());
      browser.getFrame().getJFrame().getJMenuBar().add(backdoor);

      backdoor.add(createMenuItem(new MemoryStatsDialog(browser)));
    }

    // finish setup asynchronously
    Startup.runLater(new StartupTask(browser), true);

  }

  @Override
  protected String getVersionLabel() {
    // The version label is the brand's application name.
    return Branding.getBrand().getAppName();
  }

  @Override
  protected boolean isHeadless() {
    return false;
  }

  @Override
  protected Version requiredJavaVersion() {
    // Java 1.5.0 is the minimum runtime.
    return new Version(1, 5, 0);
  }

  @Override
  protected String getProductName() {
    // The licensed product is the brand's "client" feature.
    return Branding.getBrand().getBrandedFeature("client");
  }

  /**
   * Runs only when no licenses are loaded. It shows the problem without exiting (false), installs
   * the default license and refreshes so that later checks see it.
   */
  protected void checkLicense() {
    if (activeLicense.getLicenseCount() == 0) {
      new AboutWindowlet(this, languagePack).showLicenseProblem(primaryLicense, getProductName(), false);
      applyLicense(activeLicense
          .getDefaultLicense());
      activeLicense.refresh();
    }
  }

  private JMenuItem createMenuItem(final JDialog d) {
    // Hiding rather than disposing lets the same dialog be reopened from the menu item each time.
    d.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

    JMenuItem menuItem = new JMenuItem(d.getTitle() + "...");
    menuItem.addActionListener(new ActionListener() {
      
      public void actionPerformed(ActionEvent e) {        
        d.setVisible(true);
      }
    });

    return menuItem;
  }

  /**
   * Main entry point method.
   */
  public static void main(final String[] args) {
    // The whole application is built on the Swing event thread. The Thread object serves only as a
    // Runnable and is never started. Any exception ends in an error dialog.
    SwingUtilities.invokeLater(new Thread() {
      @Override
      public void run() {
        try {
          com.miretra.util.cli.CommandLineOptions clos = new com.miretra.util.cli.CommandLineOptions(args);

          // apply any look and feel specification
          WidgetSetup.applyLookAndFeelConfig(clos);
          new S101Gui(clos);
        } catch (Exception e) {
          new Messages(Branding.getBrand().getAppName()
              + " - Critical Error", null).showErrorWithCause("Sorry - something major seems to have gone wrong", e);
        }
      }
    });
  }

  /**
   * Finishes startup after the constructor. It shows the main window, then uses timers to schedule
   * project loading, trial guidance and the update check.
   */
  private class StartupTask implements Runnable {
    final ProjectBrowser browser;

    public StartupTask(ProjectBrowser browser) {
      this.browser = browser;
    }

    public void run() {
      // The main window is made visible before any deferred work is scheduled.
      getMainWindow().setVisible(true);

      // register the overview perspective, if present
      PerspectiveFrame pf = browser.getContext().getAction("overview");
      // The "overview" perspective is registered only when the context supplies it.
      if (pf != null) {
        browser.getContext().registerAction(pf);
      }

      // When the external viewer is enabled, viewers are refreshed after 500 ms. Otherwise, if
      // homeDir exists, it is opened after 100 ms. The timer tasks hand the work back through
      // Startup.runLater rather than touching the GUI from the timer thread.
      if (languagePack.isExternalViewerEnabled()) {
		TimerTask tt = new TimerTask() {
          @Override
          public void run() {
            Startup.runLater(new Runnable() {
              public void run() {
                languagePack.refreshViewers();
              }
            });
          }
        };
        new Timer().schedule(tt, 500L);
      } else if ((homeDir != null) && (homeDir.exists())) {
        TimerTask tt = new TimerTask() {
          @Override
          public void run() {
            Startup.runLater(new Runnable() {
              public void run() {
                // The name is lowercased before the test, so a file ending in "." plus the brand's
                // project extension opens as a project file; anything else is treated as a
                // location for a project built from the command-line spec.
                if (homeDir.getName().toLowerCase().endsWith(
                    "." + Branding.getBrand().getProjectExtn())) {
                  browser.openFile(homeDir);
                } else {
                  LocalProject project = null;
                  try {
                    project = languagePack.getProjectFactory().createFromSpec(licenseSource);
                  } catch (Exception e) {
                    // A failure is only logged, and the browser keeps its current project.
                    System.out.println("Failed to create project on the fly (may not be supported in this language edition)");
                  }
                  if (project != null) {
                    browser.setProject(project);
                  }
                }
              }
            });
          }
        };
        new Timer().schedule(tt, 100L);
      }

      boolean checkLatestVersion = true;

      // True only when the brand has trial-guide resources and the product is either unlicensed or
      // a trial for which expiresWithin(product, 45) holds.
      boolean expiredTrial = (Branding.getBrand().getTrialGuideResources() != null) && 
                             (!activeLicense.isLicensed(
                               getProductName()) || (activeLicense.isTrial(
                                 getProductName()) && activeLicense.expiresWithin(
                                   getProductName(), 45)));
      
      // handle trial
      if (expiredTrial) {
        // When trial guidance is shown, the startup update check is skipped.
        checkLatestVersion = false;

        TimerTask tt = new TimerTask() {
          @Override
          public void run() {
            (new TrialGuideHandler(S101Gui.this, languagePack, primaryLicense)).handle((Action)null);
          }
        };
        new Timer().schedule(tt, 500L);
      }

      // kick off update checker, if specified
      if ((Branding.getBrand().getCheckForUpdatesURL() != null)
          && checkLatestVersion
          && (browser.getFrame().getOptions().getSection(
              "check-for-updates").getBoolean(
              "check-on-startup", true))) {
        TimerTask tt2 = new TimerTask() {
          @Override
          public void run() {
            final UpdatesWindowlet upd = new UpdatesWindowlet(
                browser.getFrame(),
                browser.getContext().getLayoutSettings(), false);
            upd.startUpdateCheck((Action)null);
          }
        };

        new Timer().schedule(tt2, 500L);
      }
    }
  }
}
