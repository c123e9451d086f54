package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.NodeFilterChain;
import com.miretra.foundation.filter.ScopeResolver;
import com.miretra.foundation.graph.metrics.DirectedDegreeMetric;
import com.miretra.foundation.graph.metrics.MinValueMetric;
import com.miretra.foundation.graph.metrics.SumValueMetric;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.jdom.Element;

/**
 * A factory for creating a pre-defined set of metrics, each identified by a
 * keyword. Definitions can be overwritten from a configuration entry.
 */

public abstract class MetricCatalog implements MetricSource {

    // constants
    
    //container metrics
    public static final String GROUPED_EDGES = "Gedges";
    public static final String GROUPED_NODES = "Gnodes";
    public static final String GROUPED_TANGLES = "Gtangles";
    public static final String GROUPED_NLC = "Gnlc";

    // module metrics

    public static final String AFFERENT_COUPLING = "CPa";
    
    public static final String EFFERENT_COUPLING = "CPe";
    
    public static final String COUPLING_BETWEEN_OBJECTS = "CBO";
    
    public static final String HUB = "Hub";
    
    /**
     * Container metrics assume a "container" scope. The four module coupling metrics are
     * registered only when a "module" scope exists; otherwise their keys stay unknown and lookups
     * throw.
     */
    public MetricCatalog(ScopeResolver scopes) {
        
        NodeFilter containerScope = scopes.scopeFor("container");
        createMetric(GROUPED_EDGES, containerScope, GraphMetric.NEW_NODES);
        createMetric(GROUPED_NODES, containerScope, GraphMetric.NODES);
        createMetric(GROUPED_TANGLES, containerScope, GraphMetric.TANGLES);
        createMetric(GROUPED_NLC, containerScope, GraphMetric.DENSITY);
        
        NodeFilter moduleScope = scopes.scopeFor("module");
        if (moduleScope == null) {
        	System.err.println("[INFO] Module coupling metrics not available!");
        } else {
	        // The module scope is also wrapped as the slice source each NodeMetric uses to find
	        // its graph.
	        NodeFilterChain scope = new NodeFilterChain(moduleScope);
			createMetric(EFFERENT_COUPLING, moduleScope, new NodeMetric(new DirectedDegreeMetric((byte) 0), scope));
			createMetric(AFFERENT_COUPLING, moduleScope, new NodeMetric(new DirectedDegreeMetric((byte) 1), scope));
			createMetric(COUPLING_BETWEEN_OBJECTS, moduleScope, new NodeMetric(new SumValueMetric(), scope));
			createMetric(HUB, moduleScope, new NodeMetric(new MinValueMetric(), scope));
        }
        
    }

    // ------------------------------------------------------------------------
    // INSTANCE CREATION METHODS
    // ------------------------------------------------------------------------

    /**
     * Creates and registers an elementary metric with the given name, scope
     * and value function.
     */
    protected final ElementaryMetric createMetric(String name, NodeFilter scope, ValueFunction function) {
        // Registered under its display name, which is the given name.
        ElementaryMetric m = new ElementaryMetric(name, scope, function);
        register(m);
        return m;
    }

    // ------------------------------------------------------------------------
    // CATALOG METHODS
    // ------------------------------------------------------------------------

    /**
     * All the metric objects registered with this catalog, keyed by their
     * display names.
     */
    private final Map metricsByName = new HashMap();

    /**
     * Adds a metric to the catalog for it to be retrieve for later use by
     * keyword.
     */
    protected final void register(MetricSpec base) {
        // Keyed by current display name. A second metric with the same name replaces the first,
        // and renaming a registered metric leaves its old key in place.
        metricsByName.put(base.getDisplayName(), base);
    }

    /**
     * Returns the metric object corresponding to the keyword. An exception is
     * thrown if the metric is not found.
     */
    public final MetricSpec getMetricByKey(String key) throws NoSuchElementException {
        // Lookup is by display name, not key name; null or unknown keys throw
        // NoSuchElementException instead of returning null.
        MetricSpec result = (MetricSpec) metricsByName.get(key);
        if (result == null)
            throw new NoSuchElementException("Unknown metric '" + key + "'");
        return result;
    }

    /**
     * Overwrites definitions from a configuration entry.
     */
    public final void loadConfig(Element config) {

        // for each entry in the config
        for (Iterator it = config.getChildren().iterator(); it.hasNext();) {
            // Entries are applied in document order. An unknown key throws, leaving later entries
            // unapplied while earlier changes remain.
            Element entry = (Element) it.next();

            // ignore no-ops
            String key = entry.getAttributeValue("key");
            // Entries without a key are skipped. A redirect-metric entry is registered first, so
            // the lookup below finds the new RedirectMetric and the name and description overrides
            // apply to it.
            if (key == null)
                continue;

            // is it a redirect
            if ("redirect-metric".equals(entry.getName()))
                defineRedirect(key, entry);

            // get the metric base
            MetricSpec base = getMetricByKey(key);

            // override name?
            if (entry.getAttributeValue("name") != null) {
                // The metric is additionally registered under the new name and stays reachable
                // under its old key.
                base.setDisplayName(entry.getAttributeValue("name"));
                register(base);
            }

            // override key name?
            Element key_name = entry.getChild("description");
            // The trimmed text of a description child becomes the metric's key name.
            if (key_name != null)
                base.setKeyName(key_name.getTextTrim());

        }

    }

    // ------------------------------------------------------------------------
    // DEFINING REDIRECTION
    // ------------------------------------------------------------------------

    private void defineRedirect(String key, Element metrics) {

        // Each elementary-metric child names a registered ElementaryMetric, and child order sets
        // which one the redirect tries first.
        List metric_keys = metrics.getChildren("elementary-metric");

        ElementaryMetric[] origins = new ElementaryMetric[metric_keys.size()];
        // An unknown key throws NoSuchElementException, and a key of another metric type throws
        // ClassCastException; no redirect is registered then.
        for (int a = 0; a < metric_keys.size(); a++)
            origins[a] = (ElementaryMetric) getMetricByKey(((Element) metric_keys.get(a)).getAttributeValue("key"));

        // Replaces any metric already registered under key.
        register(new RedirectMetric(key, origins));

    }

}
