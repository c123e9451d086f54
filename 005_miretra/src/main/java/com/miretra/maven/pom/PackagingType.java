package com.miretra.maven.pom;

/**
 * Maven packaging types known to the loader, with the extension of the artifact
 * each produces and whether it produces an artifact at all.
 *
 * Most packaging types use the package name as the extension of the generated
 * artifact, but some (bundle, ejb, maven-plugin ...) produce a jar.
 */
public enum PackagingType  {
	  JAR("jar", "jar", true),
	  WAR("war", "war", true),
	  EAR("ear", "ear", true),
	  BUNDLE("bundle", "jar", true),
	  OSGI_BUNDLE("osgi-bundle", "jar", true),
	  POM("pom", "pom", false),
	  EJB("ejb", "jar", true),
	  EJB3("ejb3", "jar", true),
	  SAR("sar", "sar", true),
	  HPI("hpi", "hpi", true),
	  RAR("rar", "rar", true),
	  MAVEN_PLUGIN("maven-plugin", "jar", true),
	  ECLIPSE_FEATURE("eclipse-feature", "jar", true),
	  ECLIPSE_PLUGIN("eclipse-plugin", "jar", true),
	  ATLASIAN_PLUGIN("atlassian-plugin", "jar", true),
	  /**
	   * Its name is null, so lookups match it only for a null packaging name.
	   */
	  DEFAULT(null, "jar", true);  /*It is the default packaging type*/

	  /**
	   * Packaging name read from the pom.xml file
	   */
	  private final String name;
	  /**
	   * Extension for the target file
	   */
	  private final String extension;
	  /**
	   * Does this project produce an artifact file. Packaging types such as POM do not produce any artifact.
	   */
	  private final boolean hasArtifact;
	  private PackagingType(String name, String extension, boolean hasArtifact) {
	    this.name = name;
	    this.extension = extension;
	    this.hasArtifact = hasArtifact;
	  }
	  /** Getter for property name.
	   * @return Value of property name.
	   *
	   */
	  public String getName() {
	    return this.name;
	  }
	  /** Getter for property extension.
	   * @return Value of property extension.
	   *
	   */
	  
	  public String getExtension() {
	    return this.extension;
	  }

	  
	  /**
	   * Does this project produce an artifact file. Packaging types such as POM do not produce any artifact.
	   */
	  public boolean hasArtifact() {
		  return this.hasArtifact;
	  }
	  /**
	   * @param name     Packaging name read from the pom.xml
	   * @return         True if it is a known packaging name; a null name counts as known (DEFAULT).
	   */
	  public static boolean isKnownName(String name) {
	    // DEFAULT's null name throws NullPointerException on equals; the catch turns that into a
	    // match for a null input and is otherwise ignored.
	    for(PackagingType type : values())
	      try { if(type.getName().equals(name)) return true; }
	      catch(Exception ex) { if(name == null) return true; }
	    return false;
	  }
	  
	  /**
	   * 
	   * Return recognised maven packaging types, and null for unknown type.
	   * A null input parameter returns the default packaging type. However any input
	   * value that is not null, nor listed in the enum list will return null.
	   * 
	   * @param name Maven packaging name
	   * @return Recognised packaging type, or null if unknown
	   */
	  public static PackagingType fromName(String name) {
	    // Returns null for unknown names, so callers should check isKnownName first as the
	    // constructor of PomProject does.
	    for(PackagingType type : values()) 
	      try { if(type.getName().equals(name)) return type; }
	      catch(Exception ex) { if(name == null) return PackagingType.DEFAULT; }
	    return null;
	  }
	  /**
	   * Name and extension of the packaging type, for debugging.
	   */
	  public String toString() {
	    return ("[Name]: "+this.name+" - [Extension]: "+this.extension);
	  }
	}
