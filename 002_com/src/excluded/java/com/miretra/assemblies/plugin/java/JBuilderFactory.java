/*
 * Static factory that hands back a new JBuilder, built with the given listener, on each call and
 * typed as IBuilder.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.PluginException;

public class JBuilderFactory {

    public static IBuilder newJBuilder(IBuilderListener handler) throws PluginException {
        return new JBuilder(handler);
    }
}
