/*
 * Holds a plugin's user settings and saves them as an XML file whose tag and file name come from
 * the brand abbreviation. The settings are the enable and on-demand flags, the repository
 * location, the project, the snapshot, two severity levels and the classpath exclusions. save
 * writes the file through toXML. restore passes the file to XMLLoader with this object as the
 * ElementHandler, so startElement and endElement fill the fields back in. Recent repositories take
 * one of two routes: with a settings panel they are gathered into a RecentsList that is handed to
 * the panel at the closing recents tag; without one, their display names go into a static set that
 * every instance shares. processExcludes filters a classpath string against the stored exclude
 * paths.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.StreamUtils;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.recents.RecentsList;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XMLLoader;
import com.miretra.util.xml.XMLPrinter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class UserSettings
implements ElementHandler {

	public static final String SEVERITY_INFO = "Info";
	public static final String SEVERITY_WARN = "Warn";
	public static final String SEVERITY_ERR = "Error";
	public static final String SEVERITY_IGNORE = "Ignore";

	public static final String MOST_RECENT_SNAP = "(most recent)";

	/**
	 * The trailing separator yields no extra entry, because StringTokenizer skips empty tokens, so
	 * the default excludes exactly one entry, "test".
	 */
	public static final String DEFAULT_EXCLUDE_PATHS="test"
		+ File.pathSeparator;

	/**
	 * Built once per class and used by getRepository each time it opens a repository.
	 */
	protected static final LanguagePack repositoryContext = LanguagePackLocator.
		getLanguagePack();

	private boolean enabled = false;
	private boolean onDemand= false;
	private boolean excludesEnabled=false;
	private String repository = Branding.getBrand().getDefaultPluginRepository();
	private String project = "(unset)";
	private String snapshot = MOST_RECENT_SNAP;
	private String violationsSeverity = SEVERITY_WARN;
	private String newViolationsSeverity = SEVERITY_ERR;

	/**
	 * the paths to exclude from the classpath
	 */
	private String excludePaths=DEFAULT_EXCLUDE_PATHS;

	/**
	 * Filled only while restore parses a recents element and a settings panel is present;
	 * endElement hands it to the panel and then clears it.
	 */
	private RecentsList recentsList = null;

	/**
	 * Decides how recents are saved and loaded; when null, recents go through the static
	 * recentRepositories set instead.
	 */
	private ISettingsPanel settingsPanel = null;

	public UserSettings() {
		this(null);
	}

	/**
	 * A constructor taking Settings panel
	 * @param settingsPanel
	 */
	public UserSettings(ISettingsPanel settingsPanel) {
		this.settingsPanel = settingsPanel;
	}

	/**
	 * Returns null when the repository string cannot be turned into a URL in any of the ways
	 * toRepositoryProxy tries.
	 */
	public Repository getRepository() {
		RepositoryProxy proxy = getRepositoryProxy();
		if (proxy == null) {
			return null;
		}
		return proxy.open(repositoryContext);
	}

	public String getRepositoryString(){
		return repository;
	}

	public String getNewViolationsSeverity() {
		return newViolationsSeverity;
	}

	public String getViolationsSeverity() {
		return violationsSeverity;
	}

	public RepositoryProxy getRepositoryProxy() {
		return toRepositoryProxy(repository);
	}

	protected RepositoryProxy toRepositoryProxy(String repo) {

		try {
			return new RepositoryProxy(new URL(repo));
		} catch (Exception ex) {

			try {
				if (!repo.startsWith("http")) {

					if (!repo.startsWith("www")) {
						try {
							File f = new File(repo);
							if (f.exists() &&
								f.toURI() != null &&
								f.toURI().toURL() != null) {
								repo = f.toURI().toURL().toString();
							}
						} catch(Exception e1) {
							repo = "file://" + repo;
						}
					}
					else {
						repo = "http://" + repo;
					}
				}
				return new RepositoryProxy(new URL(repo));
			} catch (Exception e1) {
				return null;
			}
		}
	}

	/**
	 * Repository, project and snapshot decide the result.
	 */
	public boolean isSnapOrProjOrRepoDifferent(UserSettings other) {

		if (other == null) {
			return true;
		}

		if (!repository.equals(other.repository)) {
			return true;

		}

		if (!project.equals(other.project)) {
			return true;

		}

		if (!snapshot.equals(other.snapshot)) {
			return true;
		}

		return false;
	}

	/**
	 * Compares every persisted field except the recents; a null argument counts as different.
	 */
	public boolean isDifferent(UserSettings other) {
		if (other == null) {
			return true;
		}
		if (enabled != other.enabled) {
			return true;
		}
		if(onDemand != other.onDemand){
			return true;
		}
		if (!repository.equals(other.repository)) {
			return true;

		}
		if (!project.equals(other.project)) {
			return true;
		}
		if (!snapshot.equals(other.snapshot)) {
			return true;
		}
		if (!violationsSeverity.equals(other.violationsSeverity)) {
			return true;
		}
		if (!newViolationsSeverity.equals(other.newViolationsSeverity)) {
			return true;
		}
		if(excludesEnabled != other.excludesEnabled){
			return true;
		}
		if(!excludePaths.equals(other.excludePaths)){
			return true;
		}
		return false;
	}

	/**
	 * Leaves out the exclude flag and exclude paths.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(Branding.getBrand().getAbbrevName()+"PluginData\n");
		sb.append("==================\n");
		sb.append(enabled);
		sb.append(",");
		sb.append(onDemand);
		sb.append(","); //$NON-NLS-1$
		sb.append(repository);
		sb.append(","); //$NON-NLS-1$
		sb.append(project);
		sb.append(","); //$NON-NLS-1$
		sb.append(snapshot);
		sb.append(","); //$NON-NLS-1$
		sb.append(violationsSeverity);
		sb.append(","); //$NON-NLS-1$
		sb.append(newViolationsSeverity);
		return sb.toString();
	}

	/**
	 * Save and restore both depend on these brand-derived names, so the two methods stay in step
	 * only while the brand stays the same.
	 */
	public final static String ELEMENT_TAG = Branding.getBrand()
		.getAbbrevName() + "plugin-properties";
	public final static String USER_SETTINGS_FILENAME = Branding.getBrand()
		.getAbbrevName() + "plugin.properties";

	/**
	 * Saves the settings to the given directory
	 * @return an object,  can be either a <code>File</code> or a <code>String</code>
	 */
	public Object save(String pluginTempDir) {

		if (pluginTempDir == null) {
			return "[WARNING] Cannot save " +
				Branding.getBrand().getAbbrevName() + " settings to null path";
		}

		File outFile = new File(pluginTempDir, USER_SETTINGS_FILENAME);
		// The parent here is pluginTempDir itself, which is created if it is missing.
		outFile.getParentFile().mkdirs();

		BufferedOutputStream out = null;

		try {
			out = new BufferedOutputStream(new FileOutputStream(outFile));

			long millis = System.currentTimeMillis();
			toXML(new XMLPrinter(out));
			HeadwayLogger
				.info(" Properties saved in " + (System.currentTimeMillis() -
					millis) + "ms");

			return outFile;

		} catch (Exception ex) {
			return "[WARNING] Could not save " +
				Branding.getBrand().getAbbrevName() + " settings to: " +
				USER_SETTINGS_FILENAME + " (" + ex.getMessage() + ")";
		} finally {
			// Runs on both the success and the failure path, so the stream is closed before the
			// result is used.
			StreamUtils.closeQuietly(out);
		}
	}

	/**
	 * Writes each setting as its own element carrying a value attribute; startElement reads back
	 * exactly these element names, so a rename must be made in both places.
	 */
	public void toXML(XMLPrinter out) {

		out.openTag(ELEMENT_TAG);

		out.openTag("isEnabled"); //$NON-NLS-1$
		out.writeAttribute("value", "" + enabled); //$NON-NLS-1$ //$NON-NLS-2$
		out.closeTag("isEnabled"); //$NON-NLS-1$

		out.openTag("onDemand");
		out.writeAttribute("value","" + onDemand); //$NON-NLS-1$ //$NON-NLS-2$
		out.closeTag("onDemand");

		out.openTag("repository"); //$NON-NLS-1$
		out.writeAttribute("value", repository); //$NON-NLS-1$
		out.closeTag("repository"); //$NON-NLS-1$

		out.openTag("project"); //$NON-NLS-1$
		out.writeAttribute("value", project); //$NON-NLS-1$
		out.closeTag("project"); //$NON-NLS-1$

		out.openTag("snapshot"); //$NON-NLS-1$
		out.writeAttribute("value", snapshot); //$NON-NLS-1$
		out.closeTag("snapshot"); //$NON-NLS-1$

		out.openTag("violationsSeverity"); //$NON-NLS-1$
		out.writeAttribute("value", violationsSeverity); //$NON-NLS-1$
		out.closeTag("violationsSeverity"); //$NON-NLS-1$

		out.openTag("newViolationsSeverity"); //$NON-NLS-1$
		out.writeAttribute("value", newViolationsSeverity); //$NON-NLS-1$
		out.closeTag("newViolationsSeverity"); //$NON-NLS-1$

		out.openTag("excludesEnabled"); //$NON-NLS-1$
		out.writeAttribute("value", "" + excludesEnabled); //$NON-NLS-1$ //$NON-NLS-2$
		out.closeTag("excludesEnabled"); //$NON-NLS-1$

		out.openTag("excludesPaths"); //$NON-NLS-1$
		out.writeAttribute("value", excludePaths); //$NON-NLS-1$
		out.closeTag("excludesPaths"); //$NON-NLS-1$


		// With a panel, the panel's current list is written from the last index down to the first;
		// an empty or null list writes no recents element.
		if (settingsPanel != null) {
			// save the recents list, if a settings panel is defined
			RecentsList recentsList = settingsPanel.getRecentsList();
			if (recentsList != null && recentsList.size() > 0) {
				out.openTag("recents"); //$NON-NLS-1$
				for (int i = recentsList.size() - 1; i >= 0; i--) {
					RepositoryProxy proxy = (RepositoryProxy) recentsList.get(i);

					out.openTag("recent"); //$NON-NLS-1$
					out.writeAttribute("value", proxy.toOptionString()); //$NON-NLS-1$
					out.closeTag("recent"); //$NON-NLS-1$
				}
				out.closeTag("recents"); //$NON-NLS-1$
			}
		}
		else if (recentsList == null || recentsList.size() == 0 ) {

			//if we have no SPanel defined and we have not loaded the recentlist at start of the application then
			// save recents as loaded at the start - read the previous settings.
			out.openTag("recents"); //$NON-NLS-1$
			// With no panel, the static set is written in HashSet order, so the order in the file
			// is not fixed.
			for (String rec : recentRepositories) {
				out.openTag("recent");
				out.writeAttribute("value", rec);
				out.closeTag("recent");
			}
			out.closeTag("recents");
		}

		out.closeTag(ELEMENT_TAG);
	}

	/**
	 * Restores persisted settings on the plugin
	 * @return the loaded UserSettings - that is 'this'
	 */
	public UserSettings restore(String loadPath) throws PluginException {

		if (loadPath == null) {
			throw new PluginException("[WARNING] Cannot load " +
				Branding.getBrand().getAbbrevName() +
				" settings from null path");
		}

		String inFile = loadPath + File.separator + USER_SETTINGS_FILENAME;

		InputStream in = null;
		try {
			File fX = new File(inFile);

			if (fX.exists() == false) {
				throw new PluginException("settings file " + inFile +
					" does not exist");
			}

			long millis = System.currentTimeMillis();
			// Passes this object as the handler, so parsing calls startElement and endElement
			// below for each element.
			XMLLoader.load(fX.getAbsolutePath(), this);
			HeadwayLogger
				.info(" Settings loaded in " + (System.currentTimeMillis() -
					millis) + "ms");
			return this;

		} catch (Exception ex) {

			throw new PluginException("[WARNING] Could not load " +
				Branding.getBrand().getAbbrevName() + " settings from: " +
				inFile + " (" + ex.getMessage() + ")");

		} finally {
			if (in != null) {
				StreamUtils.closeQuietly(in);
			}
		}
	}

	/**
	 * new Boolean(String) is true only for "true" in any letter case, so a missing or malformed
	 * value reads as false. Exclude paths go through setExcludePaths so they are trimmed and null
	 * becomes an empty string.
	 */
	public void startElement(String elName, PropertyMap atts) {
		if ("isEnabled".equals(elName)) { //$NON-NLS-1$
			enabled = new Boolean(atts.getString("value")).booleanValue(); //$NON-NLS-1$
		}
		else if("onDemand".equals(elName)){
			onDemand=new Boolean(atts.getString("value")).booleanValue(); //$NON-NLS-1$
		}

		else if ("repository".equals(elName)) { //$NON-NLS-1$
			repository = atts.getString("value"); //$NON-NLS-1$
		}

		else if ("project".equals(elName)) { //$NON-NLS-1$
			project = atts.getString("value"); //$NON-NLS-1$
		}

		else if ("snapshot".equals(elName)) { //$NON-NLS-1$
			snapshot = atts.getString("value"); //$NON-NLS-1$
		}

		else if ("violationsSeverity".equals(elName)) { //$NON-NLS-1$
			violationsSeverity = atts.getString("value"); //$NON-NLS-1$
		}

		else if ("newViolationsSeverity".equals(elName)) { //$NON-NLS-1$
			newViolationsSeverity = atts.getString("value"); //$NON-NLS-1$
		}

		else if ("excludesEnabled".equals(elName)) { //$NON-NLS-1$
			excludesEnabled = new Boolean(atts.getString("value")).booleanValue(); //$NON-NLS-1$
		}

		else if ("excludesPaths".equals(elName)) { //$NON-NLS-1$
			setExcludePaths(atts.getString("value")); //$NON-NLS-1$
		}

		else if ("recents".equals(elName) && settingsPanel != null) { //$NON-NLS-1$
			// Each recents element starts a fresh list with capacity 5, and entries from any
			// earlier recents element are dropped.
			recentsList = new RecentsList(5);
		} else if ("recent".equals(elName) && settingsPanel != null &&
			recentsList != null) { //$NON-NLS-1$
			// Entries that cannot be turned into a proxy are skipped silently.
			RepositoryProxy proxy = toRepositoryProxy(atts.getString("value")); //$NON-NLS-1$
			if (proxy != null) {

				recentsList.prioritize(proxy);
			}
		} else if ("recent".equals(elName) && settingsPanel == null){
			RepositoryProxy proxy = toRepositoryProxy(atts.getString("value"));
			if (proxy != null) {
				recentRepositories.add(proxy.getDisplayName());
			}
		}
	}

	/**
	 * Static, so every UserSettings object reads and writes the same set of recent repository
	 * names.
	 */
	private static HashSet<String> recentRepositories = new HashSet<String>();

	/**
	 * Giving the list to the panel at the closing tag means the panel receives only a fully parsed
	 * list.
	 */
	public void endElement(String elName) {
		if ("recents".equals(elName) && settingsPanel != null && recentsList != null) { //$NON-NLS-1$
			settingsPanel.setRecentsList(recentsList);
			recentsList = null;
		}
	}

	/**
	 * Returns the shared set itself, so changes made by a caller affect every instance.
	 */
	public Set<String> getRecentRepositories() {
		return recentRepositories;
	}

	/**
	 * Returns the classpath unchanged when excludes are off or the exclude string is empty, and
	 * returns null for a null classpath. Matching is a plain substring test after backslashes
	 * become forward slashes, so "test" also drops an entry such as "lib/latest.jar". Kept entries
	 * keep their original separators and are each followed by a path separator. Example with ":"
	 * as separator: excludes "test:" and classpath "lib/a.jar:src/test/classes" give "lib/a.jar:".
	 */
	public String processExcludes(String classpath){
		if (!excludesEnabled || excludePaths.length()==0) {
			return classpath;
		}

		if (classpath != null) {
			HeadwayLogger.info("classpath before excludes: "+classpath);
			StringTokenizer excludesSt=new StringTokenizer(excludePaths,File.pathSeparator);
			String[] excludeEntries=new String[excludesSt.countTokens()];
			for (int i = 0; i < excludeEntries.length; i++) {
				// Excludes are normalised the same way as the classpath items, so a Windows-style
				// exclude still matches forward-slash entries.
				excludeEntries[i]= excludesSt.nextToken().replace('\\','/');

			}
			StringBuffer processedClasspathSb=new StringBuffer();
			StringTokenizer classPathSt=new StringTokenizer(classpath,File.pathSeparator);
			while(classPathSt.hasMoreTokens()){
				String classpathItem=classPathSt.nextToken();
				String classpathItem2=classpathItem.replace('\\','/');
				boolean exclude=false;
				for (int i = 0; i < excludeEntries.length && !exclude; i++) {
					if(classpathItem2.contains(excludeEntries[i])){
						exclude=true;
					}
				}
				if(!exclude){
					processedClasspathSb.append(classpathItem).append(File.pathSeparator);
				}
			}
			HeadwayLogger.info("classpath after excludes: "+processedClasspathSb.toString());
			return processedClasspathSb.toString();
		}
		return null;
	}

	public String getExcludePaths() {
		return excludePaths;
	}

	public void setExcludePaths(String excludePaths) {
		// A null value becomes an empty string, which turns off filtering in processExcludes even
		// when excludes are enabled.
		if(excludePaths==null){
			this.excludePaths = "";
		}else{
			this.excludePaths =excludePaths.trim();
		}
	}

	public boolean isExcludesEnabled() {
		return excludesEnabled;
	}

	public void setExcludesEnabled(boolean excludesEnabled) {
		this.excludesEnabled = excludesEnabled;
	}

	/**
	 * On-demand mode counts as enabled, so this can return true after setEnabled(false).
	 */
	public boolean isEnabled() {
		return enabled || onDemand;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isOnDemand() {
		return onDemand;
	}

	public void setOnDemand(boolean onDemand) {
		this.onDemand = onDemand;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshotName) {
		this.snapshot = snapshotName;
	}

	public void setNewViolationsSeverity(String newViolationsSeverity) {
		this.newViolationsSeverity = newViolationsSeverity;
	}

	/**
	 * When the shared set already holds 5 names, the entry removed is the fifth in HashSet
	 * iteration order, not the oldest one. The new name is then added, and the set does not grow
	 * if the name is already present.
	 */
	public void setRepository(String repository) {
		this.repository = repository;

		if (recentRepositories.size() == 5) {
			int i = 0;
			for (String r: recentRepositories) {
				if (i == 4) {
					recentRepositories.remove(r);
				}
				i ++;
			}
		}
		recentRepositories.add(repository);
	}

	public void setViolationsSeverity(String violationsSeverity) {
		this.violationsSeverity = violationsSeverity;
	}

}
