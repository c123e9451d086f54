/*
 * Holds the parsed metrics configuration: the metric bounds from the elementary-metrics section
 * and the saved XS configurations, each configuration having one entry per bounds in list order.
 * The constructor reads both sections from a JDOM element once; callers then query, add, remove
 * and look up configurations by name, and write them back either to a stream or, after
 * setTargetFile, to a file. Writing starts from a clone of the loaded root, so every other section
 * is saved as it was read.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.FilterFactory;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * An in-memory cache of all the xs configuration information. Does not know about nor
 * care about GUI interaction semantics
 */
public class MetricsConfig {

    final MetricProvider metricRegistry;
    final FilterFactory scopeRegistry;
    /**
     * The loaded XML is kept unmodified as the template that writeTo clones.
     */
    private final Element root;
    /**
     * Order matters: XSConfiguration entry i always corresponds to bounds i.
     */
    private final List bounds = new ArrayList();
    private final List configurations = new ArrayList();;
    private File targetFile = null;

    /**
     * Loads the configuration data from the given root element
     * 
     * @param root root element of configuration data file
     */
    public MetricsConfig(MetricProvider metricRegistry, FilterFactory scopeRegistry, Element root) {
        this.metricRegistry = metricRegistry;
        this.scopeRegistry = scopeRegistry;
        this.root = root;

        try {
            // Bounds must be loaded before any XSConfiguration is built, because each
            // configuration sizes its entry array from boundsCount at construction.
            loadElementaryMetrics(XmlUtils.getRequiredChild(root, "elementary-metrics"));
            Element xsConfigsElement = XmlUtils.getRequiredChild(root, "xs-configurations");

            List elements = xsConfigsElement.getChildren("xs-configuration");
            for (Iterator iter = elements.iterator(); iter.hasNext();) {
                Element element = (Element) iter.next();
                // A configuration that fails to load is logged and dropped while the rest still
                // load; a missing section or bad metric data instead aborts construction.
                try {
                    XSConfiguration xsc = new XSConfiguration(this);
                    xsc.load(element);
                    configurations.add(xsc);
                } catch (Exception e) {
                    HeadwayLogger.info("Error loading an XSConfiguration. Skipping. Stacktrace follows");
                    HeadwayLogger.logStackTrace(e);
                }
            }

        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
            // Any failure outside a single configuration is rethrown unchecked, so callers never
            // receive a partially loaded object.
            throw new RuntimeException("Error reading metrics configuration data!", e);

        }
    }

    private void loadElementaryMetrics(Element section) throws DataConversionException {
        Element root = section;
        List metricElements = root.getChildren("elementary-metric");

        for (Iterator i = metricElements.iterator(); i.hasNext();) {
            Element metricElement = (Element) i.next();

            String metricName = XmlUtils.getRequiredAttribute(metricElement, "name").getValue();
            Descriptor metric = metricRegistry.getMetric(metricName);

            // One metric may list several bounds elements, one per scope; each yields a separate
            // MetricBounds, e.g. two metrics with two and one bounds give three entries.
            List l = metricElement.getChildren("bounds");
            for (Iterator iter = l.iterator(); iter.hasNext();) {
                Element boundsElement = (Element) iter.next();

                String scopeName = XmlUtils.getRequiredAttribute(boundsElement, "scope").getValue();
                // getIntValue throws DataConversionException for non-integer text, which
                // propagates up to the constructor.
                int lower = XmlUtils.getRequiredAttribute(boundsElement, "lower").getIntValue();
                int upper = XmlUtils.getRequiredAttribute(boundsElement, "upper").getIntValue();
                int defaultValue = XmlUtils.getRequiredAttribute(boundsElement, "default").getIntValue();

                NodeFilter scope = scopeRegistry.createFilter(scopeName);

                bounds.add(new MetricBounds(metric, scope, lower, upper, defaultValue));
            }
        }
    }

    /**
     * How many metric bounds are defined in total
     */
    public int boundsCount() {
        return bounds.size();
    }

    /**
     * Retrieve a certain metric bounds
     */
    public MetricBounds getBounds(int i) {
        return (MetricBounds) bounds.get(i);
    }

    /**
     * How many xs configurations there are
     */
    public int configurationCount() {
        return configurations.size();
    }

    /**
     * Retrieve a certain xs configuration
     */
    public XSConfiguration getConfiguration(int i) {
        return (XSConfiguration) configurations.get(i);
    }

    /**
     * Add a new xs configuration
     */
    public void addConfiguration(XSConfiguration xsConfiguration) {
        configurations.add(xsConfiguration);

    }

    public void removeConfiguration(XSConfiguration xsConfiguration) {
        // Removal uses equals, which XSConfiguration does not override, so the argument must be
        // the stored instance itself.
        configurations.remove(xsConfiguration);
    }

    /**
     * Find the xs configuration with the given name
     */
    public XSConfiguration findConfiguration(String name) {
        // Linear scan returning the first configuration with exactly this name, compared
        // case-sensitively, or null when none matches.
        for (Iterator iter = configurations.iterator(); iter.hasNext();) {
            XSConfiguration element = (XSConfiguration) iter.next();
            if (element.getName().equals(name)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Sets the file to save back into via calls to save()
     */
    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    /**
     * Saves the configuration to a previously specified file. To specify a target file use
     * setTargetFile
     */
    public void save() throws IOException {

        // save requires setTargetFile first; otherwise it fails before touching the file system.
        if (targetFile == null) {
            throw new IllegalArgumentException(
                    "Target file not set. Either specify a target file first or use saveTo(OutputStream)");
        }

        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }

        // The stream is closed here; writeTo only writes to it.
        OutputStream output = new FileOutputStream(targetFile);

        try {
            writeTo(output);
        } finally {
            output.close();
        }
    }

    /**
     * Writes the metric configuration to the given stream
     */
    public void writeTo(OutputStream os) throws IOException {

        // Cloning keeps the in-memory root unchanged, so repeated saves always start from the
        // loaded document.
        Element newRoot = root.clone();
        Document document = new Document(newRoot);

        Element configurationsElement = XmlUtils.getRequiredChild(newRoot, "xs-configurations");
        // All previously loaded configurations are cleared and re-added from the current list, so
        // deletions and renames take effect.
        configurationsElement.removeChildren("xs-configuration");

        for (int i = 0; i < configurationCount(); i++) {
            XSConfiguration configuration = getConfiguration(i);
            // Configurations reporting isBuiltIn are left out of the saved file.
            if (!configuration.isBuiltIn()) {
                configurationsElement.getChildren().add(configuration.toElement());
            }
        }

        XmlUtils.prettyOutputter.output(document, os);
    }

}
