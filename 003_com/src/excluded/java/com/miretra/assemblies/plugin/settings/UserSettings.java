package com.miretra.assemblies.plugin.settings;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.StreamUtils;
import com.miretra.util.xml.XMLWriter;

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
 * Plug-in user settings. This class takes care of:
 * <ul>
 * <li> Persisting settings in a file
 * <li> Loading settings from that file if it exists
 * <li> Providing access to and updating settings from an external source
 * </ul>
 */

public class UserSettings implements com.miretra.util.xml.XMLHandler {

  public final static String SEVERITY_INFO = "Info";
  public final static String SEVERITY_WARN = "Warn";
  public final static String SEVERITY_ERR  = "Error";
  public final static String SEVERITY_IGNORE  = "Ignore";
  public final static String MOST_RECENT_SNAP = "(most recent)";
  /**
   * Default excludes hold one entry, "test", followed by the platform path separator.
   */
  public final static String DEFAULT_EXCLUDE_PATHS = "test" + File.pathSeparator;
  
  /** Seaview factory for connecting to the repository */
  protected static final com.miretra.seaview.SeaviewFactory seaviewFactory = com.miretra.assemblies.seaview.SeaviewFactoryProvider.getFactory();

  /** Whether the plug-in is enabled */
  private boolean enabled = false;
  
  /** Whether the plug-in runs only on demand */
  private boolean onDemand = false;
  
  /** Whether any excluded paths should be discarded from the classpath */
  private boolean excludesEnabled = false;

  /** The repository location */
  private String repository = Branding.getBrand().getDefaultPluginRepository();

  /** The project */
  private String project = "(unset)";

  /** The snapshot name, or {@link UserSettings#MOST_RECENT_SNAP} */
  private String snapshot = MOST_RECENT_SNAP;

  /** The severity of existing violations */
  private String violationsSeverity = SEVERITY_WARN;

  /** The severity of new violations */
  private String newViolationsSeverity = SEVERITY_ERR;

  /** Any excluded paths, separated by the platform path separator */
  private String excludePaths = DEFAULT_EXCLUDE_PATHS;

  /**
   * Holds a recents list only while a "recents" element is being parsed with a settings panel set;
   * endElement hands it to the panel and resets it to null.
   */
  private com.miretra.util.collections.RecentsList recentsList = null;
  
  private ISettingsPanel settingsPanel = null;
  
  public static final String ELEMENT_TAG = Branding.getBrand().getAbbrevName() + "plugin-properties";
  
  public static final String USER_SETTINGS_FILENAME = Branding.getBrand().getAbbrevName() + "plugin.properties";
  
  /** Recently used repository locations */
  private HashSet recentRepositories = new HashSet();
    
  /**
   * <p>Note: this exists in order to support the idiomatic usage of the XML de-serialisation
   * support like this:</p>
   * 
   * <p><code>UserSettings settings = new UserSettings().restore(filepath);</code></p> 
   */
  public UserSettings() {
    this( null );
  }
    
  /**
   * @param aSettingsPanel Keeps track of the recents list in the settings dialog; when null,
   * recent repositories are kept in recentRepositories instead.
   */
  public UserSettings( ISettingsPanel aSettingsPanel ) {
    settingsPanel = aSettingsPanel;
  }
  
  public com.miretra.seaview.Repository getRepository() throws Exception
  { return getRepositoryProxy().getRepository(seaviewFactory); }

  /**
   * Return the repository location as entered, without connecting to the repository.
   * 
   * @see #getRepositoryProxy
   */
  public String getRepositoryString()
  { return repository; }
  
  /** Return the severity of <i>new</i> violations */
  public String getNewViolationsSeverity()
  { return newViolationsSeverity; }
  
  /** Return the severity of <i>existing</i> violations */
  public String getViolationsSeverity()
  { return violationsSeverity; }
  
  /** 
   * Return a proxy for the repository location, without connecting to the repository.
   */
  public RepositoryProxy getRepositoryProxy() {
    return toRepositoryProxy( repository );
  }
  
  protected RepositoryProxy toRepositoryProxy( String aStr ) {
    // First try the location as a URL as it stands.
    RepositoryProxy repository = null;
    try {
      URL repoUrl = new URL( aStr );
      repository = new RepositoryProxy( repoUrl );
    }
    catch( Exception e ){
      // Otherwise treat it as a file path or a host name without a scheme.
      try {
        // An existing file is expanded to a file URI; if that fails, the
        // "file://" prefix is added.
        if( !aStr.startsWith( "http" ) && !aStr.startsWith( "www" ) ) {
          try {
            File f = new File( aStr );
            if( f.exists() ) {
              if( f.toURI() != null && f.toURI().toURL() != null ) {
                aStr = f.toURI().toURL().toString();
              }
            }
          }
          catch( Exception e2 ) {
            aStr = "file://" + aStr;
          }
        }
        // The scheme defaults to HTTP...
        else if( aStr.startsWith( "www" ) ) {
          aStr = "http://" + aStr;
        }
        URL repoUrl = new URL( aStr );
        repository = new RepositoryProxy( repoUrl );
      }
      catch( Exception e2 ) {
        return null;
      }
    }
    return repository;
  }

  /**
   * A simple check whether the repository, project or snapshot differs.
   */
  public boolean isSnapOrProjOrRepoDifferent( UserSettings aOther ) {
    // Compares repository, project and snapshot. These fields must be non-null on this side.
    if( aOther == null )
      return true;
    if( !repository.equals( aOther.repository ) )
      return true;
    if( !project.equals( aOther.project ) )
      return true;
    if( !snapshot.equals( aOther.snapshot ) )
      return true;
    return false;
  }
  
  /**
   * 
   * @param aOther
   * @return <b>true</b> if any of the current settings differ from aOther
   */
  public boolean isDifferent( UserSettings aOther ) {
    // Recents are not compared. Every string field on this side must be non-null or equals()
    // throws.
    if( aOther == null )
      return true;
    
    if( enabled != aOther.enabled )
      return true;
    
    if( onDemand != aOther.onDemand )
      return true;
    
    if( !repository.equals( aOther.repository ) )
      return true;
    
    if( !project.equals( aOther.project ) )
      return true;
    
    if( !snapshot.equals( aOther.snapshot ) )
      return true;
    
    if( !violationsSeverity.equals( aOther.violationsSeverity ) )
      return true;
    
    if( !newViolationsSeverity.equals( aOther.newViolationsSeverity ) )
      return true;

    if( excludesEnabled != aOther.excludesEnabled )
      return true;
    
    if( !excludePaths.equals( aOther.excludePaths ) )
      return true;
    
    return false;
  }
  
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append( Branding.getBrand().getAbbrevName() + "PluginData\n" );
    buf.append( "==================\n" );
    buf.append( enabled );
    buf.append( "," );
    buf.append( onDemand );
    buf.append( "," );
    buf.append( repository );
    buf.append( "," );
    buf.append( project );
    buf.append( "," );
    buf.append( snapshot );
    buf.append( "," );
    buf.append( violationsSeverity );
    buf.append( "," );
    buf.append( newViolationsSeverity );
    return buf.toString();
  }
  
  /**
   * Returns the written File on success or a warning String on failure; callers tell the two apart
   * by type. The file name is fixed, so path names a directory, and its parent directories are
   * created first.
   */
  public Object save( String path ) {
    if( path == null )
      return "[WARNING] Cannot save " + Branding.getBrand().getAbbrevName() + " settings to null path";
    
    File settingsFile = new File( path, USER_SETTINGS_FILENAME );
    settingsFile.getParentFile().mkdirs();
    
    BufferedOutputStream bos = null;
    try {
      bos = new BufferedOutputStream( new FileOutputStream( settingsFile ) );
      long start = System.currentTimeMillis();
      toXML(new XMLWriter( bos ));
      HeadwayLogger.info( " Properties saved in " + ( System.currentTimeMillis() - start ) + "ms" );
      return settingsFile;
    }
    catch( Exception e ) {
      return "[WARNING] Could not save " + Branding.getBrand().getAbbrevName() + " settings to: " + USER_SETTINGS_FILENAME + " (" + e.getMessage() + ")";
    }
    finally {
      StreamUtils.closeQuietly( bos );
    }
    
  }
  
  
  /**
   * Element names are read back by startElement; note the element is "excludesPaths" while the
   * field is excludePaths, and the two must stay in step. With a panel, recents are written from
   * its list in reverse index order; without one, from recentRepositories in set order.
   */
  public void toXML(XMLWriter aWriter) {
    aWriter.startElement( ELEMENT_TAG );
    
    aWriter.startElement( "isEnabled" );
    aWriter.attribute( "value", "" + enabled );
    aWriter.endElement( "isEnabled" );
    
    aWriter.startElement( "onDemand" );
    aWriter.attribute( "value", "" + onDemand );
    aWriter.endElement( "onDemand" );
    
    aWriter.startElement( "repository" );
    aWriter.attribute( "value", repository );
    aWriter.endElement( "repository" );
    
    aWriter.startElement( "project" );
    aWriter.attribute( "value", project );
    aWriter.endElement( "project" );
    
    aWriter.startElement( "snapshot" );
    aWriter.attribute( "value", snapshot );
    aWriter.endElement( "snapshot" );
    
    aWriter.startElement( "violationsSeverity");
    aWriter.attribute( "value", violationsSeverity );
    aWriter.endElement( "violationsSeverity" );
    
    aWriter.startElement( "newViolationsSeverity");
    aWriter.attribute( "value", newViolationsSeverity );
    aWriter.endElement( "newViolationsSeverity" );
    
    aWriter.startElement( "excludesEnabled");
    aWriter.attribute( "value", "" + excludesEnabled );
    aWriter.endElement( "excludesEnabled" );
    
    aWriter.startElement( "excludesPaths");
    aWriter.attribute( "value", excludePaths );
    aWriter.endElement( "excludesPaths" );
    
    if( settingsPanel != null ) {
      com.miretra.util.collections.RecentsList recentsList = settingsPanel.getRecentsList();
      if( !( recentsList == null ) && recentsList.size() > 0 ) {
        aWriter.startElement( "recents" );
        for( int i = recentsList.size() - 1; i >= 0; i-- ) {
          RepositoryProxy r = (RepositoryProxy) recentsList.get( i );
          aWriter.startElement( "recent" );
          aWriter.attribute( "value", r.toExternalForm() );
          aWriter.endElement( "recent" );
        }
        aWriter.endElement( "recents" );
    }
    } else if( ( recentsList == null ) || ( recentsList.size() == 0 ) ) {
      aWriter.startElement( "recents" );
      for( Iterator iter = recentRepositories.iterator(); iter.hasNext(); ) {
        String key = (String)iter.next();
        aWriter.startElement( "recent" );
        aWriter.attribute( "value", key );
        aWriter.endElement( "recent" );
  }
      aWriter.endElement( "recents" );
    }
    
    aWriter.endElement( ELEMENT_TAG );
	}
  
  /**
   * A missing file or any parse failure is rethrown as PluginException with a "[WARNING]" message.
   * Fields not found in the file keep their current values, so restore overlays rather than
   * resets.
   */
  public UserSettings restore( String path ) throws PluginException {
    if( path == null ) 
      throw new PluginException( "[WARNING] Cannot load " + Branding.getBrand().getAbbrevName() + " settings from null path" );
	  
    String settingsFilename = path + File.separator + USER_SETTINGS_FILENAME;
    InputStream is = null;
    try {
      File settingsFile = new File( settingsFilename );
      if( !settingsFile.exists() )
        throw new PluginException( "settings file " + settingsFilename + " does not exist" );

      long start = System.currentTimeMillis();
      com.miretra.util.xml.XMLParser.parse( settingsFile.getAbsolutePath(), this );
      HeadwayLogger.info( " Settings loaded in " + ( System.currentTimeMillis() - start ) + "ms" );
      
      return this;
    }
    catch( Exception e ) {
      throw new PluginException( "[WARNING] Could not load " + Branding.getBrand().getAbbrevName() + " settings from: " + settingsFilename + " (" + e.getMessage() + ")" );
    }
    finally {
      if( is != null ) {
        StreamUtils.closeQuietly( is );
      }
    }
  }

  
	/* (non-Javadoc)
	 * @see com.miretra.util.xml.XMLHandler#startElement(java.lang.String, com.miretra.util.parsing.Attributes)
	 */
	public void startElement(String name, com.miretra.util.parsing.Attributes attributes) throws Exception {
	  
	  if( "isEnabled".equals( name )) {
	    // Any value other than "true", ignoring case, and a missing attribute both read as false.
	    enabled = new Boolean(attributes.getValue("value")).booleanValue();
	  }
    else if( "onDemand".equals( name )) {
      onDemand = new Boolean(attributes.getValue("value")).booleanValue();
    }
	  else if( "repository".equals( name )) {
	    repository = attributes.getValue("value");
	  }
	  else if( "project".equals( name )) {
      project = attributes.getValue("value");
    }
	  else if( "snapshot".equals( name )) {
      snapshot = attributes.getValue("value");
    }
    else if( "violationsSeverity".equals( name )) {
      violationsSeverity = attributes.getValue("value");
    }
    else if( "newViolationsSeverity".equals( name )) {
      newViolationsSeverity = attributes.getValue("value");
    }
    else if( "excludesEnabled".equals( name )) {
      excludesEnabled = new Boolean(attributes.getValue("value")).booleanValue();
    }
    else if( "excludesPaths".equals( name )) {
      // Goes through the setter so that null becomes "" and whitespace is trimmed.
      setExcludePaths( attributes.getValue("value") );
    }
    else if( "recents".equals( name ) && settingsPanel != null ) {
      // The recents list is kept to five entries. A "recent" before any "recents" element is
      // ignored when a panel is present.
      recentsList = new com.miretra.util.collections.RecentsList(5);
    }
    else if( "recent".equals( name ) && settingsPanel != null && this.recentsList != null ) {
      RepositoryProxy repo = toRepositoryProxy( attributes.getValue("value") );
      if( repo != null )
        recentsList.add( repo );
    }
    else if( "recent".equals( name ) && settingsPanel == null ) {
      RepositoryProxy repo = toRepositoryProxy( attributes.getValue("value") );
      // Stores the proxy's location rather than the raw attribute, so entries that cannot be
      // turned into a URL are dropped.
      if( repo != null )
        recentRepositories.add( repo.getLocation() );
    }
	}

  /* (non-Javadoc)
   * @see com.miretra.util.xml.XMLHandler#endElement(java.lang.String)
   */
  public void endElement(String name) throws Exception {
    if( "recents".equals( name ) && settingsPanel != null && this.recentsList != null ) {
        settingsPanel.setRecentsList( recentsList );
        recentsList = null;
    }
  }
  
  public Set getRecentRepositories() {
    return recentRepositories;
  }
  
  public String processExcludes( String aLibCp ) throws PluginException {

    // Returns the classpath unchanged when excludes are off or empty; a null classpath is returned
    // as null.
    if( !excludesEnabled || excludePaths.length() == 0 )
      return aLibCp;
      
    if( aLibCp != null ) {
      
      HeadwayLogger.info( "classpath before excludes: " + aLibCp );
      
      StringTokenizer excsTknr = new StringTokenizer( excludePaths, File.pathSeparator );
      String[] excludes = new String[excsTknr.countTokens()];
      for( int i = 0; i < excludes.length; i++ ) {
        // Backslashes become slashes on both sides so that Windows and Unix spellings match the
        // same substring.
        excludes[i] = excsTknr.nextToken().replace( '\\', '/' );
      }
      
      StringBuffer cp = new StringBuffer();
      StringTokenizer cpTknr = new StringTokenizer( aLibCp, File.pathSeparator );
      while( cpTknr.hasMoreTokens() ) {
        String cpEntry = cpTknr.nextToken();
        String normalisedCpEntry = cpEntry.replace( '\\', '/' );
        
        boolean exclude = false;
        for( int i = 0; i < excludes.length && !exclude; i++ ) {
          // Substring match, so the default "test" drops any entry whose path contains "test"
          // anywhere, such as "contest.jar".
          if( normalisedCpEntry.contains( excludes[i] ) ) {
            exclude = true;
          }
        }
        
        if( !exclude ) 
          cp.append( cpEntry ).append( File.pathSeparator );
      }
      
      HeadwayLogger.info( "classpath after excludes: " + cp.toString() );
      
      aLibCp = cp.toString();
    }
    return aLibCp;
  }

  /** Returns paths to exclude from analysis, separated by the platform path separator */
  public String getExcludePaths() {
    return excludePaths;
  }

  public void setExcludePaths( String aExcludePaths ) {
    if( aExcludePaths == null )
      excludePaths = "";
    else
      excludePaths = aExcludePaths.trim();
  }

  /** Whether the {@link #setExcludePaths(String) excluded paths} should be discarded */
  public boolean isExcludesEnabled() {
      return excludesEnabled;
  }
  
  /** Change whether the {@link #setExcludePaths(String) excluded paths} should be discarded */
  public void setExcludesEnabled(boolean aExcludesEnabled) {
      excludesEnabled = aExcludesEnabled;
  }
  
  /** Whether the plug-in is turned on, either always or on demand */
  public boolean isEnabled(){
    // Returns true when on-demand mode is set even if enabled is false, so this is not the plain
    // getter of enabled.
    if( enabled || onDemand ) return true;
    else return false;
  }

  public void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }
  
  /** Whether the plug-in runs only on demand */ 
  public boolean isOnDemand(){
    return onDemand;
  }

  /** Change whether the plug-in runs only on demand */ 
  public void setOnDemand(boolean aOnDemand) {
    onDemand = aOnDemand;
  }
  
  public String getProject() {
    return project;
  }

  public void setProject(String aProject) {
    project = aProject;
  }
  
  public String getSnapshot() {
    return snapshot;
  }
  
  public void setSnapshot( String aSnapshot ) {
    snapshot = aSnapshot;
  }
  
  public void setNewViolationsSeverity( String aSeverity ) {
    newViolationsSeverity = aSeverity;
  }
  /**
   * When five locations are already recorded, the one reached fifth in HashSet iteration order is
   * removed before the new one is added; which entry that is does not depend on age. Adding a
   * location already present changes nothing.
   */
  public void setRepository(String repository) {
    this.repository = repository;
    if( recentRepositories.size() == 5 ) {
      int i = 0;
      for( Iterator iter = recentRepositories.iterator(); iter.hasNext(); ) {
        String rec = (String)iter.next();
        if( i == 4 )
          recentRepositories.remove( rec );
        
        i++;
      }
    }
    recentRepositories.add( repository );
  }
  
  public void setViolationsSeverity(String aViolationsSeverity) {
    violationsSeverity = aViolationsSeverity;
  }
  
}
