package com.miretra.depgraph;

/**
 * Types of classpaths that we can parse
 *
 */
public enum ClasspathType {

	STATIC_CLASSPATH(
			"classpath",
			"Static classpath",
			"Locate bytecode from a specified list of folders, jars, ears or wars.",
			true),
	ECLIPSE_WORKSPACE(
			"eclipse_workspace",
			"Eclipse Workspace",
			"Search for Eclipse .classpath project files.",
			true),
	MAVEN(
	        "maven",
	        "Maven",
	        "Find bytecode using a Maven pom.xml file",
	        true),
	ALL(
			"all",
			"all",
			"any",
			false);

			private final String id;
			private final String label;
			private final String description;
			private final boolean fileBased;

            /**
             * @return a clone of the values array of this enumeration.
             */
            public static ClasspathType[] copyValues() {
                // Callers may modify the returned array without affecting the enum.
                return values().clone();
            }

            /**
             * Looks up the constant name, such as "MAVEN", not the id or the label. Enum.valueOf
             * throws IllegalArgumentException for unknown names and NullPointerException for null.
             */
            public static ClasspathType fromName(String name) {
                return Enum.valueOf(ClasspathType.class, name);
            }

			/**
			 * fileBased is false only for ALL.
			 */
			ClasspathType(String id, String label, String desc, boolean fileBased) {
				this.id = id;
				this.label = label;
				this.description = desc;
				this.fileBased = fileBased;
			}

			/**
			 * Returns the label, so its output cannot be passed back to fromName.
			 */
			@Override
			public String toString() {
				return label;
			}

			/**
			 * Returns the id of this classpathType.
			 * @return the id.
			 */
			public String getId() {
				return id;
			}

			/**
			 * Returns the label of this classpathType.
			 * @return the label.
			 */
			public String getLabel() {
				return label;
			}

			/**
			 * Returns the description of this classpathType.
			 * @return the description.
			 */
			public String getDescription() {
				return description;
			}

			/**
			 * Returns whether this classpathType is fileBased.
			 *
			 * @return true if this classpathType is fileBased.
			 */
			public boolean isFileBased() {
				return fileBased;
			}

	}
