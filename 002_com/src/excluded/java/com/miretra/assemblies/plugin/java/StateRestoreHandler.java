/*
 * Restores a JBuilder from its XML state by routing parse events. The state root element only has
 * its header checked. The settings tag and the graph root tag each install a delegate, the new
 * settings or the new class graph, which receives every event until its own end tag. Order
 * matters: the graph section reads the restored settings, so settings must come first.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.PluginException;
import com.miretra.brands.Branding;
import com.miretra.foundation.graph.vol.VersionedGraph;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.lang.java.graph2.JarAwareModel;
import com.miretra.util.pattern.PatternSet;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.properties.PropertyFormatException;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementListener;

import java.io.FileNotFoundException;

import org.jdom.Element;

class StateRestoreHandler implements ElementListener {

	private ElementListener delegate;

	final JBuilder owner;

	StateRestoreHandler(JBuilder jBuilder) {
		this.owner = jBuilder;
		this.delegate = null;
	}

	/**
	 * The root tag returns before the hand-off, and any tag arriving while no delegate is
	 * installed throws, which rejects unexpected tag orders.
	 */
	public void startElement(String name, PropertyMap map) throws PluginException, PropertyFormatException, FileNotFoundException {
		if (JBuilder.stateTag.equals(name)) {

			// check header
			if (!map.getString("version").equals("1.0"))
				throw new PluginException("incompatible version in state file");

			if (!map.getString("format").equals("state"))
				throw new PluginException("not a state file");

			if (!map.getString("vendor").equals(Branding.getBrand().getVendor()))
				throw new PluginException("incompatible vendor in state file");

			return;

		} else if (JBuilderSettings.settingsTag.equals(name)) {
			// init settings
			owner.settings = new JBuilderSettings(JBuilder.languagePack, map);
			this.delegate = owner.settings;

		} else if (VersionedGraph.rootTag.equals(name)) {
			// set up model
			owner.loadNameMap(owner.settings.snapshot);
			// Graph configuration mirrors updateFromChanges, using the settings restored just
			// before.
			owner.clazzGraph = new JarAwareModel(new PatternSet(owner.settings.getExcludes()), owner.settings.includeExternals);

			owner.clazzGraph.setClassPath(owner.settings.classPath);
			owner.clazzGraph.setReplacePatterns(new ReplacementSet(owner.settings.getIncludes()));
			owner.clazzGraph.setCompilationPath(owner.settings.compilationPath);

			this.delegate = owner.clazzGraph;
		}

		// hand off as neccesary
		if (this.delegate != null)
			this.delegate.startElement(name, map);
		else
			throw new PluginException(name
					+ ": no handler set for JBuilder state restore" + " - sequence of XML tags is not supported");

	}

	/**
	 * The delegate receives its own end tag before being cleared. After the graph section ends,
	 * the layering model is built from the depot and every node is processed via
	 * processChanges(null); failures are ignored and leave the model unset.
	 */
	public void endElement(String name) {
		if (this.delegate != null)
			this.delegate.endElement(name);

		if (JBuilderSettings.settingsTag.equals(name)) {
			this.delegate = null;

		} else if (VersionedGraph.rootTag.equals(name)) {
			this.delegate = null;

			// init model
			try {
				Element layerElmnt = owner.settings.depot.getLayeringElement();
				if (layerElmnt != null) {
					owner.layeringModel = new LSRuntime(layerElmnt, true, false);
					owner.layeringModel.setParent(new SeverityRules(owner));

					owner.processChanges(null);
				}
			} catch (Exception ex) {
				// ignore
			}

		}
	}

}
