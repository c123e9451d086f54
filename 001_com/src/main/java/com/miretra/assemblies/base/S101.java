/*
 * Abstract base for the applications. Its constructor runs the whole startup sequence in a fixed
 * order: mode and title, then the log and options directories, license selection, startup scripts
 * and resource locations, then the Java version check and metrics config, and finally the project
 * file and a closing postInit hook. Subclasses supply getTitle and getFeatureName, and can tune
 * the sequence through isDebugDefault, canGenerateTrial and getMinJavaVersion. The chosen license
 * space sits in a static field shared by checkFeature, isEvaluation, getLicenseSpace and the
 * shutdown hook that checks it in. Resource and config lookups try the options directory first and
 * fall back to the base class locations, and getXMLConfig parses what they return as XML.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.license.LanguageLicenseSpace;
import com.miretra.license.NalpLicenseSpace;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.Paths;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.Constants;
import com.miretra.util.ResourceLocation;
import com.miretra.util.VersionNumber;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.CopyFile;
import com.miretra.util.io.StreamGobbler;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.trial.TrialException;
import com.miretra.util.trial.TrialLicense;
import com.miretra.widgets.app.ApplicationBase;
import com.miretra.widgets.app.ApplicationInfo;
import com.miretra.widgets.icons.CachingIconFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;

/**
 * Base class for the S101 applications. Handles many of the one-off
 * initialisation tasks (log file setup, java version check, etc). Also
 * provides utility methods for the subclasses (eg read config files).
 */
public abstract class S101 extends ApplicationBase {

    /**
     * Name of the property for the supported language.
     */
    public static final String PROPERTY_LANGUAGE = "language";

    /**
     * Version shown in the application info and written to the startup log summary.
     */
    public static final VersionNumber VERSION = new VersionNumber(5, 0, 14357, null);

    public static final Long REFERENCE_DATE = new Long("1549007699404");

    /**
     * Directory given by the licensedirectory argument; when set, initLicense uses it as is and
     * skips both the computed path and the copying of old license files.
     */
    private String licenseDirOverride;

    // -----------------------------------------------------------------------

    public final ClientLanguagePack languagePack;

    /**
     * We only ever support one set of license credentials per app instance.
     */
    public static LicenseSpace licenseSpace;

    /**
     * Options directory as a resource location; getResourceStream and getResourceURL consult it
     * before the base class locations.
     */
    protected final ResourceLocation localOverrides;

    /**
     * First positional argument, or null when none is given.
     */
    protected final String projectSpec;

    /**
     * File built from projectSpec, or null when there is no positional argument.
     */
    public final File startupFile;

    // ------------------------------------------------------------------------

    /**
     * Triggers logging and config setup, sets up license filters and space, and
     * adds a shutdown hook that releases the license.
     */
    protected S101(ArgList args) {
        // Uses the globally located language pack cast to the client type, so a pack of another
        // type fails here with a ClassCastException.
        this((ClientLanguagePack) LanguagePackLocator.getLanguagePack(), args);
    }

    /**
     * Triggers logging and config setup, sets up license filters and space, and
     * adds a shutdown hook that releases the license.
     */
    protected S101(ClientLanguagePack languagePack, ArgList args) {
        // Metrics loading is requested by default, but the main constructor still drops it unless
        // the mode is default.
        this(languagePack, args, true);
    }

    /**
     * Steps run in a set order because later steps read strictMode, languagePack, the mode and
     * logsDir as set by earlier ones; reordering them can make a step see unset values. With
     * loadMetrics false the metrics config is never read.
     */
    protected S101(ClientLanguagePack languagePack, ArgList args,
            boolean loadMetrics) {
    	
        System.out.println("S101.super");
    	
        // log and config setup
        strictMode = isDebugDefault();

        // Assigned before anything else reads it, since the title, icon, log, options and license
        // paths all use its id.
        this.languagePack = languagePack;

        // extract mode from mode argument
        if (args.has("mode"))
            Constants.setMode(args.getValue("mode").toLowerCase());
        else
            Constants.setMode("default");

        // The subclass title is translated through the language pack; a title argument replaces it
        // outright and is not translated.
        String title = this.languagePack.translate(getTitle());

        if (args.has("title")) {
            title = args.getValue("title");
        }

        // Registered first; the class path root is only added later, after licensing and the
        // startup scripts.
        addResourceLocation(ApplicationBase.getDefaultLocation(), true);

        // Icon stays null when the noicon argument is present; otherwise the brand's small logo
        // for this language is used.
        String icon = null;
        if (!args.has("noicon"))
            icon = Branding.getBrand().getSmallLogoPath(languagePack.getId());

        ApplicationInfo mf = new ApplicationInfo(title,
                title, S101.VERSION, icon);

        setIconFactory(new CachingIconFactory(ResourceLocation.classPath("/images/")), true);

        // and start logging so we can report errors
        System.out.println("S101.logs starting");
        // Path depends on the application id, strict mode, title, vendor and language id;
        // optionsDir below is built from the same inputs.
        logsDir = Paths.getLogsPath(getApplicationId(), strictMode, getTitle(),
                Branding.getBrand().getVendor(), languagePack.getId());

        // An existing but read-only logs directory aborts startup only in strict mode; otherwise
        // startup carries on.
        if (logsDir.exists() && !logsDir.canWrite()) {
            String msg = "Logs directory " + logsDir
                    + " IS NOT writable! Please correct permissons!";
            if (strictMode)
                throw new RuntimeException(msg);
        }

        // Opens two log files; for example, with INI prefix app and language id java they are
        // app.java.log and app.java.viewer.log.
        HeadwayLogger.addFileHandler(logsDir.getAbsolutePath(),
        								getLogFilename(),
                                        getLogFilename(".viewer"));

        HeadwayLogger.info("Logs directory: " + logsDir);

        System.out.println("S101.logs set");
        
        // options directory
        optionsDir = Paths.getOptionsPath(getApplicationId(), strictMode, getTitle(),
                Branding.getBrand().getVendor(), languagePack.getId());

        HeadwayLogger.info("Options directory: " + optionsDir);

        setApplicationInfo(mf, !strictMode);

        HeadwayLogger.info("Starting up " + mf.toString());
        HeadwayLogger.info("Mode: " + Constants.getMode());

        HeadwayLogger.summary(getClass().getName(), VERSION.toString(),
                                       Branding.getBrand().getClass().getName(),
                                       LanguagePackLocator.getLanguagePack()
                                                          .getClass()
                                                          .getName());

        // Metrics stay on only when requested and the mode is exactly default; a mode argument of
        // Default also counts, because it was lowercased above.
        if (loadMetrics)
            loadMetrics = "default".equals(Constants.getMode());

        HeadwayLogger.info("Load metrics: " + loadMetrics);

        if (args.has("licensedirectory")) {
            licenseDirOverride = args.getValue("licensedirectory");
            HeadwayLogger.info("licensedirectory set to: "
                    + licenseDirOverride);
        }

        // Registered before initLicense; releaseLicense ignores a null license space, so a
        // shutdown during license setup does not fail in the hook.
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHook(this)));



        System.out.println("S101.licence scan");

        // The licenseInfo argument switches the chosen license space to debug output.
        initLicense(args.has("licenseInfo"));

        System.out.println("S101.setting licence set");

        // Startup scripts run before the class path root is added, and a failure in them is only
        // logged.
        runStartupScripts();
        addResourceLocation(ResourceLocation.classPath("/"), false);
        // Same options path as optionsDir. As a resource location it lets files placed there
        // override class path resources, and it is set before loadMetricsConfig so the metrics
        // config can be overridden too.
        localOverrides = ResourceLocation.fromFile(Paths.getOptionsPath(getApplicationId(), strictMode,
                getTitle(), Branding.getBrand().getVendor(),
                languagePack.getId()));

        System.out.println("S101.jre scan");

        // May end the process with status 1 when the runtime is older than getMinJavaVersion.
        checkJavaVersion();

        // configuration for metrics
        if (loadMetrics)
            loadMetricsConfig(null);

        // the project file to run on
        projectSpec = args.countPositional() > 0 ? args.getPositional(0).value : null;

        // Any exception while building the File is swallowed, which leaves startupFile null.
        File pf = null;
        if (projectSpec != null) {
            try {
                pf = new File(projectSpec);
            } catch (Exception ignore) {
            }
        }
        startupFile = pf;

        // register the batch publisher
        putProperty("publisher", S101Publisher.class);

        // Runs last, so subclasses find every field above already assigned.
        postInit();
        
        System.out.println("S101.done");
    }

    /**
     * Called at end of constructor, allows subclass to finish the constructor
     */
    protected void postInit() {
        // nothing to do
    }

    // ------------------------------------------------------------------------------

    /**
     * @param showInfo if license info should be written out to the log file.
     */
    protected void initLicense(boolean showInfo) {

        // The override directory wins. Otherwise the computed path is used, and when it holds no
        // license files, those from the old location are copied into it.
        File license = null;


        if (licenseDirOverride != null){
            license = new File(licenseDirOverride);
        }else {
            license = Paths.getLicensePath(getApplicationId(), strictMode,
                    getTitle(), Branding.getBrand()
                            .getVendor(),
                    languagePack.getId(), getLicenseFolderName());
            // Example: an empty new directory and an old one holding two license files leads to
            // both being copied, and the new directory stays in use.
            if(license.list(new LicenseFileFilter(this)).length == 0) { // no licenses present: look for the old license path
                final File oldDir = Paths.getV33LicensePath(getApplicationId());
                if(oldDir != null && oldDir.exists() && oldDir.list(new LicenseFileFilter(this)).length > 0){
                    //try to move files across to new location
                    try{
                        File filesToMove[] = oldDir.listFiles(new LicenseFileFilter(this));
                        for(int i =0; i<filesToMove.length; i++){
                            File newFile = new File(license,filesToMove[i].getName());
                            new CopyFile(filesToMove[i],newFile);
                        }
                    }catch (Exception e){
                        // If any copy throws, the old directory is used instead; nothing here
                        // removes files that were already copied.
                        HeadwayLogger.info("Could not migrate some license files to new location " + license.getAbsolutePath() +
                        ". Using old location " + oldDir.getAbsolutePath());
                        license = oldDir;
                    }

                }
            }
        }


        // Feature may be null; the license space is then still set up, but checkFeature is
        // skipped.
        String feature = getFeatureName();

        // first look for bespoke methods for the branding
        LanguageLicenseSpace ls;
        // A non-null space from the brand is used as is, and every fallback below is skipped.
        licenseSpace = Branding.getBrand().getPrimaryLicenseSpace(license,
                languagePack.getId(),feature);

        HeadwayLogger.info("Checking license spaces ... " + license);
        
        if(licenseSpace != null){
        	HeadwayLogger.info("currentLicenseSpace " + licenseSpace);
        }
            

        // Fallback: a language license space over the directory, reloaded so it reflects the files
        // now present.
        if (licenseSpace == null) {
            ls = new LanguageLicenseSpace(license, languagePack.getId(),feature);

            licenseSpace = ls;
            HeadwayLogger.info("Reloading license spaces...");
            licenseSpace.reload();
            HeadwayLogger.info(" Confirming license config: WHNL is: " + com.mibefen.nalplibrary.b.i());
            HeadwayLogger.info(" Confirming license config: ICON is: " + Branding.getBrand().isConfiguredOnNALP());
            HeadwayLogger.info(" Confirming license config: !current: " + !licenseSpace.isOk(feature));
            // The alternative space is tried only when all three conditions hold, the last being
            // that the language space does not yet cover the feature.
            if (com.mibefen.nalplibrary.b.i()
                    && Branding.getBrand().isConfiguredOnNALP()
                    && !licenseSpace.isOk(feature)) {

                HeadwayLogger.info("Trying NALPLicenseSpace ... " + license);

                // An existing, read-only license directory is logged as severe and aborts only in
                // strict mode.
                if (license.exists() && !license.canWrite()) {
                    String msg = "License directory " + license
                            + " IS NOT writable! Please correct permissons!";
                    HeadwayLogger.severe(msg);
                    if (strictMode)
                        throw new RuntimeException(msg);
                }

                try {
                    com.mibefen.nalplibrary.c.a = isDebugDefault();

                    HeadwayLogger.info("Using NALPLicenseSpace ... (batch mode is "
                            + com.mibefen.nalplibrary.c.a + ")");

                    // Built from the product major and update numbers, the product name with its
                    // build string, the application id and strict mode.
                    NalpLicenseSpace nls = new NalpLicenseSpace(license,
                            languagePack.getId(),
                            feature,
                            getProductInfo().getVersion().getMajor() + "",
                            getProductInfo().getVersion().getUpdate() + "",
                            getProductInfo().getName() + " - Build "
                                    + getProductInfo()
                                    .getVersion().toString(),
                            getApplicationId(), isStrictMode());

                    // The new space is adopted when it covers the feature or reports itself
                    // active; otherwise it is checked in and the language space stays in force.
                    if (!nls.isOk(feature) && !nls.isActive()) {
                        nls.checkin();
                    } else {
                        licenseSpace = nls;
                    }
                } catch (Error error) {
                    // Errors and exceptions from this attempt are both rethrown wrapped in strict
                    // mode; otherwise they are logged and the language space stays in force.
                    if (strictMode)
                        throw new RuntimeException(error);
                    HeadwayLogger.logStackTrace(error);
                    HeadwayLogger.info(com.mibefen.nalplibrary.b.j());
                } catch (Exception exception) {
                    if (strictMode)
                        throw new RuntimeException(exception);
                    HeadwayLogger.logStackTrace(exception);
                    HeadwayLogger.info(com.mibefen.nalplibrary.b.j());
                }

                // Trial fallback runs only when the current space still lacks the feature, the
                // subclass allows trials and the language space holds no licenses at all.
                if (!licenseSpace.isOk(feature) && canGenerateTrial()) {
                    final LanguageLicenseSpace langLicSpace = ls;
                    // Trial might be enabled
                    if (langLicSpace.licenseCount() == 0) {
                        try {
                            final String errMsg = licenseSpace.getError(feature, false);
                            HeadwayLogger.warning("Might attempt to generate a trial license because: " + errMsg);
                            // A trial is written only when the error text contains already been
                            // activated; a null or different message skips it.
                            if (errMsg != null && errMsg.contains("already been activated")){
                                // attempt trial generation
                                TrialLicense.createTrialMarker(optionsDir, this.getOptionsFilename(), this.logsDir, this.getLogFilename(), getApplicationId());
                                // The trial file lands in the language space's directory, so the
                                // reload below finds it; that space is adopted only if it then
                                // covers the feature.
                                final String trialLicenseFile = langLicSpace.getLocation() + File.separator + "embedded-trial.lic";
                                TrialLicense.writeTrialLicense(trialLicenseFile, getFeatureName(), languagePack.getId(), null);
                                langLicSpace.reload();
                                if (langLicSpace.isOk(feature)) {
                                    licenseSpace = langLicSpace;
                                }
                            }
                        } catch (Exception ex) {
                            // Trial failures never stop startup; they are logged, and a
                            // TrialException gets its own wording.
                            if (ex instanceof TrialException){
                                HeadwayLogger.info("Trial license generation check failed: " + ex.getMessage());
                            }else{
                                HeadwayLogger.info("Exception generating trial licence: " + ex.getMessage());
                            }
                        }
                    }
                }
            }

            // True only when the fallback language space ended up in use.
            if (licenseSpace == ls) {
                HeadwayLogger.info("Using S101LicenseSpace ...");

                HeadwayLogger.info("DEBUG: weHaveNALPLibraries ... " + com.mibefen.nalplibrary.b.i());
                HeadwayLogger.info("DEBUG: isConfiguredOnNALP ... " + Branding.getBrand()
                        .isConfiguredOnNALP());
                if (Branding.getBrand().isConfiguredOnNALP())
                    HeadwayLogger.info(com.mibefen.nalplibrary.b.j());
            }

        }

        if (showInfo)
            licenseSpace.setDebug(true);

        // Published as the licenses property whatever the feature outcome.
        putProperty("licenses", licenseSpace);

        if (feature != null)
            checkFeature(feature);
    }

    /**
     * Subtypes overriding to provide the feature name they expect a license for.
     */
    protected abstract String getFeatureName();

    /**
     * Whether the licence of this application's feature is an evaluation licence.
     */
    public boolean isEvaluation() {
        // False when no license space has been set up yet.
        return licenseSpace != null && licenseSpace.isEvaluation(getFeatureName());
    }

    /**
     * @return true if we can generate a trial license if needed
     */
    protected boolean canGenerateTrial(){
        // Subclasses return true to allow the trial fallback in initLicense.
        return false;
    }

    /**
     * Checks in the static license space; the shutdown hook calls it, and it does nothing when no
     * space exists.
     */
    protected void releaseLicense() {
        LicenseSpace lc = getLicenseSpace();
        if (lc != null)
            lc.checkin();
    }

    /**
     * Reloads first, so license files changed since startup count. A missing feature produces the
     * brand's error message with the license location and buy text; strict mode throws it,
     * otherwise it is logged and false is returned.
     */
    public boolean checkFeature(String feature) {
        licenseSpace.reload();

        if (!licenseSpace.hasFeature(feature)) {
            String msgBody = licenseSpace.explainProblem(feature);
            String msg = Branding.getBrand().getLicenseErrorMessage(
                    licenseSpace.getLocation(),
                    Branding.getBrand().getBuyText(false), msgBody);

            if (isStrictMode())
                throw new RuntimeException(msg);
            HeadwayLogger.warning(msg);
            return false;
        }

        licenseSpace.getFeatureLicense(feature);

        // store all those license details for later
        putProperty("licenses", licenseSpace);

        return true;

    }


    /**
     * Untranslated title; it also feeds the log, options and license paths.
     */
    protected abstract String getTitle();


    // ----------------------------------------------------------------------

    public void loadMetricsConfig(String alternateVersion) {

        // Reads conf/xs.xml through getXMLConfig, so a copy in the options directory overrides the
        // bundled one, and alternateVersion is passed as the override file path. Any failure
        // becomes a RuntimeException, which aborts the constructor when called from it.
        try {
            // read the XML metrics config
            org.jdom2.Document config = getXMLConfig(alternateVersion,
                    "conf/xs.xml", "XS configuration data");

            metricsConfig = new MetricsConfig(languagePack.getClassifier(),languagePack.getViewFactory(),config.getRootElement());

            // Saving targets conf/xs.xml inside the options directory, the same directory
            // localOverrides reads from.
            metricsConfig.setTargetFile(new File(Paths.getOptionsPath(getApplicationId(),strictMode,getTitle(), Branding.getBrand().getVendor(),languagePack.getId()),"conf/xs.xml"));


            // register the config
            putInstance(MetricsConfig.class, metricsConfig);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One parser shared by all instances and calls.
     */
    private static final SAXBuilder xmlBuilder = new SAXBuilder();

    /**
     * Resolved in the constructor; trial creation writes its marker into optionsDir and passes
     * logsDir along with the log name.
     */
    protected final File optionsDir;
    protected final File logsDir;

    /**
     * Reads the config without a local override.
     *
     * @param resourceSpec the relative path to the config data.
     * @param resourceName the description used in error messages.
     */
    public org.jdom2.Document getXMLConfig(String resourceSpec,
            String resourceName) {
        return getXMLConfig(null, resourceSpec, resourceName);
    }

    /**
     * @param localOverrideSpec the override file on the local file system
     * @param resourceSpec      the relative path to the config data.
     */
    public org.jdom2.Document getXMLConfig(String localOverrideSpec,
            String resourceSpec, String resourceName) {
        // The override file is used only if it exists; otherwise the stream comes from
        // getResourceStream, which itself prefers localOverrides. A read or parse failure is
        // rewrapped with the resource name and spec, then escapes unchecked through sneakyThrow.
        try {
            InputStream is = null;
            try {
                // If an override file exists then use that instead.
                if (localOverrideSpec != null) {
                    File f = new File(localOverrideSpec);
                    if (f.exists()) {
                        HeadwayLogger.info("Using local override on XML config file "
                                + localOverrideSpec);
                        is = new FileInputStream(f);
                    }
                }

                // fall back to reading the stream from the 'normal' location
                // in the codebase
                if (is == null) {
                    is = getResourceStream(resourceSpec);
                }

                return xmlBuilder.build(is);
            } catch (Exception e) {
                throw new Exception("Error reading " + resourceName + " ("
                        + resourceSpec + ")\n" + e);
            }
        } catch (Throwable t) {
            // Lets the checked Exception escape even though the method declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call and the cast is erased, so the original
        // throwable is thrown unchanged; the return type only lets callers write throw.
        throw (T) thrown;
    }

    // ..................................................................................

    public InputStream getResourceStream(String path)
            throws FileNotFoundException {

        // local overrides take precedence
        try {
            // Any exception here, a missing file included, means no override, and the base class
            // lookup below is used.
            InputStream is = localOverrides.openStream(path);
            HeadwayLogger.info("Local override on config file " + path + " in "
                    + localOverrides.getPath());
            return is;
        } catch (Exception e) {
            // don't care if there was no override
        }

        // default to static placement
        return super.getResourceStream(path);
    }

    // ..................................................................................

    public URL getResourceURL(String path) throws FileNotFoundException,
            MalformedURLException {

        // local overrides take precedence
        try {
            // Same rule as getResourceStream: an exception means no override.
            URL url = localOverrides.getURL(path);
            HeadwayLogger.info("Local override on config URL " + path + " in "
                    + localOverrides.getPath());
            return url;
        } catch (Exception e) {
            // don't care if there was no override
        }

        // default to static placement
        return super.getResourceURL(path);
    }

    // ..................................................................................

    public String getLogFilename(String suffix) {
        // Example: INI prefix app, language id java and suffix .viewer give app.java.viewer.log;
        // with an empty suffix, app.java.log.
        return Branding.getBrand()
                .getINIFilePrefix()
                + "." + languagePack.getId() + suffix + ".log";
    }

    public String getLogFilename() {
        return getLogFilename("");
    }

    public String getOptionsFilename() {
        // For example app.java.ini with prefix app and language id java; trial creation passes it
        // along with optionsDir.
        return Branding.getBrand()
                .getINIFilePrefix()
                + "." + languagePack.getId() + ".ini";
    }

    /**
     * The paths.ini entry that names the license directory.
     */
    public String getLicenseFolderName() {
        return "license-dir";
    }

    // ------------------------------------------------------------------------------

    /**
     * Whether the application runs in strict (batch) mode by default.
     */
    protected boolean isDebugDefault() {
        // Read once into strictMode at the start of the constructor, and again on each
        // isStrictMode call.
        return false;
    }

    protected boolean isStrictMode() {
        return isDebugDefault();
    }

    // -------

    final protected boolean strictMode;

    // -------

    MetricsConfig metricsConfig;

    /**
     * Subclasses may override to return a specific major.minor.relno Java
     * version
     */
    protected VersionNumber getMinJavaVersion() {
        // Returning null turns the Java version check off.
        return new VersionNumber(1, 5, 0);
    }

    public MetricsConfig getMetricsConfig() {
        return metricsConfig;
    }

    /**
     * The directory the application was started in, where output goes when no other place is
     * given.
     */
    public File getDefaultDirectory() {
        return new File(System.getProperty("user.dir"));
    }

    /**
     * Whether the application can ask its user: it can when it shows a window. Batch tasks
     * answer false.
     */
    public boolean isInteractive() {
        return getFrame() != null;
    }

    public ClientLanguagePack getLanguagePack() {
        return languagePack;
    }

    /**
     * Whether the application runs without a display; the headless programs say so themselves.
     */
    public boolean isHeadless() {
        return java.awt.GraphicsEnvironment.isHeadless();
    }

    public static com.miretra.util.license.LicenseSpace getLicenseSpace() {
        return licenseSpace;
    }

    /**
     * Example: with the minimum 1.5.0, a runtime parsed as 1.4.2 compares lower and the process
     * exits with status 1. Strict mode only logs the message; other modes also show it through the
     * status reporter.
     */
    private void checkJavaVersion() {
        // refuse to run with java versions below the minimum
        String vs = System.getProperty("java.version");
        VersionNumber vp = VersionNumber.parse(vs, false);

        VersionNumber minVp = getMinJavaVersion();
        if (minVp != null && vp.compareWith(minVp) < 0) {
            String msg = "Sorry - this application requires at least Java "
                    + minVp + ". Actual is " + vp + " (" + vs + ")";

            if (strictMode)
                HeadwayLogger.warning(msg);
            else {
                getStatusReporter().showError(msg);
            }
            HeadwayLogger.warning("Exiting with value 1");

            System.exit(1);

        }
    }

    /**
     * Runs each line of the file "startup" in the working directory as a
     * command, echoing its output.
     */
    static void runStartupScripts() {
        // Runtime.exec splits each line on whitespace. Commands run one at a time, each finishing
        // before the next line is read, and both output streams are drained on their own threads
        // so the child cannot block on a full pipe. Any failure is logged and startup continues.
        try {
            File scriptsFile = new File("startup");
            if (scriptsFile.exists() && scriptsFile.isFile()) {
                HeadwayLogger.info("[Startup script] file="
                        + scriptsFile.getAbsolutePath());
                BufferedReader reader = new BufferedReader(new FileReader(
                        scriptsFile));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    Process process = Runtime.getRuntime().exec(line);

                    StreamGobbler[] outGobblers = new StreamGobbler[] {
                            new StreamGobbler(process.getErrorStream(),
                                    System.err),
                            new StreamGobbler(process.getInputStream(),
                                    System.out) };
                    for (int j = 0; j < outGobblers.length; j++) {
                        outGobblers[j].setPrefix("[Startup script] " + line
                                + "   ");
                        outGobblers[j].start();
                    }

                    process.waitFor();
                }

                reader.close();
            }
        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
        }
    }

}
