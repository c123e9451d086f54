/*
 * Base launcher that prepares an SDK-based application entirely inside its constructor. It builds
 * application info from a language pack and the brand, runs an optional startup script and
 * registers resources. It then resolves the options directory, activates a license, enforces a
 * minimum Java version and loads the metrics configuration. The steps run in a fixed order because
 * later ones read fields set by earlier ones. Configuration files are looked up first in the
 * per-user options directory through openConfigStream and openConfigUrl, and otherwise in the
 * ApplicationBase defaults. Subclasses supply the license key, application name and required Java
 * version.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.CustomPaths;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.metrics.config.MetricsConfiguration;
import com.miretra.util.ResourceUtil;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.files.FileCopier;
import com.miretra.util.io.StreamGobbler;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseProperties;
import com.miretra.util.license.MachineId;
import com.miretra.widgets.app.ApplicationBase;
import com.miretra.widgets.app.ApplicationInfo;
import com.miretra.util.VersionNumber;
import com.miretra.widgets.icons.IconFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * A set of common resources for launching SDK-based applications.
 */

public abstract class Bootstrap extends ApplicationBase {

  /**
   * Same text as the license property that LanguageLicenseSpace compares against the language pack
   * name.
   */
  public static final String LANGUAGE_KEY = "language";

  /**
   * Passed into the ApplicationInfo built by the constructor; checkJavaVersion compares against
   * getRequiredJavaVersion() instead, so the two values can differ.
   */
  protected static final VersionNumber requiredJavaVersion = new VersionNumber(3, 5, 3867, null);

  // set from the "licensedirectory" option, overrides the default license location
  private String licenseDirectory;

  protected final BrowserView languagePack;

  /**
   * primaryLicense is the brand's space, or a LanguageLicenseSpace when the brand gives none;
   * licenseSpace is the one checked and published, and differs from primaryLicense only when the
   * brand's space holds zero licenses.
   */
  protected LicenseProperties licenseSpace, primaryLicense;
  /**
   * Reader over the options directory, consulted before the defaults by openConfigStream and
   * openConfigUrl.
   */
  protected final ResourceUtil configPaths;
  protected final String startupPath;
  protected final File startupFile;
  protected final boolean developerMode;

  /**
   * Replaced on each loadMetricsConfig call and registered as the MetricsConfiguration instance.
   */
  MetricsConfiguration metricsConfig;

  /**
   * Shared parser for all configuration documents.
   */
  private static final SAXBuilder xmlBuilder = new SAXBuilder();

  static {
    // do not resolve external entities in configuration documents
    xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    // The builder is static, so these settings apply to every document that any Bootstrap instance
    // parses through loadXmlConfigWithOverride.
    xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  }

  /**
   * @return the minimum Java version required to run, or null if there is none
   */
  protected abstract VersionNumber getRequiredJavaVersion();


  /**
   * @return a key for the Product being launched
   */
  protected abstract String getLicenseKey();

  protected abstract String getApplicationName();

  /**
   * Resolves the language pack reflectively before delegating, so a failure there surfaces as the
   * RuntimeException from createLanguagePack.
   */
  protected Bootstrap(CommandLineArgs args) {
    this(createLanguagePack(), args);
  }

  protected Bootstrap(BrowserView languagePack, CommandLineArgs args) {
    this.languagePack = languagePack;

    // figure out icon

    String iconSpec = null;
    if (!args.hasOption("noicon"))
      iconSpec = Branding.getBrand().getSmallLogoPath();

    // resolve app name - must do AFTER language pack determined, of course

    ApplicationInfo appInfo = new ApplicationInfo(languagePack.localize(Branding.getBrand().getAppName()),
        languagePack.localize(Branding.getBrand().getAppName()), requiredJavaVersion, iconSpec);

    addIconFactory(new IconFactory(ResourceUtil.forClasspath("/images/")), true);

    // Set before setApplicationInfo and before the license and version checks, which all branch on
    // it; since it is read during construction, a subclass override runs before the subclass's own
    // fields are initialised.
    developerMode = usesDeveloperMode();

    setApplicationInfo(appInfo, !developerMode);

    if (developerMode) {
      HeadwayLogger.info(appInfo.getName() + " Build " + appInfo.getVersion().toString() + " (" + getApplicationName() + ")");
    } else {
      HeadwayLogger.info(appInfo.getName() + " Build " + appInfo.getVersion().toString());
    }

    // Runs before any resources are added or licenses checked; failures inside the script are
    // logged, not thrown.
    runStartupScript();
    addResources(ApplicationBase.getDefaultResources(), true);

    addResources(ResourceUtil.forClasspath("/"), false);
    // Must be assigned before loadMetricsConfig below, because openConfigStream reads configPaths
    // first.
    configPaths = ResourceUtil.forDirectory(CustomPaths.getOptionsDir(getFrameAdapter(), developerMode, (getPlatform().isRestricted())));

    // Must be read before activateLicense, which prefers this directory over the default and
    // legacy locations.
    if(args.hasOption("licensedirectory")) {
      licenseDirectory = args.getOptionalValue("licensedirectory");
      HeadwayLogger.info("license Directory found " + licenseDirectory);
    }

    // With the licenseInfo option, the license space is flagged through setFlag(true) before the
    // key is applied.
    activateLicense(args.hasOption("licenseInfo"));
    // Ends the process when the running Java is older than required.
    checkJavaVersion();
    // A null override means conf/xs.xml comes from the options directory or the default resources;
    // any failure aborts construction with a RuntimeException.
    loadMetricsConfig(null);

    // Only the first positional argument is used; with none, startupPath and startupFile stay
    // null.
    startupPath = (args.countPositional() > 0 ?
        args.getPositional(0).value : null);
    File startupFile = null;
    if(startupPath != null) {
      try {
        startupFile = new File(startupPath);
      } catch(Exception e) {
      }
    }
    this.startupFile = startupFile;

    // ---- broadcast result of launch

    registerClass("publisher", S101Publisher.class);

    HeadwayLogger.info("Machine id is " + MachineId.current().toString());
  }


  /**
   * Picks the license directory in order: the licensedirectory option wins; otherwise the default
   * directory, and if that holds no files with the brand's license suffix, license files from the
   * legacy directory are copied into it. If any copy throws, the legacy directory is used instead,
   * and files already copied are ignored for this run.
   */
  protected void activateLicense(boolean testing) {
    String key = getLicenseKey();
    File licenseDir = null;

    if(licenseDirectory != null) {
      licenseDir = new File(licenseDirectory);
    } else {
      licenseDir = CustomPaths.getLicenseDir(getFrameAdapter(), developerMode, (getPlatform().isRestricted()));

      //If there are no files here, look for them in the old location
      if(licenseDir.list(new LicenseFileFilter()).length == 0) {
        File baseLicenseDir = CustomPaths.getLegacyLicenseDir(getFrameAdapter());

        if(baseLicenseDir.exists() && baseLicenseDir.list(new LicenseFileFilter()).length > 0) {
          //Try to move these files
          try {
            File[] fromLic = baseLicenseDir.listFiles(new LicenseFileFilter());
            for(int i = 0; i < fromLic.length; i++) {
              File toLic = new File(licenseDir, fromLic[i].getName());
              new FileCopier(fromLic[i], toLic);
            }
          } catch(Exception e) {
            HeadwayLogger.info("Could not migrate some license files to new location " +
                licenseDir.getAbsolutePath() + ". Using old location " + baseLicenseDir.getAbsolutePath());
            licenseDir = baseLicenseDir;
          }
        }
      }
    }

    // The brand may return null here, which selects a LanguageLicenseSpace below.
    primaryLicense = Branding.getBrand().
        getPrimaryLicenseSpace(licenseDir, languagePack.getSymbolicName(), key);

    if(primaryLicense == null) {
      primaryLicense = new LanguageLicenseSpace(licenseDir, languagePack.getSymbolicName(), key);
      licenseSpace = primaryLicense;
    } else {
      //If we found a primary license, but none of the valid licenses are installed, lets get a new
      //secondary license for this language.
      if(primaryLicense.getCount() == 0) {
        // The brand's space exists but holds no licenses, so checks go to a fresh
        // language-specific space while primaryLicense still refers to the brand's one.
        licenseSpace = new LanguageLicenseSpace(licenseDir, languagePack.getSymbolicName(), key);
      } else {
        licenseSpace = primaryLicense;
      }
    }

    if(testing)
      licenseSpace.setFlag(true);

    // A null key skips applyLicense, so the licenses attribute is not set by this method.
    if(key != null)
      applyLicense(key);
  }

  /**
   *  Force application of a license with the specified key.
   * @param key license key to apply
   */
  public void applyLicense(String key) {
    licenseSpace.clear();

    // When the key is missing, a warning carrying the space's explanation text is logged; only
    // developer mode exits with status 1, otherwise execution continues and the space is still
    // published below.
    if(!licenseSpace.hasProperty(key)) {
      String errMessage = licenseSpace.getText(key);

      HeadwayLogger.warning(Branding.getBrand().getLicenseErrorMessage(
                  licenseSpace.getTitle(), Branding.getBrand().getBuyText(false), errMessage));

      if(developerMode)
        System.exit(1);
    }

    // notify clients of sources of license information
    License license = licenseSpace.getLicenseOf(key);
    // getLicenseOf may give null, in which case neither licensee nor expiry is logged.
    if(license != null) {
      if(license.getLicensee() != null)
        HeadwayLogger.info("[INFO] Licensed to: " + license.getLicensee());
      if(license.getExpiry() != null)
        HeadwayLogger.info("[INFO] The primary license will expire " + license.getExpiry());
    }

    setAttribute("licenses", licenseSpace);
  }

  /**
   * Parses XS configuration from localOverrideFile when that file exists, else conf/xs.xml via
   * openConfigStream, builds a MetricsConfiguration from the language pack's metric and scope
   * factories, then loads the options-directory copy of conf/xs.xml into it and registers it.
   * Checked exceptions are rethrown wrapped in RuntimeException.
   */
  public void loadMetricsConfig(String localOverrideFile) {
    try {
      Document xmlDoc = this.loadXmlConfigWithOverride(localOverrideFile,
                                                       "conf/xs.xml",
                                                       "XS configuration data");
      metricsConfig = new MetricsConfiguration(
              this.languagePack.getMetricFactory(),
              this.languagePack.getScopeFactory(),
              xmlDoc.getRootElement());
      metricsConfig.load(new File(CustomPaths.getOptionsDir(getFrameAdapter(),
    		  developerMode, (getPlatform().isRestricted())), "conf/xs.xml"));
      registerInstance(MetricsConfiguration.class, metricsConfig);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public Document loadXmlConfig(String xmlFile, String stuffDescription) throws Exception {
    return loadXmlConfigWithOverride(null, xmlFile, stuffDescription);
  }

  /**
   * Example: loadXmlConfig("conf/xs.xml", "XS configuration data") failing throws an Exception
   * whose message is "Error reading XS configuration data (conf/xs.xml)", a newline and the
   * original exception's text; the original exception survives only as that text.
   */
  public Document loadXmlConfigWithOverride(String localOverrideFile, String xmlFile, String stuffDescription) throws Exception {
    try {
      // a local file, if it exists, takes precedence over the configured document
      if(localOverrideFile != null) {
        File fixed = new File(localOverrideFile);
        // An override file that is named but absent is passed over without a log entry.
        if(fixed.exists()) {
          HeadwayLogger.info("Using local override on XML config file " + localOverrideFile);
          return xmlBuilder.build(new FileInputStream(fixed));
        }
      }

      return xmlBuilder.build(openConfigStream(xmlFile));
    } catch(Exception ex) {
      String message = "Error reading " + stuffDescription + " (" + xmlFile + ")\n" + ex;
      throw new Exception(message);
    }
  }

  @Override
  public InputStream openConfigStream(String filename) throws FileNotFoundException {
    try {
      // Any exception from the options directory, not only a missing file, falls through to the
      // ApplicationBase default.
      InputStream in = configPaths.openStream(filename);
      HeadwayLogger.info("Local override on config file " + filename + " in " + configPaths.getLocation());
      return in;
    } catch(Exception e) {
      // no local override, fall back to the default
    }
    return super.openConfigStream(filename);
  }

  @Override
  public URL openConfigUrl(String filename) throws FileNotFoundException, MalformedURLException {
    try {
      URL url = configPaths.getUrl(filename);
      HeadwayLogger.info("Local override on config URL " + filename + " in " + configPaths.getLocation());
      return url;
    } catch(Exception e) {
      // no local override, fall back to the default
    }
    return super.openConfigUrl(filename);
  }

  /**
   * Matches by name suffix only; the suffix is fetched from the current brand on every call.
   */
  private class LicenseFileFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
      return name.endsWith(Branding.getBrand().getLicenseFileSuffix());
    }
  }

  /**
   * Default false; read once in the constructor.
   */
  protected boolean usesDeveloperMode() {
    return false;
  }


  public MetricsConfiguration getMetricsConfig() {
    return this.metricsConfig;
  }

  /**
   *  The language pack.
   */
  public BrowserView getLanguagePack() {
    return this.languagePack;
  }

  /**
   *  The license space.
   */
  public LicenseProperties getLicenseSpace() {
    return this.licenseSpace;
  }

  //.................................................................................

  public static BrowserView createLanguagePack() {
    String suiteProductFor = null;
    try {
      // Reads the static LANGUAGE_PACK field reflectively; if the class or field is missing,
      // suiteProductFor stays null and the instantiation below fails, ending in the
      // RuntimeException.
      suiteProductFor = Class.forName("com.miretra.assemblies.seaview.S101Environment").
          getField("LANGUAGE_PACK").get(null).toString();
    } catch (Throwable ignore) {
    }

    try {
      // Needs an accessible no-argument constructor and a class that implements BrowserView.
      return ((BrowserView) Class.forName(suiteProductFor).newInstance());
    } catch (Throwable e) {
      e.printStackTrace();
      throw new RuntimeException("Failed to instantiate language pack in S101: " + e.getMessage());
    }
  }

  private void checkJavaVersion() {

    String sysVer = System.getProperty("java.version");

    VersionNumber actualDispVer = VersionNumber.parse(sysVer, false);
    VersionNumber reqDispVer = getRequiredJavaVersion();

    // A null requirement disables the check; otherwise a lower running version is reported, as a
    // log warning in developer mode or an error dialog otherwise, and the process exits with
    // status 1.
    if (reqDispVer != null)
      if (actualDispVer.compareTo(reqDispVer) < 0) {
        String mess = "Sorry - this application requires at least Java " + reqDispVer + ". Actual is " + actualDispVer + " (" + sysVer + ")";

        if (developerMode)
          HeadwayLogger.warning(mess);
        else
          getPlatform().showError(mess);

        System.exit(1);
      }

  }


  static void runStartupScript() {

    // only bother if a startup file present

    try {

      // Looks for a file named startup relative to the working directory; if it is absent or is a
      // directory, the method returns at once.
      File startupFile = new File("startup");
      if (!(startupFile.exists() && startupFile.isFile()))
        return;

      HeadwayLogger.info("[Startup script] file=" + startupFile.getAbsolutePath());

      // each line is run as a command

      BufferedReader br = new BufferedReader(new FileReader(startupFile));
      String s = null;

      // Each line is passed whole to Runtime.exec, and the loop waits for that process before
      // reading the next, so commands run one after another.
      while ((s = br.readLine()) != null) {

        Process p = Runtime.getRuntime().exec(s);
        // Both output streams are drained on their own threads, each prefixed with the command, so
        // the child cannot stall on a full pipe while waitFor is pending.
        StreamGobbler[] gobs = new StreamGobbler[]{ new StreamGobbler(p.getErrorStream(), System.err), new StreamGobbler(p.getInputStream(), System.out) };

        for (int i = 0; i < gobs.length; i++) {
          gobs[i].setPrefix("[Startup script] " + s + "   ");
          gobs[i].start();
        }

        // wait for exit
        p.waitFor();
      }
    } catch (Exception e) {
      // Any failure, including a command that cannot start, stops the remaining lines and is only
      // logged; construction continues.
      HeadwayLogger.logStackTrace(e);
    }

  }
}
