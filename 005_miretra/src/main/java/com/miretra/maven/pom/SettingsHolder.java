package com.miretra.maven.pom;

import org.apache.maven.settings.io.xpp3.SettingsXpp3Reader;

/**
 * Holds a reader for the `settings.xml` descriptor of Maven.
 *
 */
public class SettingsHolder {
	
	/**
	 * The reader is created with the holder but is not used by the shown code.
	 */
	private SettingsXpp3Reader settingsReader = new SettingsXpp3Reader();


}
