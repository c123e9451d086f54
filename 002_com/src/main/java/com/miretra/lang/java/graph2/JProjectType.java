/*
 * Defines the project kinds a build can be set to. Each kind has a key string that the settings
 * compare against, a display label, a description and an availability flag. getUserProject maps
 * free text to a kind, falling back to ALL.
 */
package com.miretra.lang.java.graph2;

public enum JProjectType
{
    STATIC_CLASSPATH("classpath", "Static classpath", "Locate bytecode from a specified list of folders, jars, ears or wars.", true),
    ECLIPSE_WORKSPACE("eclipse_workspace", "Eclipse workspace", "Search for Eclipse .classpath project files.", true),
    MAVEN("maven", "Maven", "Discover bytecode using Maven pom.xml files", true),
    ALL("all", "all", "any", false);
    
    private final String key;
    private final String label;
    private final String description;
    private final boolean available;

    JProjectType(String key, String label, String description, boolean available)
    {
        this.key = key;
        this.label = label;
        this.description = description;
        this.available = available;
    }
    
    @Override public String toString()
    {
        return label;
    }

    public String type()
    {
        return key;
    }

    public String getName()
    {
        return label;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isAvailable()
    {
        return available;
    }
    
    /**
     * Constants are checked in declaration order and the first key contained in the input wins;
     * e.g. "my-maven-build" gives MAVEN, and text containing no key gives ALL.
     */
    public static JProjectType getUserProject(String input) {
    	for(JProjectType type : JProjectType.values()) {
    		if(input.contains(type.type())) return type;
    	}
    	return ALL;
    }
}
