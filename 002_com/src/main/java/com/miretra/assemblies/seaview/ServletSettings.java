package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;

import java.io.File;
import java.util.Properties;

/**
 * A convenience class for name-space mapping and extracting properties 
 * belonging to servlet-context configuration.
 * 
 */
public class ServletSettings {

  /** 
   * Servlet context prefix all settings belong to
   */
  public static final String CONTEXT_PREFIX = Branding.getBrand().getAbbrevName() + ".context";

  /**
   * Servlet context alias
   */
  private final String alias;

  /**
   * Path to the structure101 repository this report server is browsing
   */
  private final String repository;
  
  /**
   * Name of the root language pack used when creating new report content
   */
  private final String languagePackName;
  
  /**
   * Shared secret key used to secure publish commands sent to this servlet
   */
  private final String publishKeyName;

  public ServletSettings(Properties props) {
    // Index 1 maps to the unnumbered keys, so a single-context setup needs no index in its
    // property names.
    this(props, 1);
  }
  
  public ServletSettings(Properties props,int idx) {

    alias = readProperty(props, "alias", idx);
    repository = readProperty(props, "repository", idx);
    languagePackName = readProperty(props, "language-pack", idx);
    publishKeyName = readProperty(props, "publish-key", idx);

  }

  /**
   * Returns true if the Servlet has one or more settings. Note this does not
   * require that the settings are valid; just that the caller has decided to 
   * configure the servlet itself rather than using one set via the command 
   * line or war file.
   * 
   * @return true if one or more properties are defined
   */
  public boolean isConfigured() {

    // True if any one of the four settings is present, even when the rest are missing.
    if (alias == null && repository == null && languagePackName == null
        && publishKeyName == null) {
      return false;
    }

    return true;
  }

  /**
   * Context alias
   */
  public String getAlias() {
    return alias;
  }
  
  /**
   * The secret key require to allow publishing to this servlet instance 
   */
  public String getPublishKey() {
    return publishKeyName;
  }

  /**
   * Path to the structure101 repository to browse
   */
  public String getRepository() {
    return repository;
  }

  /**
   * Name of the language pack to use to build report documents
   */
  public String getLanguagePack() {
    return languagePackName;
  }

  /**
   * Validate the required properties are present and that values reflect a 
   * possible configuration.
   * 
   * @param aliasRequired whether a missing alias is an error
   * @return error text or null if there are no errors.
   */
  public String validate(boolean aliasRequired) {

    // Checks run in a fixed order and only the first problem is reported.
    if (aliasRequired && alias == null) {
      return "Missing required property 'alias'";
    }

    if (languagePackName == null) {
      return "Missing required property 'language-pack'";
    }

    if (repository == null) {
      return "Missing required property 'repository'";
    } else {
      // does it point to somewhere?
      File repository_dir=new File(repository);
      // A path that exists but is a plain file is reported as an illegal value, not as a missing
      // repository.xml.
      boolean repositoryExists=repository_dir.exists() && repository_dir.isDirectory();
      if (repositoryExists) {
        File repository_xml=new File(repository,"repository.xml");
        if (!repository_xml.exists())
          return "Invalid repository configuration file, no 'repository.xml'"
        +" file found in  " + repository + ",  please copy existing or create a"
        +" new one , an example (empty) '"+"repository.xml"+"'"
        +" is given below  \n\n<?xml version=\"1.0\"" +
        " encoding=\"UTF-8\"?>\n<structure101-repository language=\"gen\"" +
        " version=\"5258\">\n   <xs-configuration>\n" +
        "\t<entry metric=\"Tangled\" scope=\"container\" threshold=\"0\"" +
        " color=\"153,53,0\" />\n\t<entry metric=\"Fat\" scope=\"container\"" +
        " threshold=\"120\" color=\"255,153,0\" />\n" +
        "\t<entry metric=\"Fat\" scope=\"module\" threshold=\"120\" " +
        "color=\"255,153,0\" />\n   </xs-configuration>\n</structure101-repository>"
        +"\n\n+ you may need to change the values for 'language' and/or 'version'";
      } else {
        return "Illegal value '" + repository + "' for property '"
            + "repository' (does not point to a valid " +
            		""+Branding.getBrand().getAppName()+" repository)";
      }
    }

    return null;
  }

  private String readProperty(Properties props, String name, int idx) {
    StringBuffer propertyName = new StringBuffer(ServletSettings.CONTEXT_PREFIX);
    // Index 1 gives "<prefix>.alias"; index 2 gives "<prefix>.2.alias". The ".1" form is never
    // read.
    if (idx>1) {
      propertyName.append(".").append(idx);
    }
    propertyName.append(".").append(name);
    // Values are trimmed, and blank values count as absent, so a key set to spaces is treated as
    // unset.
    String value = (String) props.get(propertyName.toString());
    if (value != null) {
      value = value.trim();
      value = (value.length() == 0) ? null : value;
    }
    return value;
  }
}
