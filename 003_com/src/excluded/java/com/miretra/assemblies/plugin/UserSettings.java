/*
 * Holds a plugin's user settings and stores them as XML: the enabled and on-demand flags,
 * repository location, project, snapshot, two severity levels and classpath exclusions. save
 * writes toXML's output to a file in a given directory. restore parses that file through
 * XmlParser, which calls startElement and endElement on this object, so restore fills in the
 * current instance and returns it. When an ISettingsPanel is supplied, its recents list of
 * repository locations is saved with the settings and handed back to the panel after reading.
 * isDifferent and isSnapOrProjOrRepoDifferent compare two settings objects, and processExcludes
 * filters a classpath by the exclude paths.
 */
package com.miretra.assemblies.plugin;

import com.miretra.assemblies.seaview.LicensedApplication;
import com.miretra.brands.Branding;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SourceLocation;
import com.miretra.util.IoUtils;
import com.miretra.util.collections.BoundedList;
import com.miretra.util.config.Settings;
import com.miretra.util.xml.XmlParser;
import com.miretra.util.xml.XmlParserClient;
import com.miretra.util.xml.XmlWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Represents the user defined settings for a plugin.
 * <p> 
 * For example, these settings include whether or not the plugin is enabled,
 * the repository and project the plugin should use, and the severity of
 * layering violations.  
 */
public class UserSettings implements XmlParserClient
{
	/**
	 * These four strings are the values held in violationsSeverity and newViolationsSeverity and
	 * are written to XML verbatim, so changing one leaves earlier saved files holding a value that
	 * no longer equals any constant.
	 */
	public static final String SEVERITY_INFO = "Info";
	public static final String SEVERITY_WARN = "Warn";
	public static final String SEVERITY_ERR = "Error";
	public static final String SEVERITY_IGNORE = "Ignore";
	
	/**
	 * Stored as the snapshot name to mean the latest snapshot rather than a named one; it is also
	 * the default snapshot.
	 */
	public static final String MOST_RECENT_SNAP = "(most recent)";
	/**
	 * The default exclude list is the single entry "test" followed by the platform path separator,
	 * the same separator that processExcludes splits on.
	 */
	public static final String DEFAULT_EXCLUDE_PATHS = "test" + File.pathSeparator;
	
	/**
	 * enabled and onDemand are saved separately; isEnabled reports true when either is set, while
	 * isDifferent compares the two flags one by one.
	 */
	private boolean enabled = false;
	private boolean onDemand = false;
	private boolean excludesEnabled = false;
	private String repository = Branding.getBrand().getDefaultPluginRepository();
	private String project = "(unset)";
	private String snapshot = MOST_RECENT_SNAP;
	private String violationsSeverity = SEVERITY_WARN;
	private String newViolationsSeverity = SEVERITY_ERR;
	private String excludePaths = DEFAULT_EXCLUDE_PATHS;
	
	/**
	 * Scratch list that is filled only while a "recents" element is being parsed in restore;
	 * endElement hands it to the settings panel and sets it back to null.
	 */
	private BoundedList recentsList = null;
	
	/**
	 * When this is null, toXML writes no recents and startElement ignores any recents in the file.
	 */
	private ISettingsPanel settingsPanel = null;
	/**
	 * Both the root element name and the file name start with the brand's abbreviated name, so
	 * each brand reads and writes its own file name.
	 */
	public static final String ELEMENT_TAG = Branding.getBrand().getAbbrevName() + "plugin-properties";
	public static final String USER_SETTINGS_FILENAME = Branding.getBrand().getAbbrevName() + "plugin.properties";
	
	/**
	 * Settings built this way carry no panel, so recents are neither saved nor restored.
	 */
	public UserSettings()
	{
		this(null);
	}

	public UserSettings(ISettingsPanel panel)
	{
		this.settingsPanel = panel;
	}
	
	/**
	 * Parses the stored repository string again on each call and creates an accessor for it with a
	 * new language pack.
	 */
	public Repository getRepository() throws Exception
	{
		return getRepositoryProxy().createAccessor(LicensedApplication.newLanguagePack());
	}
	
	public String getNewViolationsSeverity()
	{
		return this.newViolationsSeverity;
	} 
	
	public String getViolationsSeverity()
	{
		return this.violationsSeverity;
	}
		
	public SourceLocation getRepositoryProxy()
	{
		return parseRepositoryUrl(this.repository);
	}
	
	protected SourceLocation parseRepositoryUrl(String location)
	{
		try
		{
			return new SourceLocation(new URL(location));
		}
		catch (Exception e)
		{
			try
			{
				String f = location;
				if (!f.startsWith("http")) {
					if (f.startsWith("www")) f = "http://" + f;
					else f = "file://" + f;
				}
				return new SourceLocation(new URL(f));
			}
			catch (Exception e1)
			{
				return null;
			}	
		}
	}
	
	/**
	 * Compares repository, project and snapshot; true for a null argument.
	 */
	public boolean isSnapOrProjOrRepoDifferent(UserSettings otherSettings)
	{
		// Return if anything is being changed
		if (otherSettings == null) return true;
		
		// Check locations
		if (!this.repository.equals(otherSettings.repository)) return true;
		// Each comparison calls equals on this object's field, so these fields must be non-null
		// when this method runs.
		if (!this.project.equals(otherSettings.project)) return true;
		if (!this.snapshot.equals(otherSettings.snapshot)) return true;
		
		return false;
	}
	
	
	/**
	 * True when otherSettings is null or any saved field differs. It compares the raw enabled and
	 * onDemand flags rather than isEnabled, and it does not compare the recents list.
	 */
	public boolean isDifferent(UserSettings otherSettings)
	{
		// Return if anything is being changed
		if (otherSettings == null) return true;
		
		// Check plumming
		if (this.enabled != otherSettings.enabled) return true;
		if (this.onDemand != otherSettings.onDemand) return true;
		
		// Check locations
		if (!this.repository.equals(otherSettings.repository)) return true;
		if (!this.project.equals(otherSettings.project)) return true;
		if (!this.snapshot.equals(otherSettings.snapshot)) return true;
		
		// Check options
		if (!this.violationsSeverity.equals(otherSettings.violationsSeverity)) return true;
		if (!this.newViolationsSeverity.equals(otherSettings.newViolationsSeverity)) return true;
		
		// Check excludes
		if (this.excludesEnabled != otherSettings.excludesEnabled) return true;
		if (!this.excludePaths.equals(otherSettings.excludePaths)) return true;
		
		return false;
	}
	
	/**
	 * Lists enabled, onDemand, repository, project, snapshot and both severities, separated by
	 * commas, after a two-line header; the exclude settings are left out.
	 */
	@Override
	public String toString()
	{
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
	 * Writes out the settings to <code>{outputDir}/{xxx}plugin.properties</code>.
	 * @param outputDir the directory where the settings will be persisted. 
	 *  
	 * @return the written file, or a warning message if the settings could not be written
	 */
	public Object save(String outputDir)
	{
		// Validate		
		if (outputDir == null)  
			return "[WARNING] Cannot save " + Branding.getBrand().getAbbrevName() + " settings to null path";
		
		// Build output file
		File propsFile = new File(outputDir, UserSettings.USER_SETTINGS_FILENAME);
		
		// Make output directory if it doesn't exist
		propsFile.getParentFile().mkdirs();	
		
		// Write out parameters.
		BufferedOutputStream bos = null;
		// The timing covers only building the XML, not opening the file. closeQuietly is called in
		// finally on both paths, and it receives null if the FileOutputStream could not be
		// created.
		try
		{			
			bos = new BufferedOutputStream(new FileOutputStream(propsFile));			
			long startTime = System.currentTimeMillis();
			XmlWriter xmlOutput = new XmlWriter(bos);
			toXML(xmlOutput);
			long endTime = System.currentTimeMillis();
			System.out.println("[INFO] Properties saved in " + (endTime - startTime) + "ms");
			return propsFile;
		}
		catch (Exception e)
		{
			// The message names only the file name, not outputDir, and appends the exception's
			// message in parentheses.
			return "[WARNING] Could not save " + Branding.getBrand().getAbbrevName() + " settings to: " + 
					UserSettings.USER_SETTINGS_FILENAME + " (" + e.getMessage() + ")"; 
		}
		finally
		{
			IoUtils.closeQuietly(bos);
		}
		
	}
	
	/**
	 * Each setting becomes its own element with a single "value" attribute, using the element
	 * names that startElement looks for; note that the exclude paths element is spelled
	 * "excludesPaths". Renaming an element here without changing startElement makes restore leave
	 * that field at its current value.
	 */
	public void toXML(XmlWriter xmlOutput)
	{
		xmlOutput.openElement(ELEMENT_TAG);
		
			xmlOutput.openElement("isEnabled");
				xmlOutput.attribute("value", "" + this.enabled); 
			xmlOutput.closeElement("isEnabled");
			
			xmlOutput.openElement("onDemand");
				xmlOutput.attribute("value", "" + this.onDemand); 
			xmlOutput.closeElement("onDemand");
			
			xmlOutput.openElement("repository");
				xmlOutput.attribute("value", this.repository);
			xmlOutput.closeElement("repository");
		
			xmlOutput.openElement("project");
				xmlOutput.attribute("value", this.project);
			xmlOutput.closeElement("project");
			
			xmlOutput.openElement("snapshot");
				xmlOutput.attribute("value", this.snapshot);
			xmlOutput.closeElement("snapshot");
			
			xmlOutput.openElement("violationsSeverity");
			xmlOutput.attribute("value", this.violationsSeverity);
			xmlOutput.closeElement("violationsSeverity");		
			
			xmlOutput.openElement("newViolationsSeverity");
			xmlOutput.attribute("value", this.newViolationsSeverity);
			xmlOutput.closeElement("newViolationsSeverity");
			
			xmlOutput.openElement("excludesEnabled");
				xmlOutput.attribute("value", "" + this.excludesEnabled); 
			xmlOutput.closeElement("excludesEnabled");			
			
			xmlOutput.openElement("excludesPaths");
				xmlOutput.attribute("value", this.excludePaths);
			xmlOutput.closeElement("excludesPaths");
				
			if (this.settingsPanel != null)
			{
			    // Recents are written only when a panel is present and its list is non-empty, so
			    // an empty list produces no "recents" element at all.
			    BoundedList recents = this.settingsPanel.getRecentsList();
			    if (recents != null && recents.size() > 0)
			    {
			        xmlOutput.openElement("recents");
			        
				    // Write out in reverse so recents are added 
			        // most recent-most recent
			        for (int i = recents.size()-1; i >=0; i-- )
			        {
		                // Each entry is cast to SourceLocation and stored in its external string
		                // form, which startElement later passes back through parseRepositoryUrl.
		                SourceLocation sl = (SourceLocation) recents.get(i);
		                xmlOutput.openElement("recent");
		                xmlOutput.attribute("value", sl.toExternalString());
		                xmlOutput.closeElement("recent");        
		            }
		            xmlOutput.closeElement("recents");	
			    }
			}			
		xmlOutput.closeElement(ELEMENT_TAG);
	}
	
	/**
	 * Inspects the settings directory ({xxx}plugin.properties), and reads the settings. 
	 * This includes information such as whether the plugin is enabled, 
	 * what location does the plugin connect to and what severity of layering violations are being
	 * used.   
	 * 
	 * @param settingsDir the directory where the settings are stored on disk.
	 * @return <code>UserSettings</code> if they are successfully read
	 * @throws PluginException if there is any issue reading in the settings
	 */
	public UserSettings restore(String settingsDir) throws PluginException
	{
		// validate the input
		if (settingsDir == null)
			throw new PluginException(
					"[WARNING] Cannot load " + Branding.getBrand().getAbbrevName() + " settings from null path");
		
		// The path is built by joining the strings with the platform separator.
		String settingsFile = settingsDir + File.separator + UserSettings.USER_SETTINGS_FILENAME;
		InputStream in = null;
		
		try
		{			
			File f = new File(settingsFile);
			// This exception is thrown inside the try, so the catch below wraps it, and its text
			// ends up in parentheses inside the "Could not load" message.
			if (!f.exists()) throw new PluginException("settings file " + settingsFile + " does not exist");
			
			long startTime = System.currentTimeMillis();
			// XmlParser calls startElement and endElement on this instance, so fields are
			// overwritten in place and any setting missing from the file keeps its current value.
			XmlParser.parse(f.getAbsolutePath(), this);
			long endTime = System.currentTimeMillis();
			System.out.println("[INFO] Settings loaded in " + (endTime - startTime) + "ms");
			return this;
		}
		catch (Exception e)
		{
			throw new PluginException(
					"[WARNING] Could not load " + Branding.getBrand().getAbbrevName() + " settings from: " + 
					settingsFile + " (" + e.getMessage() + ")");
		}
		finally
		{
			if (in != null) IoUtils.closeQuietly(in);
		}		
	}
	
	/**
	 * Boolean settings are true only when the text is "true" in any letter case; any other text
	 * gives false. Elements with other names, including the root element, fall through every
	 * branch and are ignored.
	 */
	public void startElement(String name, Settings st) throws Exception
	{
		// Descend into the plumming
		if ("isEnabled".equals(name))
			this.enabled = new Boolean(st.getString("value")).booleanValue();
		
		else if ("onDemand".equals(name))
			this.onDemand = new Boolean(st.getString("value")).booleanValue();
		
		else if ("repository".equals(name))
			this.repository = st.getString("value");
		
		else if ("project".equals(name))
			this.project = st.getString("value");
		
		else if ("snapshot".equals(name))
			this.snapshot = st.getString("value");
		
		else if ("violationsSeverity".equals(name))
			this.violationsSeverity = st.getString("value");
		
		else if ("newViolationsSeverity".equals(name))
			this.newViolationsSeverity = st.getString("value");
		
		else if ("excludesEnabled".equals(name))
		    this.excludesEnabled = new Boolean(st.getString("value")).booleanValue();
		
		else if ("excludesPaths".equals(name))
		    setExcludePaths(st.getString("value"));
		
		else if ("recents".equals(name) && this.settingsPanel != null)
		{
		    // A "recents" element starts a fresh BoundedList created with 5; a "recent" element
		    // that arrives when no list is open is skipped by the next branch.
		    this.recentsList = new BoundedList(5);
		}
		else if ("recent".equals(name) && this.settingsPanel != null && this.recentsList != null)
		{
		    // An entry that cannot be parsed as a location is dropped instead of failing the
		    // restore.
		    SourceLocation sl = parseRepositoryUrl(st.getString("value"));
		    if (sl != null) this.recentsList.add(sl);
		}
	}
	
	public void endElement(String name) throws Exception
	{
	    // The finished list reaches the panel only at the end of "recents". Clearing the field
	    // afterwards means "recent" elements outside a "recents" block are ignored.
	    if ("recents".equals(name) && this.settingsPanel != null && this.recentsList != null)
	    {
	        this.settingsPanel.setRecentsList(this.recentsList);
	        this.recentsList = null;
	    }
	}
	
	/**
	 * Returns the classpath unchanged when excludes are turned off or the exclude list is empty,
	 * and returns null for a null classpath when excludes are active.
	 */
	public String processExcludes(String classpath) throws PluginException
	{
	    // Check validity
	    if (!this.excludesEnabled || excludePaths.length() == 0) return classpath;
	    if (classpath == null) return null;
	    
		System.out.println("classpath before excludes: " + classpath);
	    
		// Massage the excludes. Make them 
	    // generically matchable on the classpath.
	    StringTokenizer excludesTokens = new StringTokenizer(this.excludePaths, 
				File.pathSeparator);
	    String[] excludes = new String[excludesTokens.countTokens()];
	    for (int i=0; i<excludes.length; i++)	
	    {
	    	// Backslashes are changed to forward slashes both here and in each classpath entry, so
	    	// an exclude written with either slash style matches entries written with either.
	    	excludes[i] = excludesTokens.nextToken().replace('\\', '/');
	    }
	    
	    StringBuffer buf = new StringBuffer();	    
	    StringTokenizer classpathTokens = new StringTokenizer(classpath, File.pathSeparator);
	    while (classpathTokens.hasMoreTokens())
	    {
	    	String entry = classpathTokens.nextToken();
	    	
	    	// Make the current classpath more easily matchable.  
	    	String currClasspathEntry = entry.replace('\\', '/');
	    	
	    	boolean found = false;
	    	for (int i=0; i<excludes.length && !found; i++)
	    	{
	    		// Matching is by substring, so an exclude of "test" drops both "src/test/classes"
	    		// and "lib/latest.jar".
	    		if (currClasspathEntry.contains(excludes[i])) 
	    			found = true;
	    	}
	    	// Each kept entry, in its original form, is followed by a separator. For example, with
	    	// separator ':', excludes "test:" and classpath "lib/a.jar:src/test/classes:bin", the
	    	// result is "lib/a.jar:bin:". An empty classpath gives "".
	    	if (!found) buf.append(entry).append(File.pathSeparator);
	    }

		System.out.println("classpath after excludes: " + buf.toString());
	    return buf.toString();	    
	}

	public String getExcludePaths()
	{
		return this.excludePaths;
	}
	
	public void setExcludePaths(String value)
	{
		// null becomes the empty string, which processExcludes treats as nothing to exclude; other
		// values are trimmed, so " test: " is stored as "test:".
		if (value == null) this.excludePaths = "";
		else this.excludePaths = value.trim(); 
	}
	
	public boolean isExcludesEnabled()
	{
		return excludesEnabled;
	}

	public void setExcludesEnabled(boolean value)
	{
		this.excludesEnabled = value;
	}
	
	/**
	 * True when either flag is set, so after setEnabled(false) this still returns true while
	 * onDemand is set.
	 */
	public boolean isEnabled()
	{
		return enabled||onDemand;
	}
	
	public void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	public boolean isOnDemand()
	{
		return onDemand;
	}
	
	public void setOnDemand(boolean value)
	{
		onDemand = value;
	}
	
	public String getProject()
	{
		return this.project;
	}
	
	public void setProject(String value)
	{
		this.project = value;
	}
	
	public String getSnapshot()
	{
		return this.snapshot;
	}
	
	public void setSnapshot(String value)
	{
		this.snapshot = value;
	}
	
	/**
	 * Stored as given, without checking; the severity combo box offers only the four SEVERITY
	 * constants.
	 */
	public void setNewViolationsSeverity(String value)
	{
		this.newViolationsSeverity = value;
	}
	
	public void setRepository(String value)
	{
		this.repository = value;
	}
	
	public void setViolationsSeverity(String value)
    {
        this.violationsSeverity = value;
    }

}
