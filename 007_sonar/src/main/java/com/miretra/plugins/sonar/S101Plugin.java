package com.miretra.plugins.sonar;

import java.util.Arrays;
import java.util.List;

import org.sonar.api.Plugin;

/**
 * The plug-in class that the Sonar host loads (the jar manifest's Plugin-Class): it returns the
 * extensions that the host registers, the Maven goals' handler.
 */
public class S101Plugin implements Plugin {

	public String getKey() {
		return S101PluginBase.PLUGIN_KEY;
	}

	public String getName() {
		return S101PluginBase.NAME;
	}

	public String getDescription() {
		return S101PluginBase.DESCRIPTION;
	}

	/**
	 * Classes, not instances: the host registers them, so a new extension is added by listing its
	 * class here.
	 */
	public List getExtensions() {
		return Arrays.asList(S101MavenPluginHandler.class);
	}
}
