/*
 * Creates the Java IBuilder by handing the broker listener to a new JavaBuilder, which rejects a
 * null listener.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.PluginException;

public class JBuilderFactory {

	public static IBuilder newJBuilder(IBuilderListener listener) throws PluginException {
		return new JavaBuilder(listener);
	}

}
