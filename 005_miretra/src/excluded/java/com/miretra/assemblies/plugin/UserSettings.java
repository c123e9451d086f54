/*
 * Holds one plugin configuration (run mode, repository location, project, snapshot, violation
 * severities and classpath exclusions) and persists it as a small XML file with a fixed name in a
 * working directory. save writes through toXML, and restore parses the file back through this
 * object's startElement and endElement callbacks, overwriting fields in place. When a settings
 * panel is attached, the panel's recent repository list goes into the file: toXML reads it from
 * the panel, and parsing rebuilds it into a cache that endElement hands back to the panel.
 * processExcludes applies the exclusion paths to a classpath string.
 */
package com.miretra.assemblies.plugin;

import com.miretra.assemblies.seaview.Bootstrap;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.Repository;
import com.miretra.util.StreamUtil;
import com.miretra.util.attr.Attributes;
import com.miretra.util.recent.RecentList;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XmlParser;
import com.miretra.util.xml.XmlWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * A data container for different user settings that the UI uses in order to
 * build and load/save to properties.
 *
 */
public class UserSettings implements ElementHandler {

  // constants for violationsSeverity & newViolationsSeverity
  public static final String SEVERITY_INFO = "Info";
  public static final String SEVERITY_WARN = "Warn";
  public static final String SEVERITY_ERR = "Error";
  public static final String SEVERITY_IGNORE = "Ignore";

  // constant snapshot selection
  public static final String MOST_RECENT_SNAP = "(most recent)";

  /**
   * enabled means always run; isEnabled also reports true when only onDemand is set.
   */
  private boolean enabled = false;
  private boolean onDemand = false;
  private boolean excludesEnabled = false;
  private String repository = Branding.getBrand().getDefaultPluginRepository();
  private String project = "(unset)";
  private String snapshot = MOST_RECENT_SNAP;
  private String violationsSeverity = SEVERITY_WARN;
  private String newViolationsSeverity = SEVERITY_ERR;
  /**
   * By default this excludes any classpath entry containing "test"; the trailing separator
   * produces no token when split.
   */
  public static final String DEFAULT_EXCLUDE_PATHS = "test" + File.pathSeparator;
  private String excludePaths = DEFAULT_EXCLUDE_PATHS;

  /**
   * Filled only between a recents start tag and its end tag during parsing, then handed to the
   * panel and cleared.
   */
  private RecentList recentsList = null;	// here we cache the recents list between load & save

  public static final String ELEMENT_TAG = Branding.getBrand().getAbbrevName() + "plugin-properties";
  public static final String USER_SETTINGS_FILENAME = Branding.getBrand().getAbbrevName() + "plugin.properties";

  
  /**
   * Null when the no-argument constructor is used, which turns off both writing and reading of
   * recents.
   */
  private ISettingsPanel settingsPanel = null;	// attached so we can persist recents lists in ctx
  
  /**
   * Basic constructor w/o recents ability
   */
  public UserSettings() {
    this(null);
  }
  /**
   * Construct w/ given recents ability
   */
  public UserSettings(ISettingsPanel settingsPanel) {
    this.settingsPanel = settingsPanel;
  }

  public Repository getRepository() throws Exception {
      
    return getRepositoryProxy().openRepository(Bootstrap.getContext());
    
  }
  
  public String getNewViolationsSeverity() {
      return newViolationsSeverity;
  }
  
  public String getViolationsSeverity() {
      return violationsSeverity;
  }

  public OpenSourceRepository getRepositoryProxy() {
    return parseRepository(repository);
  }

  /**
   * Parses the given repository location, adding a protocol if none is given.
   *
   * @return the repository, or null if the location cannot be parsed
   */
  protected OpenSourceRepository parseRepository(String location) {
    // fixup just in case somebody is entered no protocol
    try {
      return new OpenSourceRepository(new java.net.URL(location));

    } catch (Exception mue) {
      try {		// just in case no protocol
        if (!location.startsWith("http")) {
	  if (!location.startsWith("www"))
	    location = "file://" + location;
	  else
	    location = "http://" + location;
        }
        return new OpenSourceRepository(new java.net.URL(location));
      } catch (Exception yue) {
        return null;
      }
    }

  }
  
  /**
   * Compares the repository, the project and the snapshot.
   */
  public boolean isSnapOrProjOrRepoDifferent(UserSettings cached) {
    
    if (cached == null) {
      return true;
    }    
    
    // compare repo
    if (!repository.equals(cached.repository))
      return true;

    if (!project.equals(cached.project))
        return true;

    if (!snapshot.equals(cached.snapshot))
        return true;
    
    return false;
    
  }
  
  public boolean isDifferent(UserSettings cached) {

    if (cached == null) {
      return true;
    }

    // enabled and onDemand are compared separately, so switching from always to on demand counts
    // as a change even though isEnabled is true both times.
    if (enabled != cached.enabled) {
      return true;
    }

    if (onDemand != cached.onDemand) {
      return true;
    }

    // compare repo
    if (!repository.equals(cached.repository))
      return true;

    if (!project.equals(cached.project))
        return true;

    if (!snapshot.equals(cached.snapshot))
        return true;

    if (!violationsSeverity.equals(cached.violationsSeverity))
        return true;
    
    if (!newViolationsSeverity.equals(cached.newViolationsSeverity))
        return true;
    
    // The exclude settings are compared here but not in isSnapOrProjOrRepoDifferent.
    if (excludesEnabled != cached.excludesEnabled) {
      return true;
    }
    
    if (!excludePaths.equals(cached.excludePaths)) {
        return true;
    }
    
    return false;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(Branding.getBrand().getAbbrevName() + "PluginData\n");
    sb.append("==================\n");
    sb.append(enabled);
    sb.append(",");
    sb.append(onDemand);
    sb.append(",");
    sb.append(repository);
    sb.append(",");
    sb.append(project);
    sb.append(",");
    sb.append(snapshot);
    sb.append(",");
    sb.append(violationsSeverity);
    sb.append(",");
    sb.append(newViolationsSeverity);
    return sb.toString();
  }

  /**
   * Tries to store these UserSettings in the given directory.
   *
   * @param dir - output directory
   * @return File object indicating where this was saved to
   *         OR
   * @return String error message
   */
  public Object save(String dir) {

    // Failures are returned as String messages rather than thrown; saveSettings in
    // AbstractSettingsPanel turns them into exceptions.
    if (dir == null) {
      return "[WARNING] Cannot save " + Branding.getBrand().getAbbrevName() + " settings to null path";
    }

    File file = new File(dir , USER_SETTINGS_FILENAME);
    // Creates the target directory if needed, so a first save into a fresh working directory can
    // succeed.
    file.getParentFile().mkdirs();
    
    BufferedOutputStream settingsStr = null;
    try {
      settingsStr =
          new BufferedOutputStream(new FileOutputStream(file));

      long start = System.currentTimeMillis();
      toXML(new XmlWriter(settingsStr));
      HeadwayLogger.info(" Properties saved in "
          + (System.currentTimeMillis() - start) + "ms");

      return file;		// return filename if successful

    } catch (Exception chici) {
      return "[WARNING] Could not save " +
          Branding.getBrand().getAbbrevName() +
          " settings to: " + USER_SETTINGS_FILENAME + 
          " (" + chici.getMessage() + ")";
    } finally {
    	StreamUtil.close(settingsStr);
    }
  }

  public void toXML(XmlWriter serializer) {

    // Each field becomes an empty element whose value attribute holds the text; startElement reads
    // the same names back, so a tag renamed here must be renamed there too.
    serializer.startElement(ELEMENT_TAG);

    serializer.startElement("isEnabled");
    serializer.attribute("value", "" + enabled);
    serializer.endElement("isEnabled");

    serializer.startElement("onDemand");
    serializer.attribute("value", "" + onDemand);
    serializer.endElement("onDemand");

    serializer.startElement("repository");
    serializer.attribute("value", repository);
    serializer.endElement("repository");

    serializer.startElement("project");
    serializer.attribute("value", project);
    serializer.endElement("project");

    serializer.startElement("snapshot");
    serializer.attribute("value", snapshot);
    serializer.endElement("snapshot");
    
    serializer.startElement("violationsSeverity");
    serializer.attribute("value", violationsSeverity);
    serializer.endElement("violationsSeverity");
    
    serializer.startElement("newViolationsSeverity");
    serializer.attribute("value", newViolationsSeverity);
    serializer.endElement("newViolationsSeverity");
    
    serializer.startElement("excludesEnabled");
    serializer.attribute("value", "" + excludesEnabled);
    serializer.endElement("excludesEnabled");
    
    serializer.startElement("excludesPaths");
    serializer.attribute("value", excludePaths);
    serializer.endElement("excludesPaths");

    // Recents are written only when a panel is attached and its list is non-empty, and they are
    // emitted from the highest index down to 0.
    if (settingsPanel != null) {
    	RecentList recentsList = settingsPanel.getRecentsList();
    	if (recentsList != null && recentsList.getSize() > 0) {
    		serializer.startElement("recents");
    		for (int i = recentsList.getSize() - 1; i >= 0; i--) {
    			OpenSourceRepository entry = (OpenSourceRepository)recentsList.getEntry(i);
    			serializer.startElement("recent");
    			serializer.attribute("value", entry.getLocation());
    			serializer.endElement("recent");
    	    }
    		serializer.endElement("recents");
    	}
    }
    serializer.endElement(ELEMENT_TAG);
  }

  /**
   * Parses into this object, so fields absent from the file keep their current values, and returns
   * this. A missing file and any parse error both surface as a PluginException carrying the file
   * path, which restoreSettings in the panel catches before falling back to defaults.
   */
  public UserSettings restore(String dir) throws PluginException {

    if (dir == null) {
      throw new PluginException("[WARNING] Cannot load " +
          Branding.getBrand().getAbbrevName() +
          " settings from null path");
    }

    String filename = dir + File.separator + USER_SETTINGS_FILENAME;
    InputStream settingsStr = null;
    try {
      File file = new File(filename);
      if (!file.exists()) {
        throw new PluginException("settings file " +
    				      filename + " does not exist");
      }
      long start = System.currentTimeMillis();
      XmlParser.parse(file.getAbsolutePath(), this);
      HeadwayLogger.info(" Settings loaded in "
          + (System.currentTimeMillis() - start) + "ms");

      return this;

    } catch (Exception chici) {
      throw new PluginException("[WARNING] Could not load " + Branding.getBrand().getAbbrevName() + 
                                " settings from: " + filename + " (" + chici.getMessage() + ")");
    } finally {
      if (settingsStr != null) {
    	  StreamUtil.close(settingsStr);
      }
    }
  }

  public void startElement(String localname, Attributes attributes) throws Exception {

    if ("isEnabled".equals(localname)) {
      // A Boolean built from the attribute text is true only for "true" in any letter case; a
      // missing attribute gives false.
      setEnabled((new Boolean(attributes.getValue("value"))).booleanValue());

    } else if ("onDemand".equals(localname)) {
      setOnDemand((new Boolean(attributes.getValue("value"))).booleanValue());

    } else if ("repository".equals(localname)) {
      setRepository(attributes.getValue("value"));

    } else if ("project".equals(localname)) {
      setProject(attributes.getValue("value"));

    } else if ("snapshot".equals(localname)) {
      setSnapshot(attributes.getValue("value"));

    } else if ("violationsSeverity".equals(localname)) {
      setViolationsSeverity(attributes.getValue("value"));

    } else if ("newViolationsSeverity".equals(localname)) {
      setNewViolationsSeverity(attributes.getValue("value"));

    } else if ("excludesEnabled".equals(localname)) {
      setExcludesEnabled(new Boolean(attributes.getValue("value")).booleanValue());

    } else if ("excludesPaths".equals(localname)) {
      setExcludePaths(attributes.getValue("value"));

    } else if ("recents".equals(localname)) {
    	// A fresh RecentList is started for each recents element, and only when a panel can
    	// receive it; recent tags read without one are ignored.
    	if (settingsPanel != null)
    		recentsList = new RecentList(5);

    } else if ("recent".equals(localname)) {
    	if (settingsPanel != null && recentsList != null) {
    		// Unparseable locations yield null from parseRepository and are skipped.
    		OpenSourceRepository repo = parseRepository(attributes.getValue("value"));
    		if (repo != null)
    			recentsList.addRecent(repo);	// here we use attributes to recover saved recent repos
    	}
    }
      
  }
  
  public void endElement(String localname) throws Exception {
		// Runs when the recents element closes: the rebuilt list replaces the panel's list, and
		// the cache is cleared so a later recents element starts fresh.
		if ("recents".equals(localname) && settingsPanel != null && recentsList != null) {
			// we have re-built the recentslist from the saved settings, now
			// propagate it to the context
			settingsPanel.setRecentsList(recentsList);
			recentsList = null;
		}
  }

  /**
   * Applies excludes to the given classpath if they are enabled, and
   * returns new classpath with excluded paths removed. If excludes are
   * not enabled, <code>classpath</code> is returned.
   */
  public String processExcludes(String classpath) throws PluginException {    
	
	// Nothing is removed when excludes are off or the path list is empty; the classpath is then
	// returned unchanged, even if it is null.
	if (excludesEnabled && excludePaths.length() != 0) {
		if (classpath != null) {
			HeadwayLogger.info("classpath before excludes: " + classpath);

			// Exclude entries are split on the platform path separator and normalised to forward
			// slashes, so Windows and Unix spellings match.
			StringTokenizer st = new StringTokenizer(excludePaths, File.pathSeparator);
			String[] pathParts = new String[st.countTokens()];
			for (int i = 0; i < pathParts.length; i++) {
				String pathPart = st.nextToken();
				pathPart = pathPart.replace('\\', '/');
				pathParts[i] = pathPart;
			}

			StringBuffer buf = new StringBuffer();
			st = new StringTokenizer(classpath, File.pathSeparator);
			while (st.hasMoreTokens()) {
				String origStr = st.nextToken();
				String token = origStr.replace('\\', '/');
				boolean found = false;
				for (int i = 0; i < pathParts.length && !found; i++) {
					// Matching is by substring, not by path segment. Example with ':' as the
					// separator: excludes "test:" and classpath
					// "lib/a.jar:build/test-classes:lib/latest.jar" keep only lib/a.jar, giving
					// "lib/a.jar:", because every kept entry is followed by a separator.
					if (token.contains(pathParts[i])) {
						found = true;
					}
				}
				if (!found) {
					// Each kept entry keeps its original spelling; only the comparison uses
					// normalised slashes.
					buf.append(origStr).append(File.pathSeparator);
				}
			}

			classpath = buf.toString();
			HeadwayLogger.info("classpath after excludes: " + classpath);
		} else {
			// When excludes are active, a null classpath returns null without logging.
			return null;
		}
	}

	return classpath;
  }
  

  //******* Accessors ********
	  public String getExcludePaths() {
    return excludePaths;
  }

  public void setExcludePaths(String excludePaths) {
    // Null is stored as empty, which turns exclusion off in processExcludes; other values are
    // trimmed.
    if (excludePaths == null) this.excludePaths = "";
    else this.excludePaths = excludePaths.trim();
  }

  public boolean isExcludesEnabled() {
    return excludesEnabled;
  }

  public void setExcludesEnabled(boolean excludesEnabled) {
    this.excludesEnabled = excludesEnabled;
  }

  /**
   * True for both the always and the on-demand modes; use isOnDemand to tell them apart.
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

  public void setOnDemand(boolean ondemand) {
    this.onDemand = ondemand;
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

  public void setSnapshot(String snapshot) {
    this.snapshot = snapshot;
  }

  public void setNewViolationsSeverity(String newViolationsSeverity) {
    this.newViolationsSeverity = newViolationsSeverity;
  }

  public void setRepository(String repositoryLocation) {
    this.repository = repositoryLocation;
  }

  public void setViolationsSeverity(String violationsSeverity) {
    this.violationsSeverity = violationsSeverity;
  }
}
