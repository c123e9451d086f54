package com.miretra.assemblies.server;

import com.miretra.brands.Branding;

import java.io.File;
import java.util.Properties;

/**
 * Config settings for a single project context
 * 
 */
public class ContextConfig {
    
    /**
     * property prefix (the brand abbreviation followed by ".context")
     */
    public static final String CONTEXT_PREFIX = Branding.getBrand().getAbbrevName() + ".context";

    /**
     * Each field is trimmed and is null when the key is absent or blank.
     */
    private final String alias;
    private final String repository;
    private final String languagePack;
    private final String publishKey;

    /**
     * Default constructor
     * 
     * @param cp configuration properties
     */
    public ContextConfig(final Properties cp) {
        // Reads the unnumbered keys, the same keys that id 1 uses.
        this(cp, 1);
    }
    
    /**
     * Constructor
     * 
     * @param cp configuration properties
     * @param id context number; numbers above 1 are added to the keys
     */
    public ContextConfig(final Properties cp, final int id) {
        
        // read config
        this.alias = readProperty(cp, "alias", id);
        this.repository = readProperty(cp, "repository", id);
        this.languagePack = readProperty(cp, "language-pack", id);
        this.publishKey = readProperty(cp, "publish-key",id);
    }
    
    /**
     * True if any one of the four keys is set; the server's scan treats the first context for
     * which this is false as the end of the list.
     */
    public boolean isConfigured() {
        return this.alias != null ||
                this.repository != null ||
                this.languagePack != null ||
                        this.publishKey != null;
    }
    
    /** 
     * @return the context alias to use, can be null
     */
    public String getAlias() {
        return alias;
    }
    
    /** 
     * @return the publish key to use, can be null  
     */
    public String getPublishKey() {
        return publishKey;
    }
    
    /** 
     * @return the repository to use 
     */
    public String getRepository() {
        return repository;
    }
    
    /** 
     * @return the language-pack to use
     */
    public String getLanguagePack() {
        return languagePack;
    }
    
    /**
     * Validate required properties
     * 
     * @param requireAlias require alias?
     * @return error message or null if ok
     */
    public String validate(final boolean requireAlias) {
        
        if (requireAlias) {
            if (this.alias == null) 
                return "Missing required property 'alias'";
        }
        
        // The publish key is never checked here, so it may be null.
        if (this.languagePack == null)
            return "Missing required property 'language-pack'";
        if (this.repository == null)
            return "Missing required property 'repository'";
        
        File f = new File(this.repository);
        if (f.exists() == false || (f.isDirectory() == false ))
            return "Illegal value '" + this.repository + "' for property '" + "repository" + "' (does not point to a valid " + Branding.getBrand().getAppName() + " repository)";

        // The message includes a sample file that can be copied as a starting point.
        if (new File(this.repository, "repository.xml").exists() == false) 
            return "Invalid repository configuration file, no 'repository.xml' file found in  " + repository + "," +
                    "  please copy existing or create a new one " +
                    ", an example (empty) '" + "repository.xml" + "' is given below  \n\n" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
            "<structure101-repository language=\"gen\" version=\"5258\">\n"+
            "   <xs-configuration>\n"+
            "\t<entry metric=\"Tangled\" scope=\"container\" threshold=\"0\" color=\"153,53,0\" />\n"+
            "\t<entry metric=\"Fat\" scope=\"container\" threshold=\"120\" color=\"255,153,0\" />\n"+
            "\t<entry metric=\"Fat\" scope=\"module\" threshold=\"120\" color=\"255,153,0\" />\n"+
            "   </xs-configuration>\n"+
            "</structure101-repository>" +
            "\n\n+ you may need to change the values for 'language' and/or 'version'";
        
        return null;
    }
    
    private String readProperty(final Properties props, final String name, final int id) {
        
        // Id 1 gives "<prefix>.alias"; id 2 gives "<prefix>.2.alias". Ids 0 and below also produce
        // the unnumbered key.
        String key = new StringBuffer(CONTEXT_PREFIX).append((id > 1?("." + id):"")).append( "." + name).toString();
        
        // Uses get, not getProperty, so defaults of the Properties object are not consulted.
        String val = (String) props.get(key);
        
        if (val != null) {
            val = val.trim();
            if (val.length() == 0)
                val = null;
        }
        
        return val;
    }
}
