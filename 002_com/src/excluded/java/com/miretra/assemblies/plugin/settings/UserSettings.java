/*
 * Holds the plugin's user preferences (on, on-demand or off mode, repository location, project,
 * snapshot, two severity levels and classpath exclusions) and persists them as a brand-named XML
 * file in a given directory. save writes through toXML; restore parses the file back into this
 * same object through the startElement and endElement callbacks, so a restore changes the instance
 * it is called on. When an ISettingsPanel is attached, recent repositories move between the file
 * and the panel's RecentsList; without one, they are kept as display strings in
 * recentRepositories. processExcludes filters a classpath string with excludePaths, and
 * createRepositoryProxy turns the stored location into a RepositoryProxy.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.ApplicationFactory;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.IOUtils;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.recents.RecentsList;
import com.miretra.util.xml.ElementListener;
import com.miretra.util.xml.XMLParser;
import com.miretra.util.xml.XMLPrinter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * User preferences for the plugin.
 *
 */
public class UserSettings implements ElementListener {
    public static final String SEVERITY_INFO = "Info";

    public static final String SEVERITY_WARN = "Warn";

    public static final String SEVERITY_ERR = "Error";

    public static final String SEVERITY_IGNORE = "Ignore";

    public static final String MOST_RECENT_SNAP = "(most recent)";

    /**
     * The path separator is appended, so this is "test:" on Unix and "test;" on Windows;
     * StringTokenizer skips empty tokens, so the trailing separator adds no fragment in
     * processExcludes.
     */
    public static final String DEFAULT_EXCLUDE_PATHS = "test"
            + File.pathSeparator;

    /**
     * Fetched once when the class loads; getRepository uses it to resolve the proxy.
     */
    protected static final Application context = ApplicationFactory.getApplication();

    /**
     * Is the plugin enabled?
     */
    private boolean enabled = false;

    /**
     * Is the plugin to run on demand?
     */
    private boolean onDemand = false;

    /**
     * Are paths excluded?
     */
    private boolean excludesEnabled = false;

    /**
     * Architecture repository location.
     */
    private String repositoryUrl = Branding.getBrand()
            .getDefaultPluginRepository();

    /**
     * Architecture project name.
     */
    private String project = "(unset)";

    /**
     * Default snapshot.
     */
    private String snapshot = MOST_RECENT_SNAP;

    /**
     * Violations severity.
     */
    private String violationsSeverity = SEVERITY_WARN;

    /**
     * Severity applied to new violations; defaults to SEVERITY_ERR, while violationsSeverity
     * defaults to SEVERITY_WARN.
     */
    private String newViolationsSeverity = SEVERITY_ERR;

    /**
     * Fragments separated by File.pathSeparator; setExcludePaths trims the value and maps null to
     * "".
     */
    private String excludePaths = DEFAULT_EXCLUDE_PATHS;

    /**
     * Filled only while a "recents" element is being parsed with a panel attached; endElement
     * hands it to the panel and resets it to null.
     */
    private RecentsList recentsList = null;

    /**
     * Whether this is null decides where recent repositories are read from and written to in
     * startElement and toXML.
     */
    private ISettingsPanel settingsPanel = null;

    public UserSettings() {
        this(null);
    }

    public UserSettings(ISettingsPanel _settingsPanel) {
        this.settingsPanel = _settingsPanel;
    }

    /**
     * @return the repository
     */
    public Repository getRepository() {
        RepositoryProxy proxy = getRepositoryProxy();
        // Null when the stored location cannot be turned into a proxy.
        return proxy == null ? null : proxy.toRepository(context);
    }

    /**
     * @return the repositoryUrl
     */
    public String getRepositoryString() {
        return repositoryUrl;
    }

    /**
     * @return the new violations severity level
     */
    public String getNewViolationsSeverity() {
        return newViolationsSeverity;
    }

    /**
     * @return the violations severity level
     */
    public String getViolationsSeverity() {
        return violationsSeverity;
    }

    public RepositoryProxy getRepositoryProxy() {
        return createRepositoryProxy(repositoryUrl);
    }

    protected RepositoryProxy createRepositoryProxy(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
            return new RepositoryProxy(url);
        } catch (Exception ignored) {
        }

        try {
            if (!urlString.startsWith("http")) {
                if (!urlString.startsWith("www")) {
                    try {
                        //try file path
                        File f = new File(urlString);
                        if (f.exists() && f.toURI() != null
                                && f.toURI().toURL() != null) {
                            urlString = f.toURI().toURL().toString();
                        }
                    } catch (Exception e) {
                        urlString = "file://" + urlString;
                    }
                } else {
                    urlString = "http://" + urlString;
                }
            }
            return new RepositoryProxy(new URL(urlString));
        } catch (Exception ex) {
            //cannot create URL
            return null;
        }
    }

    /**
     * Compares repository, project and snapshot; a null other counts as different.
     */
    public boolean isSnapOrProjOrRepoDifferent(UserSettings otherSettings) {
        if (otherSettings == null) {
            return true;
        }
        // Calls equals on this object's fields, so repositoryUrl, project and snapshot must be
        // non-null here; a null field on the other object just counts as different.
        if (!repositoryUrl.equals(otherSettings.repositoryUrl)) {
            return true;
        }
        if (!project.equals(otherSettings.project)) {
            return true;
        }
        if (!snapshot.equals(otherSettings.snapshot)) {
            return true;
        }
        return false;
    }

    /**
     * Compares every field that toXML writes except the recents, stopping at the first mismatch;
     * like the method above, it expects this object's string fields to be non-null.
     */
    public boolean isDifferent(UserSettings otherSettings) {
        if (otherSettings == null) {
            return true;
        }

        if (enabled != otherSettings.enabled) {
            return true;
        }
        if (onDemand != otherSettings.onDemand) {
            return true;
        }
        if (!repositoryUrl.equals(otherSettings.repositoryUrl)) {
            return true;
        }
        if (!project.equals(otherSettings.project)) {
            return true;
        }
        if (!snapshot.equals(otherSettings.snapshot)) {
            return true;
        }
        if (!violationsSeverity.equals(otherSettings.violationsSeverity)) {
            return true;
        }
        if (!newViolationsSeverity
                .equals(otherSettings.newViolationsSeverity)) {
            return true;
        }
        if (excludesEnabled != otherSettings.excludesEnabled) {
            return true;
        }
        if (!excludePaths.equals(otherSettings.excludePaths)) {
            return true;
        }
        return false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Only the first seven fields are listed; the exclusion settings are left out.
        sb.append(Branding.getBrand().getAbbrevName() + "PluginData\n");
        sb.append("==================\n");
        sb.append(this.enabled);
        sb.append(",");
        sb.append(this.onDemand);
        sb.append(",");
        sb.append(this.repositoryUrl);
        sb.append(",");
        sb.append(this.project);
        sb.append(",");
        sb.append(this.snapshot);
        sb.append(",");
        sb.append(this.violationsSeverity);
        sb.append(",");
        sb.append(this.newViolationsSeverity);
        return sb.toString();

    }

    /**
     * Root element name and file name both start with the brand's abbreviated name, read once when
     * the class loads.
     */
    public static final String ELEMENT_TAG = Branding.getBrand()
            .getAbbrevName() + "plugin-properties";
    public static final String USER_SETTINGS_FILENAME =
            Branding.getBrand().getAbbrevName() + "plugin.properties";

    /**
     * Signals the outcome through the return value instead of throwing: the written File on
     * success, or a String warning for a null directory or any write error.
     * AbstractSettingsPanel.saveSettings turns a String into a PluginException.
     */
    public Object save(String directory) {
        if (directory == null) {
            return "[WARNING] Cannot save " + Branding.getBrand().getAbbrevName()
                    + " settings to null path";
        }

        File outputFile = new File(directory, USER_SETTINGS_FILENAME);
        // Creates the target directory and any missing parents so the FileOutputStream can open
        // the file.
        outputFile.getParentFile().mkdirs();
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(outputFile));
            long i = System.currentTimeMillis();
            // write into Outputstream
            XMLPrinter printer = new XMLPrinter(os);
            toXML(printer);
            HeadwayLogger.info(" Properties saved in " + (System
                    .currentTimeMillis() - i)
                    + "ms");
            return outputFile;
        } catch (Exception e) {
            return "[WARNING] Could not save " + Branding.getBrand().getAbbrevName()
                    + " settings to: " + USER_SETTINGS_FILENAME + " (" + e
                    .getMessage() + ")";
        } finally {
            // Runs on both the success and the failure path, so the stream is closed even when
            // toXML throws.
            IOUtils.closeQuietly(os);
        }

    }

    /**
     * Writes one child element per field, with the value in a "value" attribute, inside
     * ELEMENT_TAG. startElement reads the same tag names back, so names changed here must also
     * change there, including "excludesPaths".
     */
    public void toXML(XMLPrinter out) {
        out.openElement(ELEMENT_TAG);
        out.openElement("isEnabled");
        out.printAttribute("value", "" + enabled);
        out.closeElement("isEnabled");
        out.openElement("onDemand");
        out.printAttribute("value", "" + onDemand);
        out.closeElement("onDemand");
        out.openElement("repository");
        out.printAttribute("value", repositoryUrl);
        out.closeElement("repository");
        out.openElement("project");
        out.printAttribute("value", project);
        out.closeElement("project");
        out.openElement("snapshot");
        out.printAttribute("value", snapshot);
        out.closeElement("snapshot");
        out.openElement("violationsSeverity");
        out.printAttribute("value", violationsSeverity);
        out.closeElement("violationsSeverity");
        out.openElement("newViolationsSeverity");
        out.printAttribute("value", newViolationsSeverity);
        out.closeElement("newViolationsSeverity");
        out.openElement("excludesEnabled");
        out.printAttribute("value", "" + excludesEnabled);
        out.closeElement("excludesEnabled");
        out.openElement("excludesPaths");
        out.printAttribute("value", excludePaths);
        out.closeElement("excludesPaths");
        // With a panel, its list is written only when it is non-empty. Without one,
        // recentRepositories is written only when recentsList is null or empty, which is the usual
        // case because startElement fills recentsList only when a panel exists.
        if (settingsPanel != null) {
            RecentsList rl = settingsPanel.getRecentsList();
            if (rl != null && rl.size() > 0) {
                out.openElement("recents");
                // Entries are written from the last index down to the first.
                for (int i = rl.size() - 1; i >= 0; i--) {
                    RepositoryProxy p = (RepositoryProxy) rl.get(i);
                    out.openElement("recent");
                    out.printAttribute("value", p.getUrlString());
                    out.closeElement("recent");
                }
                out.closeElement("recents");
            }
        } else if (recentsList == null || recentsList.size() == 0) {
            out.openElement("recents");
            for (String recentRepository : recentRepositories) {
                out.openElement("recent");
                out.printAttribute("value", recentRepository);
                out.closeElement("recent");
            }
            out.closeElement("recents");
        }

        out.closeElement(ELEMENT_TAG);

    }

    /**
     * Parses into this object and returns this; fields absent from the file keep their current
     * values, which are the defaults on a fresh instance. A null path, a missing file and parse
     * errors all surface as PluginException; the missing-file exception is caught and wrapped
     * again under the "Could not load" message.
     */
    public UserSettings restore(String path) throws PluginException {
        if (path == null) {
            throw new PluginException("[WARNING] Cannot load " + Branding.getBrand()
                    .getAbbrevName() + " settings from null path");
        }

        String propertiesFileName = path + File.separator
                + USER_SETTINGS_FILENAME;
        InputStream is = null;
        try {
            //read this file
            File f = new File(propertiesFileName);

            if (!f.exists()) {
                throw new PluginException("settings file " + propertiesFileName
                        + " does not exist");
            }

            long i = System.currentTimeMillis();
            // The parser reports each element to startElement and endElement on this object.
            XMLParser.parse(f.getAbsolutePath(), this);
            HeadwayLogger.info(" Settings loaded in " + (System
                    .currentTimeMillis() - i)
                    + "ms");

            return this;
        } catch (Exception e) {
            throw new PluginException("[WARNING] Could not load "
                    + Branding.getBrand().getAbbrevName()
                    + " settings from: " + propertiesFileName + " ("
                    + e.getMessage() + ")");
        } finally {
            if (is != null) {
                IOUtils.closeQuietly(is);
            }
        }
    }

    /**
     * Boolean values come from new Boolean(String), which gives true only for "true" in any letter
     * case; any other text, or a missing attribute, gives false. Unknown element names are
     * ignored. With a panel, each "recent" entry needs the list created by an enclosing "recents"
     * element; without a panel, it goes into recentRepositories as a display path. Entries that
     * cannot become a proxy are skipped.
     */
    @Override
    public void startElement(String name, PropertyMap propertyMap) {
        if ("isEnabled".equals(name)) {
            enabled = (new Boolean(propertyMap.getString("value")))
                    .booleanValue();
        } else if ("onDemand".equals(name)) {
            onDemand = (new Boolean(propertyMap.getString("value")))
                    .booleanValue();
        } else if ("repository".equals(name)) {
            repositoryUrl = propertyMap.getString("value");
        } else if ("project".equals(name)) {
            project = propertyMap.getString("value");
        } else if ("snapshot".equals(name)) {
            snapshot = propertyMap.getString("value");
        } else if ("violationsSeverity".equals(name)) {
            violationsSeverity = propertyMap.getString("value");
        } else if ("newViolationsSeverity".equals(name)) {
            newViolationsSeverity = propertyMap.getString("value");
        } else if ("excludesEnabled".equals(name)) {
            excludesEnabled = (new Boolean(propertyMap.getString("value")))
                    .booleanValue();
        } else if ("excludesPaths".equals(name)) {
            setExcludePaths(propertyMap.getString("value"));
        } else if ("recents".equals(name) && settingsPanel != null) {
            // A new list for each "recents" element, replacing any earlier one.
            recentsList = new RecentsList(5);
        } else if ("recent".equals(name) && settingsPanel != null
                && recentsList != null) {
            RepositoryProxy proxy = createRepositoryProxy(propertyMap.getString("value"));
            if(proxy != null) {
                recentsList.touch(proxy);
            }
        } else if ("recent".equals(name) && settingsPanel == null) {
            RepositoryProxy proxy = createRepositoryProxy(propertyMap.getString("value"));
            if(proxy != null) {
                recentRepositories.add(proxy.getDisplayPath());
            }
        }
    }

    /**
     * A HashSet, so duplicate locations collapse and the iteration order is unspecified. It is
     * initialised before any constructor body runs, even though it is declared after the methods.
     */
    private HashSet<String> recentRepositories = new HashSet<String>();

    @Override
    public void endElement(String name) {
        if ("recents".equals(name) && settingsPanel != null && recentsList
                != null) {
            // Hands the parsed list to the panel and clears the field, so the next parse starts
            // with a fresh list.
            settingsPanel.setRecentsList(recentsList);
            recentsList = null;
        }
    }

    public Set<String> getRecentRepositories() {
        // Returns the live set rather than a copy.
        return recentRepositories;
    }

    /**
     * Process the excludes
     *
     * @param classpathList
     * @return the classpath without the excluded entries
     */
    public String processExcludes(String classpathList) {
        // only if excludes enabled and paths are present
        if (excludesEnabled && excludePaths.length() != 0) {
            // first need to parse classpath list
            if (classpathList != null) {
                HeadwayLogger
                        .info("classpath before excludes: " + classpathList);
                // plain substring match per fragment - no wildcards

                // first tokenise the excludePaths
                StringTokenizer st2 = new StringTokenizer(excludePaths,
                        File.pathSeparator);

                // Exclude fragments and classpath entries are both changed from backslashes to
                // forward slashes, so one fragment matches entries written with either separator.
                String[] fragments = new String[st2.countTokens()];

                for (int i = 0; i < fragments.length; i++) {
                    fragments[i] = st2.nextToken().replace('\\', '/');
                }

                StringBuffer classpathBuff = new StringBuffer();

                StringTokenizer st3 = new StringTokenizer(classpathList,
                        File.pathSeparator);

                // Example on Unix: with excludePaths "test:" and classpath
                // "lib/a.jar:src/test/classes:bin", fragments is ["test"], the middle entry
                // contains it and is dropped, and the result is "lib/a.jar:bin:".
                while (st3.hasMoreTokens()) {
                    String t = st3.nextToken();

                    String tCompare = t.replace('\\', '/');

                    //for each fragment
                    boolean found = false;
                    // Stops at the first fragment contained in the entry; a single match is enough
                    // to drop it.
                    for (int i = 0; i < fragments.length && !found; i++) {
                        if (tCompare.contains(fragments[i])) {
                            // this entry contains an exclude
                            found = true;
                        }
                    }
                    if (!found) {
                        // The original, unconverted entry is kept, followed by a separator, so a
                        // non-empty result always ends with one; if every entry is excluded, the
                        // result is "".
                        classpathBuff.append(t).append(File.pathSeparator);
                    }
                }

                HeadwayLogger.info(
                        "classpath after excludes: " + classpathBuff
                                .toString());
                return classpathBuff.toString();
            }
        }
        // Returned unchanged when exclusion is off, the fragment list is empty or the classpath is
        // null.
        return classpathList;
    }

    /**
     * @return the excludePaths
     */
    public String getExcludePaths() {
        return excludePaths;
    }

    /**
     * @param excludePaths the excludePaths to set
     */
    public void setExcludePaths(String excludePaths) {
        // Mapping null to "" lets processExcludes call length() without a null check.
        if (excludePaths == null) {
            this.excludePaths = "";
        } else {
            this.excludePaths = excludePaths.trim();
        }
    }

    /**
     * @return the excludesEnabled
     */
    public boolean isExcludesEnabled() {
        return excludesEnabled;
    }

    /**
     * @param excludesEnabled the excludesEnabled to set
     */
    public void setExcludesEnabled(boolean excludesEnabled) {
        this.excludesEnabled = excludesEnabled;
    }

    public boolean isEnabled() {
        // True in both "always" and "on demand" modes; use isOnDemand to tell them apart.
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

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public void setNewViolationsSeverity(String violationSeverityLevel) {
        this.newViolationsSeverity = violationSeverityLevel;

    }

    public void setRepository(String repositoryUrl) {
        // Also records the location in recentRepositories. When the set already holds five
        // entries, the one the iterator returns fifth is removed first; which entry that is
        // depends on HashSet order. It is the last element visited, so the iterator does not
        // advance after the removal.
        this.repositoryUrl = repositoryUrl;
        Iterator it;
        if(recentRepositories.size() == 5){
            int count = 0;
            for(it = recentRepositories.iterator(); it.hasNext() ;){
                String currRep = (String)it.next();
                if( count == 4){
                    recentRepositories.remove(currRep);
                }
                count++;
            }
        }
        recentRepositories.add(repositoryUrl);
    }

    public void setViolationsSeverity(String violationsSeverity) {
        this.violationsSeverity = violationsSeverity;

    }

}
