/*
 * Base for each configured headless operation: it holds the operation's name and a map from
 * argument name to Property, filled by the configuration parser, with typed accessors over that
 * map. Subclasses use openRepository and resolveDirectory to reach repositories and output
 * folders, and loadProjectSpec to turn the params into a project. configure checks the licence for
 * the subclass's build feature before the subclass does its own work.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.browser.LanguagePack;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;

/**
 * A base class for a headless operation.
 *
 *
 */
public abstract class HeadlessOperation {

	// constant argument keys
	public static String localProject = "local-project";
	/**
	 * Argument keys used in configuration files; HeadlessConfig treats local-project, repository
	 * and project as reserved global keys.
	 */
	public static String repository = "repository";
	public static String project = "project";
	public static String label = "label";
	public static String date = "date";
	public static String rpKey = "rpkey";
	public static String skip = "skip";
	public static String onlyNew = "only-new";
	public static String xmlFormat = "xml-format";
	public static String noTips = "no-tips";
	public static String outputFile = "output-file";
	public static String outputDir = "output-dir";
	public static String overwrite = "overwrite";
	public static String diagrams = "diagrams";
	public static String actions = "actions";

	// the operation's name
	private final String name;

	// arguments and overrides map
	private HashMap params = new HashMap();

	/**
	 * Constructor for base class, holds operation name.
	 *
	 * @param name the operation's name (defined in config)
	 */
	public HeadlessOperation(String name) {
		this.name = name;
	}

	public final HashMap getParams() {
		return params;
	}

	/**
	 * Returns null when the key was never set.
	 */
	public final Property getParam(String key) {
		return (Property) getParams().get(key);
	}

	public final boolean hasParam(String key) {
		return getParams().get(key) != null;
	}

	public final String getParamValue(String key) {
		Property prop = getParam(key);

		if (prop != null) {
			return prop.value;
		}
		return null;
	}

	/**
	 * A present param is true only if its value equals "true" ignoring case: "TRUE" gives true,
	 * while "yes" or a null value gives false. def applies only when the key is absent.
	 */
	public final boolean getBooleanParam(String key, boolean def) {
		Property prop = getParam(key);
		if (prop != null) {
			return (prop.value != null && prop.value.toLowerCase().equals("true"));
		}
		return def;
	}

	/**
	 * Returns the operation's name.
	 *
	 * @return the configured operation's name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * A URI starting with "http" (which includes https) opens a remote repository; anything else
	 * is taken as a local directory that must already exist. A failure on either path is reported
	 * as an IllegalArgumentException naming the URI.
	 */
	protected com.miretra.seaview.Repository openRepository(HeadlessContext context) throws Exception {
		String uri = getParamValue(repository);

		if (uri.startsWith("http")) {
			try {
				return new RemoteRepository(context.getApplication().getLanguagePack(), new URL(uri));
			} catch (Exception e) {
				// failed to find remote repo
				throw new IllegalArgumentException("Could not connect to remote repository " + uri);
			}
		}

		try {
			return new LocalRepository(context.getApplication().getLanguagePack(), resolveDirectory(uri, false));
		} catch (Exception e) {
			// failed to find local repo
			throw new IllegalArgumentException("Could not connect to local repository " + uri);
		}
	}

	/**
	 * An existing path that is not a directory always fails. A missing path fails with
	 * FileNotFoundException when noError is false, and is created together with its parents when
	 * noError is true.
	 */
	protected File resolveDirectory(String name, boolean noError) throws Exception {
		File location = new File(name);
		if (!location.exists() || !location.isDirectory()) {
			if (location.exists()) {
				throw new IllegalArgumentException(location.getAbsolutePath() + " is not a directory!");
			}

			if (!noError) {
				throw new FileNotFoundException(location.getAbsolutePath());
			} else {
				if (!location.mkdirs()) {
					throw new RuntimeException("Unable to create directory " + location.getAbsolutePath());
				}
			}
		}
		return location;
	}

	/**
	 * Delegates to the language pack's project factory, passing the whole param map.
	 */
	protected LocalProject loadProjectSpec(LanguagePack browser) throws Exception {
		return browser.getProjectFactory().createProject(getParams());
	}

	/**
	 * Executes the headless operation.
	 *
	 * @throws java.lang.Exception
	 */
	protected void configure(HeadlessContext context) throws Exception {
		// A null build feature means no licence check is made.
		if (getBuildFeature() != null) {
			// confirm that we have the required build feature!
			context.getApplication().checkLicense(getBuildFeature());
		}
	}

	protected abstract void reset();

	protected abstract String getTitle();

	protected abstract String getBuildFeature();

}
