/*
 * Desktop entry point that builds the browser application for the current mode. The constructor
 * runs in a fixed order: look-and-feel and font scaling, then license checks that may exit the
 * process, then Swing defaults and shared options. It then loads the mode's configuration, builds
 * a tabbed browser with a single-window fallback, registers a quit handler, optionally adds a
 * back-door menu and finally queues a start-up task. The controller field holds whichever browser
 * loaded. main passes the arguments to a MainThread task run on the Swing event thread.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101;
import com.miretra.brands.Branding;
import com.miretra.util.license.LicenseException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.windowlets.AboutLicensePanel;
import com.miretra.util.Constants;
import com.miretra.util.HostUtils;
import com.miretra.util.ResourceLocation;
import com.miretra.util.VersionNumber;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.CopyFile;
import com.miretra.util.properties.OptionsReaderWriter;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.hgx.ComponentMapDialog;
import com.miretra.widgets.icons.CachingIconFactory;

import java.awt.Insets;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jdom2.Document;

public class S101Gui extends S101 {

    @Override
    protected String getTitle() {
        // Each known mode gives the brand's app name with a suffix, or the bare name for
        // "rules-physical" and "default"; any other mode throws a RuntimeException.
        String mode = Constants.getMode();
        
        if ("actions".equals(mode)) {
            return Branding.getBrand().getAppName() + " (actions editor)";
        }
        else if ("rules".equals(mode)) {
            return Branding.getBrand().getAppName() + " (multiple diagrams editor)";
        }
        else if ("rules-physical".equals(mode)) {
            return Branding.getBrand().getAppName();
        }                
        else if ("actions-rules".equals(mode)) {
            return Branding.getBrand().getAppName() + " (actions and diagram editor)";
        }
        else if ("default".equals(mode)) {
            return Branding.getBrand().getAppName();
        }
        else
            throw new RuntimeException("Cannot determine app name from mode: "+mode);  
    }

    @Override
    protected boolean isDebugDefault() {
        return false;
    }

    final ArgList argList;
    
    /**
     * Set from the "backdoor" flag; when true the constructor adds a Back door menu with a memory
     * statistics dialog.
     */
    private final boolean backdoorEnabled;
    
    public S101Gui(ArgList args) {
        super(args);
        argList = args;
        backdoorEnabled = args.has("backdoor");

        DialogPositioner.applyLookAndFeelFrom(args);

        DialogPositioner.capFontSizes();

        // The fontSize option is a percentage, so "125" scales fonts by 1.25; it is used only when
        // no font scale property is set, otherwise the property wins.
        String fontScale = getOptions().getString("fontSize");
        if (fontScale != null && DialogPositioner.getFontScaleProperty() == null) {
            DialogPositioner.scaleFonts(Float.parseFloat(fontScale) / 100f);
        }
        else {
            DialogPositioner.applyFontScaleFromProperty();
        }

        // handleLegacyFiles is empty here, so this call only matters if a subclass overrides it.
        handleLegacyFiles(optionsDir, getOptionsFilename(), getLogFilename());

        // Without trial guide resources the check is plain feature presence; with them a license
        // passes if it is valid or expired, so only a missing or invalid license blocks start-up.
        if (Branding.getBrand().getTrialGuideResources() == null) {
            if (!licenseSpace.hasFeature(getFeatureName())) {
                // The first failure shows a non-fatal notice, re-runs license setup and reloads;
                // only a second failure exits with status 1.
                new AboutLicensePanel(this, languagePack).showLicenseProblem(licenseSpace, getFeatureName(), false);

                // try to configure the licensing again
                initLicense(licenseSpace.isDebug());

                // still not licensed ..
                licenseSpace.reload();
                if (!licenseSpace.hasFeature(getFeatureName())) {
                    new AboutLicensePanel(this, languagePack).showLicenseProblem(licenseSpace, getFeatureName(), true);
                    System.exit(1);
                }
            }
        }
        else {
            if (!licenseSpace.isOk(getFeatureName()) && !licenseSpace.isExpired(getFeatureName())) {
                // A license that needs a server code exits at once, with no second attempt.
                if (licenseSpace.requiresLicenseCode()) {
                    new AboutLicensePanel(this, languagePack).showServerLicenseProblem(licenseSpace, getFeatureName(), true);
                    System.exit(1);
                }

                new AboutLicensePanel(this, languagePack).showLicenseProblem(licenseSpace, getFeatureName(), false);

                // try to configure the licensing again
                initLicense(licenseSpace.isDebug());

                // still not licensed ..
                licenseSpace.reload();
                if (!licenseSpace.isOk(getFeatureName()) && !licenseSpace.isExpired(getFeatureName())) {
                    new AboutLicensePanel(this, languagePack).showLicenseProblem(licenseSpace, getFeatureName(), true);
                    System.exit(1);
                }
            }
        }

        // Tab insets and overlap are set globally before either browser is built, so its tabbed
        // panes pick them up.
        UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(1, 0, 0, 1));
        UIManager.getDefaults().put("TabbedPane.tabsOverlapBorder", Boolean.TRUE);
        UIManager.getDefaults().put("TabbedPane.tabAreaInsets", new Insets(4, 0, 0, 4));

        // Tooltips stay visible for 10000 ms, ten seconds.
        ToolTipManager.sharedInstance().setDismissDelay(10000);

        //configure the file pickers
        FileChooserFactory.getInstance().setOptions(getOptions().getOptions("file-pickers"));

        //set the icon factory for the app
        setIconFactory(new CachingIconFactory(ResourceLocation.classPath("/images/")), true);

        // set options used by the HGX viewer ...
        ComponentMapDialog.setOptions(getOptions().getOptions("HGXColors"));

        // load the application configuration
        Document doc = null;
        try {
            // The configuration file name depends on the mode; in default mode a load failure is
            // reported and start-up continues, while any other mode rethrows.
            doc = getXMLConfig(Constants.AppFileNameGivenMode(Constants.getMode()), "application configuration data");
        }
        catch (Exception ex) {
            if ("default".equals(Constants.getMode())) { //report the error and continue
                getStatusReporter().showErrorWithDetail("A critical error has occurred loading the application configuration file", ex);
            }
            else {
                throw ex;
            }
        }

        // try the tabbed look first ...
        try {
            // The tabbed browser is tried first, and its controller becomes the app's controller.
            TabbedWindowBrowser wb = new TabbedWindowBrowser(doc.getRootElement(), this, false);
            wb.load(null);
            controller = wb.controller;
        }
        catch (LicenseException ex) {
            // A license failure while building the browser is fatal and skips the single-window
            // fallback.
            new AboutLicensePanel(this, languagePack).showLicenseProblem(licenseSpace, getFeatureName(), true);
            System.exit(1); //the license panel shows the error
        }
        catch (Exception ex) {
            // A failure whose message mentions javafx is taken as a JRE without JavaFX, and the
            // app exits with status 1 after telling the user.
            if ((ex.getMessage()!=null) && ex.getMessage().contains("javafx")) {
                // JavaFX is not supported by the JRE, so inform the user.
                HeadwayLogger.logStackTrace(ex);
                String errorMsg = "It looks like your JRE (Java Runtime Environment) does not support JavaFX.\n" +
                                  "Please ensure you are using at least Java 8 with JavaFX support.\n" + 
                                  "Currently using " + System.getProperty("java.version") + ".\n\nIf you need assistance please contact support.";
                getStatusReporter().showErrorWithDetail(errorMsg, ex);
                System.exit(1);
            }
            
            HeadwayLogger.info("Failed to load gui in  tabbed format. Trying standard format. "+ex.getMessage());
            //fall back to the classic look
            try {
                // Falls back to the single-window browser; if this also fails the error is only
                // reported and controller stays null.
                SingleWindowBrowser wb = new SingleWindowBrowser(doc.getRootElement(), this, false);
                wb.load(null);
                controller = wb.controller;
            }
            catch (Exception ex2) {
                HeadwayLogger.logStackTrace(ex2);
                getStatusReporter().showErrorWithDetail("A critical error has occurred reading the application configuration file", ex2);
            }
        }

        // The java.awt.Desktop handler is tried first; the com.apple.eawt one is tried only when
        // that fails and the host is macOS.
        if (!tryRegisterHandler("java.awt.Desktop", "getDesktop", "java.awt.desktop.QuitHandler", "setQuitHandler")) {
            if (HostUtils.getInstance().isMACosx()) {
                tryRegisterHandler("com.apple.eawt.Application", "getApplication", "com.apple.eawt.QuitHandler", "setQuitHandler");
            }
        }

        if (backdoorEnabled) {
            JMenu debugMenu = new JMenu("Back door");

            // Relies on controller having been set by a browser that loaded; the glue pushes the
            // Back door menu to the right end of the bar.
            JMenuBar mb = controller.getApplication().getFrame().getJMenuBar();
            mb.add(Box.createHorizontalGlue()); //in case there are standard items on the main menu, put this one to the right

            mb.add(debugMenu);

            debugMenu.add(createMenuItem(new MemoryStatsDialog(controller)));
        }

        // run the start-up tasks once the application is up
        SwingInvoker.invokeOnEdtIfNeeded(new StartupTask(this), true);
    }

    /**
     * Tries to register a quit handler through reflection.
     * @param entryClass class that provides the application instance
     * @param getter static method returning the application instance
     * @param declaredClass quit handler interface
     * @param declaredMethod method that sets the quit handler
     * @return whether the handler has been successfully registered.
     */
    private boolean tryRegisterHandler(String entryClass, String getter, String declaredClass, String declaredMethod) {
        try {
            Class<?> entryClazz = Class.forName(entryClass);
            // The getter is static, so the object passed to invoke is ignored.
            Object appInstance = entryClazz.getDeclaredMethod(getter).invoke(entryClazz);
            Class<?> quitHandlerClz = Class.forName(declaredClass);
            Method setQuitMethod = entryClazz.getDeclaredMethod(declaredMethod, new Class[] { quitHandlerClz });
            // A dynamic proxy implements the handler interface found by reflection, so no
            // compile-time reference to it is needed; its calls go to a QuitRequestHandler for
            // this app.
            Object handlerObj = Proxy.newProxyInstance(quitHandlerClz.getClassLoader(), new Class[] { quitHandlerClz },
                    new QuitRequestHandler(this));
            setQuitMethod.invoke(appInstance, handlerObj);
            return true;
        }
        catch (Exception e) {
            // Any failure, such as a class absent on this JRE, is logged and reported as false.
            HeadwayLogger.info("[INFO] Cannot load "+entryClass+". Skipping ... ");
            HeadwayLogger.logStackTrace(e);
            return false;
        }
    }

    @Override
    protected void postInit() {
        // read pre-existing options file ..
        String ini = getOptionsFilename();

        // migrate files with the older names to the current ones
        migrateFiles(Branding.getBrand().getINIFilePrefix() + "_v3." + languagePack.getTypeName() + ".ini", ini, optionsDir);
        migrateFiles(Branding.getBrand().getINIFilePrefix() + "_v3." + languagePack.getTypeName() + ".xml", getLogFilename(), optionsDir);

        File optFile = new File(optionsDir, ini);

        OptionsReaderWriter rw = new OptionsReaderWriter(optFile);

        applyOptions(rw.readFromFile());
    }

    private void migrateFiles(String oldName, String newName, File dir) {
        File oldFile = new File(dir, oldName);
        File newFile = new File(dir, newName);

        // Migrates only when the old file exists and the new one does not, so an existing new file
        // is never overwritten; the old file is deleted only after the copy, and a failed copy
        // leaves it in place.
        if (oldFile.exists() && !newFile.exists()) {
            try {
                new CopyFile(oldFile, newFile);
                oldFile.delete();
            }
            catch (Exception ex) {
                HeadwayLogger.info("Could not migrate log or ini file to new filename. Skipping.");
            }
        }
    }

    @Override
    protected String getFeatureName() {
        return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
    }

    @Override
    protected VersionNumber getMinJavaVersion() {
        // The minimum Java version given to the base class is 1.8.0.
        return new VersionNumber(1, 8, 0);
    }

    @Override
    public String getLogFilename() {
        // rules-physical mode passes ".sse" to getLogFilename, while every other mode passes an
        // empty string.
        if ("rules-physical".equals(Constants.getMode()))
            return getLogFilename(".sse");
        else
            return getLogFilename("");
    }

    @Override
    protected boolean canGenerateTrial() {
        return false;
    }

    @Deprecated
    protected void handleLegacyFiles(File dir, String iniFilename, String logFilename) {
    }

    /**
     * Set by whichever browser loaded in the constructor; stays null if both fail.
     */
    BrowserController controller;

    private JMenuItem createMenuItem(JDialog dialog) {
        // The dialog is hidden rather than disposed on close, so the same dialog can be shown
        // again from the menu item.
        dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        DialogPositioner.installCloseKeys(dialog);

        JMenuItem mi = new JMenuItem(dialog.getTitle() + "...");
        mi.addActionListener(new ShowDialogListener(this, dialog));
        return mi;
    }

    public static void main(String args[]) {
        System.out.println("S101Gui.main");
        show(args);
    }

    public static void show(String[] args) {
        // Construction is queued on the Swing event thread rather than run on the caller's thread.
        SwingUtilities.invokeLater(new MainThread(args));
    }

}
