/*
 * Lists the project kinds that can be created. Each has a type key, a label returned by toString
 * and getName, a description and an availability flag.
 */
package com.miretra.lang.java.xb;

public enum JProjectType {

	STATIC_CLASSPATH("classpath", "Static classpath", "Locate bytecode from a specified list of folders, jars, ears or wars.", true),
	MAVEN("maven", "Maven", "Discover bytecode using Maven pom.xml files.", true),
	S101_WORKSPACE("s101_workspace", "Structure101 Source Connector", "Create a project that mirrors the current structure of the source projects within your editor. You will need to install the Connector plugin into your source editor for this to work.", true),
	ECLIPSE_WORKSPACE("eclipse_workspace", "Eclipse workspace", "Search for Eclipse .classpath project files.", true),
	/**
	 * ALL is the catch-all returned by getUserProject and is the only constant marked unavailable.
	 */
	ALL("all", "all", "any", false);

	private final String typeName;
	private final String label;
	private final String description;
	private final boolean available;

	JProjectType(String type, String label, String description, boolean available) {
		typeName = type;
		this.label = label;
		this.description = description;
		this.available = available;
	}

	@Override
	public String toString() {
		return label;
	}

	public String type() {
		return typeName;
	}

	public String getName() {
		return label;
	}
	
	public String getDescription() {
		return description;
	}

	public boolean isAvailable() {
		return available;
	}
	
	/**
	 * Returns the first constant, in declaration order, whose type key occurs anywhere in
	 * typeDescription, so maven-project gives MAVEN. With no match, ALL is returned. A null
	 * argument throws NullPointerException.
	 */
	public static JProjectType getUserProject(String typeDescription) {
		for (JProjectType p : JProjectType.values()) {
			if (typeDescription.contains(p.type())) return p;
		}
		return ALL;
	}

}
