/*
 * Loads metric bounds and named configurations from one XML root and writes them back. Bounds are
 * read first because each XSConfiguration sizes its entries from the bound count at construction.
 * A configuration that fails to load is logged and skipped. A missing required section or a bad
 * bound aborts construction with a RuntimeException. Saving clones the loaded root and replaces
 * only its configuration children, so the rest of the document is written back as it was read.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.measure.MetricRegistry;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.NodeTypeLookup;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Represents saved file with defined metrics and bounds and configurations.
 */
public class MetricsConfiguration {

  /**
   * Package-visible so XSConfiguration.load can resolve metric names from entries.
   */
  final MetricRegistry metricSet;

  /**
   * Package-visible so XSConfiguration.load can resolve scope names.
   */
  final NodeTypeLookup scopeSet;

  /**
   * Kept as the template for saveTo; it is never modified, because saving works on a clone.
   */
  private final Element root;

  /**
   * The order is fixed at load; entry i of every XSConfiguration refers to bound i, and copyFrom
   * copies by that index.
   */
  private final List bounds = new ArrayList();

  private final List configurations = new ArrayList();

  /**
   * Null until setTargetFile is called, and save refuses to run without it.
   */
  private File targetFile = null;

  public MetricsConfiguration(MetricRegistry metricSet,
      NodeTypeLookup scopeSet, Element root) throws Exception {

    this.metricSet = metricSet;
    this.scopeSet = scopeSet;
    this.root = root;

    try {
      // Bounds must exist before any XSConfiguration is built below, or its entry array would be
      // empty.
      loadBounds(XmlUtils.requireChild(root, "elementary-metrics"));

      Element configsElem = XmlUtils
          .requireChild(root, "xs-configurations");

      Iterator i = configsElem.getChildren("xs-configuration").iterator();

      while (i.hasNext()) {
        // A per-configuration try, so one bad xs-configuration element is skipped without losing
        // the others or the bounds.
        try {
          XSConfiguration c = new XSConfiguration(this);
          c.load((Element) i.next());
          configurations.add(c);
        } catch (Exception e) {
          HeadwayLogger.info("Error loading an XSConfiguration. "
              + "Skipping. Stacktrace follows");
          HeadwayLogger.logStackTrace(e);
        }
      }
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
      throw new RuntimeException("Error reading metrics configuration data!",
          e);
    }
  }

  public static MetricsConfiguration load(MetricRegistry metricSet,
      NodeTypeLookup scopeSet, File file) throws Exception {
    SAXBuilder builder = new SAXBuilder();
    // These two features stop the parser from loading external general and parameter entities
    // while it builds the document.
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    Document doc = builder.build(file);
    return new MetricsConfiguration(metricSet, scopeSet, doc.getRootElement());
  }

  private void loadBounds(Element em) throws DataConversionException {

    // Each bounds child becomes one MetricBound, in document order. An elementary-metric with two
    // bounds children for different scopes adds two entries. A non-integer lower, upper or default
    // throws DataConversionException.
    Iterator i = em.getChildren("elementary-metric").iterator();
    while (i.hasNext()) {

      Element em_ = (Element) i.next();

      String id = XmlUtils.requireAttribute(em_, "name").getValue();
      MetricSpec ms = metricSet.getMetric(id);

      Iterator j = em_.getChildren("bounds").iterator();
      while (j.hasNext()) {
        Element b_ = (Element) j.next();

        String scope = XmlUtils.requireAttribute(b_, "scope").getValue();

        int lower = XmlUtils.requireAttribute(b_, "lower").getIntValue();
        int upper = XmlUtils.requireAttribute(b_, "upper").getIntValue();
        int value = XmlUtils.requireAttribute(b_, "default").getIntValue();

        NodePredicate type = scopeSet.lookupType(scope);

        bounds.add(new MetricBound(ms, type, lower, upper, value));
      }
    }
  }

  public int getBoundCount() {
    return bounds.size();
  }

  public MetricBound getBound(int i) {
    return (MetricBound) bounds.get(i);
  }

  public int getConfigurationCount() {
    return configurations.size();
  }

  public XSConfiguration getConfiguration(int i) {
    return (XSConfiguration) configurations.get(i);
  }

  public void addConfiguration(XSConfiguration c) {
    configurations.add(c);
  }

  public void removeConfiguration(XSConfiguration c) {
    configurations.remove(c);
  }

  /**
   * Removes all configurations marked as temporary.
   */
  public void removeTemporary() {
    // Removing through the iterator avoids the ConcurrentModificationException that removing from
    // the list during the loop would cause.
    for (Iterator iter = configurations.iterator(); iter.hasNext();) {
      XSConfiguration c = (XSConfiguration) iter.next();
      if (c.isTemporary())
        iter.remove();
    }
  }

  /**
   * Returns the first configuration whose name matches exactly, case included, or null when none
   * does.
   */
  public XSConfiguration findConfiguration(String name) {
    Iterator i = configurations.iterator();
    while (i.hasNext()) {
      XSConfiguration c = (XSConfiguration) i.next();
      if (c.getName().equals(name))
        return c;
    }

    return null;
  }

  public File getTargetFile() {
    return targetFile;
  }

  public void setTargetFile(File f) {
    targetFile = f;
  }

  public void save() throws IOException {
    if (targetFile == null)
      throw new IllegalArgumentException(
          "Target file not set. " + "Either specify a target file first or "
              + "use saveTo(OutputStream)");
    // Creates any missing parent directories before the file is opened; the finally block closes
    // the stream even if writing fails.
    if (!targetFile.getParentFile().exists())
      targetFile.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(targetFile);
    try {
      saveTo(out);
    } finally {
      out.close();
    }
  }

  public void saveTo(OutputStream out) throws IOException {
    // Works on a clone so repeated saves all start from the document as loaded.
    Element root = (Element) this.root.clone();
    Document printTo = new Document(root);
    Element configsElem = XmlUtils
        .requireChild(root, "xs-configurations");

    // Old configuration elements are dropped and the current ones are added in list order, leaving
    // temporary ones out.
    configsElem.removeChildren("xs-configuration");

    for (int i = 0; i < getConfigurationCount(); i++) {
      XSConfiguration c = getConfiguration(i);
      if (!c.isTemporary())
        configsElem.getChildren().add(c.toElement());
    }

    XmlUtils.xmlOutputter.output(printTo, out);
  }

  public void printTo(PrintStream out) {
    try {
      saveTo(out);
    } catch (IOException ioex) {
    }
  }
}
