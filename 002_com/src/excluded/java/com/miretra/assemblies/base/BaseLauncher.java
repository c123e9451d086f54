/*
 * Provides the shared startup sequence for application launchers: the constructor locates licence
 * files, builds and checks the licence space, shows a splash screen, runs the startup script, sets
 * up the local options directory, checks the Java version, loads the metrics configuration and
 * records any file named on the command line. Subclasses supply the licensed feature name and may
 * override isLicensed, which is evaluated in a field initializer before the constructor body and
 * decides whether licence or version failures end the process. Configuration files are looked up
 * in the local options directory first, falling back to the inherited lookup when no local copy
 * exists.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.CustomPaths;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.ConfigPaths;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.license.LicenseSpace;
import com.miretra.widgets.dialogs.DialogApplication;
import com.miretra.widgets.dialogs.SplashFrame;
import com.miretra.widgets.dialogs.Version;
import com.miretra.widgets.images.ImageSourceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import lombok.SneakyThrows;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Base definition for application classes. Implements common operations like
 * setting up the app context, licences and loading configuration.
 * 
 */
public abstract class BaseLauncher extends DialogApplication {

	/**
	 * The app version
	 */
	public static final Version appVersion = new Version(4, 0, 5159, null);

	/**
	 * The directory containing the app's licence files
	 */
	private String licenseDirectory;

	/**
	 * The root application context.
	 */
	public final BrowserContext context;

	/**
	 * The active licence space.
	 */
	public LicenseSpace licenseSpace;

	/**
	 * The primary licence space.
	 */
	public LicenseSpace primaryLicenseSpace;

	protected final ConfigPaths paths;

	/**
	 * Full path to any file listed on the command line. This may be an input
	 * file or a target file.
	 */
	protected final String inputPath;

	public final File inputFile;

	/**
	 * If set, an invalid licence terminates the application.
	 */
	protected final boolean exitOnFailure = isLicensed();

	MetricsConfig metricsConfig;

	/**
	 * Parser for XML configuration files.
	 */
	private static final SAXBuilder xmlBuilder = new SAXBuilder();

	static {
		// configuration files are read without external entities
		xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * Feature that must be licensed; a null name skips the licence check in initLicenses.
	 */
	abstract protected String getFeatureName();

	abstract protected String getDescription();

	protected BaseLauncher(ArgList args) {
		this(
				(BrowserContext) com.miretra.seaview.SeaviewContext.getInstance(),
				args);
	}

	protected BaseLauncher(
			BrowserContext context, ArgList args) {
		this(context, args, true);
	}

	/**
	 * The order matters: the licence directory must be known before initLicenses, and paths must
	 * be assigned before loadConfig, because openConfigStream reads from it.
	 */
	protected BaseLauncher(
			BrowserContext context, ArgList args,
			boolean loadConfig) {

		this.context = context;

		if (args.hasOption("licensedirectory")) {
			licenseDirectory = args.getOptionValue("licensedirectory");
		}

		// Runs before any window is shown; with exitOnFailure set, an unlicensed feature ends the
		// process here with status 1.
		initLicenses(args.hasOption("licenseInfo"));

		String splashImagePath = null;
		// The -noicon option leaves the splash image path null.
		if (!args.hasOption("noicon")) splashImagePath = Branding.getBrand().getSmallLogoPath(context.getLanguage());

		SplashFrame spFrame = new SplashFrame(
				this.context.localize(Branding.getBrand().getAppName()),
				this.context.localize(Branding.getBrand().getAppName()), appVersion,
				splashImagePath);

		addImageSource(new ImageSourceImpl(ConfigPaths.resource("/images/")), true);

		// don't show splash if license is not valid
		showSplash(spFrame, !exitOnFailure);

		/* run any script we're to run on startup */
		runStartupScript();

		// now all loading screens will take place against this frame.
		setDialogParent(
				DialogApplication.getMainFrame(),
				true);
		addResourceRoot(ConfigPaths.resource("/"), false);

		// Local override directory for configuration files, consulted by openConfigStream and
		// openConfigUrl.
		paths = ConfigPaths.forDirectory(CustomPaths.getOptionsDirectory(
				getAppKey(), exitOnFailure, getShell().getVendor()));

		if (args.hasOption("licensedirectory")) {
			licenseDirectory = args.getOptionValue("licensedirectory");
		}

		checkJavaVersion();

		// Subclasses passing false must call loadConfig themselves before getMetricsConfig returns
		// a value.
		if (loadConfig) {
			loadConfig(null);
		}

		// Only the first positional argument is kept; with none, both inputPath and inputFile stay
		// null.
		inputPath = args.getPositionalCount() > 0 ? args.getPositional(0).value : null;
		File f = null;
		if (inputPath != null) {

			try {
				f = new File(inputPath);
			} catch (Exception e) { // just don't add it if it doesn't work
			}
		}
		inputFile = f;

		// register the publish script
		register("publisher",
			com.miretra.assemblies.base.S101Publisher.class);
	}

	/**
	 * An explicit -licensedirectory wins; otherwise the per-application directory is used, and
	 * when it holds no files with the brand's licence suffix, files from the legacy directory are
	 * copied into it. For example, with none in the new directory and two in the legacy one, both
	 * are copied; if any copy throws, the legacy directory is used instead.
	 */
	protected void initLicenses(boolean licenseInfo) {

		File licenseDir = null;
		int licenseFileNum = 0;

		if (licenseDirectory != null) {
			licenseDir = new File(licenseDirectory);
		} else {
			licenseDir = CustomPaths.getLicenseDirectory(
					getAppKey(),
					exitOnFailure, getShell().getVendor());

			licenseFileNum = licenseDir.list(new LicenseFileFilter(this)).length;

			if (licenseFileNum == 0) {

				/* set to old location */
				File oldDir = CustomPaths.getLegacyLicenseDirectory(getAppKey());

				if (oldDir != null && oldDir.exists()) {

					licenseFileNum = oldDir.list(new LicenseFileFilter(this)).length;
					if (licenseFileNum > 0) {
						try {
							/* try to move files from deprecated location */
							File[] licenseFiles = oldDir.listFiles(new LicenseFileFilter(
									this));

							for (int c = 0; c < licenseFiles.length; c++) {
								File destination = new File(
										licenseDir, licenseFiles[c].getName());
								new com.miretra.util.io.FileCopy(licenseFiles[c], destination);
							}

						} catch (Exception e) {
							HeadwayLogger.info("Could not migrate some license files to new location "
									+ licenseDir.getAbsolutePath()
									+ ". Using old location " + oldDir.getAbsolutePath());
							licenseDir = oldDir;
						}
					}
				}
			}
		}

		String licensedFeature = getFeatureName();

		// A brand may supply its own licence space; when it returns null an AppLicenseSpace for
		// the context language is built, and in both cases the active space is the primary one.
		this.primaryLicenseSpace = Branding.getBrand()
				.getPrimaryLicenseSpace(licenseDir, context.getLanguage(), licensedFeature);

		if (primaryLicenseSpace == null) {
			primaryLicenseSpace = new AppLicenseSpace(
					licenseDir, context.getLanguage(), licensedFeature);
			this.licenseSpace = primaryLicenseSpace;
		} else this.licenseSpace = primaryLicenseSpace;

		/* set up the licensespace */
		if (licenseInfo) licenseSpace.setShowInfo(true);

		if (licensedFeature != null) {
			checkLicense(licensedFeature);
		}
	}

	/**
	 * Reloads the licence files first so changes on disk are seen. On failure it logs the brand's
	 * error text built from the summary, buy text and status, then exits with status 1 when
	 * exitOnFailure is set and otherwise returns false; on success it activates the feature and
	 * registers the space as licenses.
	 */
	public boolean checkLicense(String licensedFeature) {

		licenseSpace.reload();

		if (!licenseSpace.isLicensed(licensedFeature)) {
			String licenseStatus = licenseSpace.getStatus(licensedFeature);
			HeadwayLogger.warning(Branding.getBrand()
					.getLicenseErrorMessage(licenseSpace.getSummary(),
							Branding.getBrand().getBuyText(false), licenseStatus));
			if (exitOnFailure) System.exit(1);
			return false;
		} else {
			licenseSpace.activate(licensedFeature);
			register("licenses", licenseSpace);
		}
		return true;
	}

	/**
	 * Load the xs.xml file and create the metricsConfig object
	 */

	public void loadConfig(String metricsConfigCommandlinePath) {

		// initialise Metrics configuration
		try {

			// A command-line file, if given and present, replaces conf/xs.xml; otherwise the local
			// options directory is tried before the default location.
			Document doc = readXmlWithOverride(
					metricsConfigCommandlinePath, "conf/xs.xml", "XS configuration data");

			// configuration parser
			metricsConfig = new MetricsConfig(context.getMetricsCatalog(),
					context.getMetricsSettings(), doc.getRootElement());

			// Changes are saved to conf/xs.xml under the options directory, not to the file that
			// was read.
			File metricsConfigTarget = new File(CustomPaths
					.getOptionsDirectory(
							getAppKey(),
							exitOnFailure, getShell().getVendor()), "conf/xs.xml");
			metricsConfig.setTargetFile(metricsConfigTarget);

			registerService(
					MetricsConfig.class, metricsConfig);

		} catch (Exception e) {
			// Any failure becomes unchecked, so a constructor that loads the configuration fails
			// with it.
			throw new RuntimeException(e);
		}

	}

	public Document readXml(
			String path, String description) {
		return readXmlWithOverride(null, path, description);
	}

	/**
	 * Reads an XML configuration file in the config directory.
	 */
	@SneakyThrows
	public Document readXmlWithOverride(
			String commandlineOverrideFile, String path, String description) {
		// An override path that does not exist is passed over without a message and the normal
		// lookup is used.
		try {

			if (commandlineOverrideFile != null) {
				File f = new File(commandlineOverrideFile);
				if (f.exists()) {
					HeadwayLogger.info("Using local override on XML config file "
							+ commandlineOverrideFile);
					return xmlBuilder.build(new FileInputStream(f));
				}
			}

			return xmlBuilder.build(openConfigStream(path));

		} catch (Exception e) {
			// Every failure is wrapped in a new Exception naming the description and path;
			// @SneakyThrows lets it propagate without a throws clause.
			throw new Exception("Error reading " + description + " ("
					+ path + ")\n" + e);
		}
	}

	@Override
	public InputStream openConfigStream(String path)
			throws FileNotFoundException {

		// Failing to open the file locally is taken to mean there is no local copy, so the
		// inherited lookup is used.
		try {
			InputStream stream = paths.openStream(path);
			HeadwayLogger.info("Local override on config file " + path
					+ " in " + paths.getRoot());
			return stream;
		} catch (Exception ex) {
			// no local override
			return super.openConfigStream(path);
		}
	}

	@Override
	public URL openConfigUrl(String path)
			throws FileNotFoundException,
			MalformedURLException {
		try {
			URL url = paths.getUrl(path);
			HeadwayLogger.info("Local override on config URL " + path
					+ " in " + paths.getRoot());
			return url;
		} catch (Exception ex) {
			// no local override
			return super.openConfigUrl(path);
		}
	}

	/**
	 * Returning null from an override turns off the check in checkJavaVersion.
	 */
	protected Version getMinJavaVersion() {
		// default is 1.5
		return new Version(1, 5, 0);
	}

	/**
	 * Read once, by the exitOnFailure initializer; returning true makes licence and Java version
	 * failures end the process and hides the splash.
	 */
	protected boolean isLicensed() {
		return false;
	}

	public MetricsConfig getMetricsConfig() {
		return metricsConfig;
	}

	public BrowserContext getRepository() {
		return context;
	}

	/**
	 * When the running java.version compares below getMinJavaVersion, licensed applications log a
	 * warning and others show an error through the shell; both then exit with status 1.
	 */
	private void checkJavaVersion() {

		String s = System.getProperty("java.version");
		Version v = Version.parse(s, false);
		Version minVersion = this.getMinJavaVersion();

		if (minVersion != null && v.compareVersion(minVersion) < 0) {
			String msg = "Sorry - this application requires at least Java "
					+ minVersion + ". Actual is " + v + " (" + s + ")";
			if (exitOnFailure) HeadwayLogger.warning(msg);
			else getShell().showError(msg);
			System.exit(1);
		}
	}

	/**
	 * Runs each line of the startup file as a command
	 */
	static void runStartupScript() {

		// Reads a file named startup in the working directory and runs each line as a separate
		// process, copying its error and output streams to System.err and System.out with a prefix
		// naming the command. waitFor makes the commands run one after another; any exception is
		// logged and ends the script without stopping the launcher.
		try {
			File start = new File("startup");

			if (!start.exists() || !start.isFile()) return;

			HeadwayLogger.info("[Startup script] file=" + start.getAbsolutePath());

			BufferedReader rd = new BufferedReader(new FileReader(start));
			String str = null;
			while ((str = rd.readLine()) != null) {

				Process p = Runtime.getRuntime().exec(str);

				com.miretra.util.io.StreamPump[] stm = {
						new com.miretra.util.io.StreamPump(p.getErrorStream(),
								System.err),
						new com.miretra.util.io.StreamPump(p.getInputStream(),
								System.out) };

				for (int i = 0; i < 2; i++) {
					stm[i].setPrefix("[Startup script] " + str + "   ");
					stm[i].start();
				}

				p.waitFor();
			}

			rd.close();

		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}

}
