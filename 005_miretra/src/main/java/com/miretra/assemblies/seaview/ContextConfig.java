package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;

import java.io.File;
import java.util.Properties;

/**
 * Holds config params for a publishing context.
 */
public class ContextConfig {

  /** Property key prefix, for all context-related properties. */
  public static final String CONTEXT_PREFIX = Branding.getBrand().getAbbrevName() + ".context";

  /** Key name for repository directory. */
  public static final String REPOSITORY = "repository";
  /** Key name for language pack. */
  public static final String LANGUAGE_PACK = "language-pack";
  /** Key name for blueprint friendly name alias. */
  public static final String ALIAS = "alias";
  /** Key name for publish key. */
  public static final String PUBLISH_KEY = "publish-key";
  /** Instance number of this context. */
  private final int instance;

  private final String alias, repository, languagePack, publishKey;

  /**
   * Instance 1 reads keys without an instance number.
   */
  public ContextConfig(Properties p) {
    this(p, 1);
  }

  public ContextConfig(Properties p, int instance) {
    this.instance = instance;
    alias = readProperty(p, ALIAS, instance);
    repository = readProperty(p, REPOSITORY, instance);
    languagePack = readProperty(p, LANGUAGE_PACK, instance);
    publishKey = readProperty(p, PUBLISH_KEY, instance);
  }

  public boolean isConfigured() {
    return alias != null ||
        repository != null ||
        languagePack != null ||
        publishKey != null;
  }

  /** Blueprint friendly name alias. */
  public String getAlias() {
    return alias;
  }

  public String getPublishKey() {
    return publishKey;
  }

  public String getRepository() {
    return repository;
  }

  public String getLanguagePack() {
    return languagePack;
  }

  /**
   * Returns an error message for a missing or illegal property, or null if
   * the configuration is valid.
   *
   * @param topInstance whether the alias is required
   */
  public String validate(boolean topInstance) {
    // Only the first problem is reported. The alias is required only for the top instance, and the
    // publish key is never checked.
    if(topInstance && alias == null)
      return "Missing required property '" + ALIAS + "'";
    if(languagePack == null)
      return "Missing required property '" + LANGUAGE_PACK + "'";
    if(repository == null)
      return "Missing required property '" + REPOSITORY + "'";

    File f = new File(repository);
    // The repository must be an existing directory; a relative path resolves against the working
    // directory.
    if(!f.exists() || !f.isDirectory())
      return "Illegal value '" + repository + "' for property '" + REPOSITORY +
      "' (does not point to a valid " + Branding.getBrand().getAppName() + " repository)";

    return null;
  }
  
  private String readProperty(Properties p, String property, int n) {
    // Example: ALIAS reads "<prefix>.alias" for instance 1 and "<prefix>.3.alias" for instance 3.
    // Any n of 1 or less adds no number.
    StringBuffer key = new StringBuffer(CONTEXT_PREFIX);
    if (n>1) key.append(".").append(n);
    
    key.append(".").append(property);
    
    // Hashtable.get ignores the Properties defaults table, so only directly set keys are seen.
    String s = (String) p.get(key.toString());
    
    if (s != null) {
      String trimmed = s.trim();
      
      // A blank or whitespace-only value counts as missing, so isConfigured and validate treat it
      // like an absent key.
      if (trimmed.length() ==0) s=null;
      else s=trimmed; 
    }
    
    return s;
  }
}
