/*
 * Carries classpath inputs, rules and actions file paths into Java assembly model settings. The
 * constructors copy the inputs. applyProjectSettings then writes them into a JavaAssemblySettings:
 * rule and action files first, then a default exclude filter, then the associate, classpath and
 * project type. A non-empty list of pom root files selects the MAVEN type; otherwise
 * STATIC_CLASSPATH is used. The named path lists are joined into one classpath in both cases.
 * Static helpers build default file names from the brand's INI prefix.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.foundation.modules.MSModel;
import com.miretra.assemblies.seaview.cli.SeparatorHolder;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.ModelSettings;
import com.miretra.util.NamedStringList;
import com.miretra.util.pattern.RuleEntry;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class JClientHelper extends ClientHelper {

	/**
	 * Pom root files; a non-empty list makes applyProjectSettings choose the MAVEN project type
	 * and pass these as pom roots.
	 */
	private final List<File> classpathFiles;

	/**
	 * Named path lists whose strings are concatenated, in list order, into the project classpath.
	 */
	private final List<NamedStringList> classpathEntries;

	private final MSModel model;

	private final List<String> extraNames;

	/**
	 * Absolute path of the rules file, or null when none was given; null leaves the physical
	 * layering setting unchanged.
	 */
	private final String rulesPath;

	private final String actionsPath;

	private final boolean isOneJar;

	/**
	 * @param projectFile   The optional settings file to associate with this
	 *                      project
	 * @param basePath      The base path of the repository to use (or null).
	 */
	public JClientHelper(File projectFile, List<File> classpathFiles, MSModel model, List<NamedStringList> classpathEntries, List<String> extraNames, File rulesPath, File actionsPath, String basePath) {

		// Delegates to the full constructor with isOneJar set to true.
		this(projectFile, classpathFiles, model, classpathEntries, extraNames, rulesPath, actionsPath, basePath, true);
	}

	/**
	 * @param projectFile   The optional settings file to associate with this
	 *                      project
	 * @param basePath      The base path of the repository to use (or null).
	 */
	public JClientHelper(File projectFile, List<File> classpathFiles, MSModel model, List<NamedStringList> classpathEntries, List<String> extraNames, File rulesPath, File actionsPath, String basePath,
			boolean isOneJar) {

		super(projectFile, basePath);

		// The lists are copied, so later changes to the caller's lists do not reach this helper; a
		// null list makes the ArrayList copy throw NullPointerException.
		this.classpathFiles = new ArrayList(classpathFiles);
		this.model = model;
		this.classpathEntries = new ArrayList(classpathEntries);
		this.extraNames = new ArrayList(extraNames);
		// getAbsolutePath resolves against the working directory at construction time, not when
		// the settings are applied.
		this.rulesPath = (rulesPath != null ? rulesPath.getAbsolutePath() : null);
		this.actionsPath = (actionsPath != null ? actionsPath.getAbsolutePath() : null);
		this.isOneJar = isOneJar;

	}

	/**
	 * Leaves every classpath input null, so applyProjectSettings stops after the rules, actions
	 * and exclude steps.
	 */
	public JClientHelper(File projectFile) {
		super(projectFile, null);

		this.classpathFiles = null;
		this.model = null;
		this.classpathEntries = null;
		this.extraNames = null;
		this.rulesPath = null;
		this.actionsPath = null;
		this.isOneJar = true;

	}

	/**
	 * Applies the current classpath preferences to the model settings.
	 */
	@Override
	protected void applyProjectSettings(ModelSettings ms) throws MalformedURLException {
		// Settings passed in must be Java settings, or the cast throws ClassCastException.
		JavaAssemblySettings projectSettings = (JavaAssemblySettings) ms;

		if (rulesPath != null) {
			projectSettings.setPhysicalLayeringSystemFile(rulesPath, true);
		}

		if (actionsPath != null) {
			projectSettings.setRestructuringSystemFile(actionsPath, true);
		}

		// install a default exclude filter when none is configured
		List filters = new ArrayList<>();
		// Only an empty exclude list is replaced; an existing list is kept as it is.
		if (projectSettings.getExcludes().isEmpty()) {
			filters.add(
					new RuleEntry(SeparatorHolder.getSeparator(), "*.*&*"));
			projectSettings.setExcludes(filters);
		}

		// Without either classpath input, the associate, classpath and project type keep their
		// previous values.
		if (classpathFiles == null && classpathEntries == null) {
			return;
		}

		// A non-null associate is wrapped in a DepotProxy; otherwise any earlier associate is
		// cleared.
		if (associate != null) {
			projectSettings.setAssociate(new DepotProxy(associate));
		} else {
			projectSettings.setAssociate(null);
		}

		String type = JProjectType.STATIC_CLASSPATH.type();

		// default to STATIC_CLASSPATH if we have no list of maven jars
		// passed in
		if (classpathFiles != null && classpathFiles.size() > 0) {
			// Example: one pom file and two named lists give MAVEN, with the pom roots set, the
			// paths of both lists joined, and the classpath forced.
			type = JProjectType.MAVEN.type();
		}

		if (JProjectType.STATIC_CLASSPATH.type().equals(type)) {

			// With no named lists the classpath is set to an empty collection rather than left
			// unchanged.
			if (classpathEntries.size() > 0) {
				projectSettings.setProjectClasspath(classpathOf(classpathEntries));
			} else {
				projectSettings.setProjectClasspath(ClassCollection.createEmpty());
			}

			projectSettings.setProjectType(JProjectType.STATIC_CLASSPATH.type());

		} else if (JProjectType.MAVEN.type().equals(type)) {

			projectSettings.setPomRootFiles(classpathFiles);

			if (classpathEntries.size() > 0) {
				projectSettings.setProjectClasspath(classpathOf(classpathEntries));
				// The classpath is forced only when explicit entries exist; with none it is set
				// empty and not forced.
				projectSettings.setForceClasspath(true);
			} else {
				projectSettings.setProjectClasspath(ClassCollection.createEmpty());
			}

			projectSettings.setProjectType(JProjectType.MAVEN.type());

		} else {
			throw new IllegalArgumentException("Unknown type passed to JettyClient " + type);
		}

	}

	/**
	 * The paths of every named list, in order, as one classpath.
	 */
	private static ClassCollection classpathOf(List<NamedStringList> entries) {
		// Example: lists ["a","b"] and ["c"] give ["a","b","c"]; duplicates are kept.
		List<String> paths = new ArrayList<>();
		for (NamedStringList entry : entries) {
			paths.addAll(entry.stringList);
		}
		return ClassCollection.fromList(paths, null);
	}

	public static String getDefaultSettingsFilename() {
		// The name joins the brand prefix, "-settings.", the language pack's name and ".hsw".
		return Branding.getBrand().getINIFilePrefix() + "-settings." + LanguagePackLocator.getLanguagePack().getLanguageName() + ".hsw";
	}

	public static String getDefaultRulesFilename() {
		return Branding.getBrand().getINIFilePrefix() + "-spec.xml";
	}

	public static String getDefaultActionsFilename() {
		return Branding.getBrand().getINIFilePrefix() + "-actions.xml";
	}

	public static String getDefaultRepoDir() {
		return Branding.getBrand().getDefaultRepository();
	}

	/**
	 * Builds a helper from a fixed directory with empty inputs and prints its project file path;
	 * settings are never applied.
	 */
	public static void main(String[] args) {

		try {
			File dir = new File("/Users/jdoe/eclipse/workspaces/s101/freemind");

			File settings = new File(dir, getDefaultSettingsFilename());
			File rules = new File(dir, getDefaultRulesFilename());
			File actions = new File(dir, getDefaultActionsFilename());

			ArrayList<File> jars = new ArrayList<>();

			ArrayList<NamedStringList> dirs = new ArrayList<>();
			ArrayList<String> names = new ArrayList<>();

			// The eight-argument constructor sets isOneJar to true, and the null base path is
			// passed to the superclass.
			JClientHelper helper = new JClientHelper(settings, jars, new MSModel(), dirs, names, rules, actions, null);

			System.out.println("Project file is: " + helper.getProjectFilePath());

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
