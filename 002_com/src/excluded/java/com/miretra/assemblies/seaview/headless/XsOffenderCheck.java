/*
 * Checks the XS metric of the current snapshot against a stored baseline and counts offenders.
 * execute reads the flags, calls setUp, collects the local offenders and reads the baseline's
 * offender list. compareOffender scores each baseline entry whose node still exists, and a second
 * loop counts local offenders missing from the baseline as new. Results optionally go to a debug
 * XML file and to an offenders.xml report. With a nonzero count and the build config the run
 * fails; otherwise the identifier is printed.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Metric;
import com.miretra.foundation.hinode.MetricValue;
import com.miretra.foundation.metrics.CompoundMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ItemKeys;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotResource;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.pages.collectors.XsOffenderCollector;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class XsOffenderCheck extends ReportXsOperation {

  /**
   * Reset at the start of execute, and raised both by the new-offender loop and by
   * compareOffender.
   */
  private int offenderCount = 0;
  private boolean verbose;
  private boolean includeAll;
  /**
   * fail-on-offenders defaults to true, so offenders fail a build-config run unless the flag is
   * turned off.
   */
  private boolean failOnOffenders;
  private String offenderIdentifier = "";

  public XsOffenderCheck(String name) {
    super(name);
    this.setConfigFile("build");
  }

  @Override
  protected String getDescription() {
    return "Headless KALOI";
  }

  @Override
  protected String getConfigPath() {
    return Branding.getBrand().getBrandedFeature(this.configFile);
  }

  @Override
  @SneakyThrows
  protected void execute(OperationContext context) {
    super.execute(context);

    offenderCount = 0;

    verbose = getBooleanArgument("verbose", false);
    includeAll = getBooleanArgument("all", false);
    failOnOffenders = getBooleanArgument("fail-on-offenders", true);

    if (hasArgument("identifier-on-offender")) {
      offenderIdentifier = getArgumentValue("identifier-on-offender", context);
    }

    this.setUp(context);

    if (!context.getAssembly().getLanguagePack().supportsXsCheck()) {
      throw new IllegalStateException("check-xs is not supported for this language pack.");
    }

    XsOffenderCollector localOffenderCollector =
       (XsOffenderCollector) context.getAssembly().getLanguagePack().getOffenderCollector(snapshot, xsData);

    if (localOffenderCollector == null) {
      throw new IllegalStateException("cannot get local offenders using this language pack");
    }

    List localOffenders = localOffenderCollector.getOffenders();

    // A null list, from a missing project, snapshot or offenders file, skips all comparison and
    // report writing and leaves the count at zero.
    List baselineOffenders = this.loadBaselineOffenders(context);

    String debuggingOption = getArgumentValue(outputFileKey, context);
    // When output-file is given, the inherited outputStream is replaced by a stream to that file,
    // with parent directories created first.
    if (debuggingOption != null) {
      File outputFile = new File(debuggingOption);
      HeadwayLogger.info("Target file: " + outputFile);
      if (outputFile.getParentFile() != null) {
        outputFile.getParentFile().mkdirs();
      }
      outputStream = new FileOutputStream(outputFile);
    }

    String reportOption = getArgumentValue(outputDirKey, context);
    FileOutputStream offenderStream = null;
    XMLPrinter offendersXmlPrinter = null;

    // A failure creating offenders.xml is only logged. The printer stays null, the report is
    // skipped and the check continues.
    if (reportOption != null) {
      try {
        File reportFile = new File(reportOption, "offenders.xml");
        reportFile.getParentFile().mkdirs();
        offenderStream = new FileOutputStream(reportFile);
        offendersXmlPrinter = new XMLPrinter(offenderStream);
      } catch (Exception ex) {
        HeadwayLogger.warning("Offenders XML report could not be created. Error reported: " + ex.getMessage());
        offendersXmlPrinter = null;
      }
    }

    if (baselineOffenders != null) {

      // xmlPrinter receives only new and increased offenders, without metrics. offendersXmlPrinter
      // also receives decreased and unchanged ones, with metrics.
      XMLPrinter xmlPrinter = null;
      if (outputStream != null) {
        if (verbose) HeadwayLogger.info("Writing offenders to file...");
        xmlPrinter = new XMLPrinter(outputStream);
        xmlPrinter.openElement("xs-offenders");
        xmlPrinter.printAttribute("domain", Branding.getBrand().getAppName());
        xmlPrinter.printAttribute("generated-at", new Date());
      }

      if (offendersXmlPrinter != null) {
        offendersXmlPrinter.openElement("xs-offenders");
        offendersXmlPrinter.printAttribute("domain", Branding.getBrand().getAppName());
        offendersXmlPrinter.printAttribute("generated-at", new Date());
      }

      // Maps each baseline key, reduced to its id for XBaseElement keys, to its entry, so the
      // second loop can look up local offenders by their restored key.
      Map baselineOffenderMap = new HashMap();
      HiNode node;

      // walk through all existing offenders
      if (verbose) HeadwayLogger.info("Checking against baseline...");
      for (int i = 0; i < baselineOffenders.size(); i++) {
        com.miretra.foundation.navigatable.KeyedValue entry =
           (com.miretra.foundation.navigatable.KeyedValue) baselineOffenders.get(i);
        if (entry.key == null) {
          throw new IllegalStateException("[ERROR] Null key. This should not happen!");
        } else if (entry.key instanceof String && entry.key.toString().equals("root")) {
          // an entry stored under "root" belongs to the root node
          compareOffender(snapshot.root, entry, xmlPrinter, offendersXmlPrinter);
          baselineOffenderMap.put(snapshot.root.getKey(), entry);
        } else {

          Object key = entry.key;
          // For an XBaseElement the id is used both to find the local node and as the map key.
          if (entry.key instanceof com.miretra.foundation.xb.XBaseElement) {
            key = ((com.miretra.foundation.xb.XBaseElement) entry.key).getId();
          }

          node = snapshot.findNode(key, false);

          // A baseline offender whose node is gone locally is still recorded in the map, but it is
          // neither compared nor counted.
          if ( node != null ) {
            // Old key found locally
            compareOffender(node, entry, xmlPrinter,offendersXmlPrinter);
          }

          baselineOffenderMap.put(key, entry);
        }
      } // for

      // check for any new offenses
      if (verbose) HeadwayLogger.info("Checking existing...");
      for (int i = 0; i < localOffenders.size(); i++) {
        node = (HiNode) localOffenders.get(i);
        // Each local node is written to a property map and restored as an item through the
        // language pack's persistence support, giving the object used to look up the baseline map.
        PropertyMap map =
           ItemKeys.toPropertyMap(
              context.getAssembly().getLanguagePack().getPersistenceSupport().getPropertyWriter(),
              node);
        Object o =
           ItemKeys.restoreItem(
              context.getAssembly().getLanguagePack(),
              context.getAssembly().getLanguagePack().getPersistenceSupport().getItemReader(),
              node.getType(),
              map);
        com.miretra.foundation.navigatable.KeyedValue entry =
           (com.miretra.foundation.navigatable.KeyedValue) baselineOffenderMap.get(o);
        // A local offender with no baseline entry is new. It is reported with old-xs 0 and counted
        // whatever includeAll says.
        if (entry == null) {
          long xsValue = node.getAttribute(xsData.getMetric()).getValue().longValue();
          // New offender
          if (verbose) pages.out.println("**NEW** xs (" + xsValue + ") offender in " + node.toString());

          if (xmlPrinter != null) {
            writeOffender(xmlPrinter, "new-offender", xsValue, 0, node, false);
          }
          if (offendersXmlPrinter != null) {
            writeOffender(offendersXmlPrinter, "new-offender", xsValue, 0, node, true);
          }

          offenderCount++;
        }
      }

      if (xmlPrinter != null) {
        xmlPrinter.closeElement("xs-offenders");
        outputStream.close();
      }

      if (offendersXmlPrinter != null) {
        offendersXmlPrinter.closeElement("xs-offenders");
        offenderStream.close();
      }
    }

    HeadwayLogger.info("Finished. Bye bye");
    
    // Example: with fail-on-offenders on, the build config and two increased offenders, the run
    // throws "There are 2 offenders with increasing XS values."; with any other config file it
    // prints the identifier instead.
    if (offenderCount > 0) {
      if (failOnOffenders && configFile.equals("build")) {
        if (includeAll) {
          throw new S101HeadlessRuntimeException("There are " + offenderCount + " offenders with XS values.");
        } else {
          throw new S101HeadlessRuntimeException("There are " + offenderCount + " offenders with increasing XS values.");
        }
      } else {
        pages.out.println(offenderIdentifier);
      }
    }
  }

  /**
   * Scores one baseline entry against the node's current XS value, skipping nodes without the
   * metric. Increases are always counted; decreases and unchanged values count only with
   * includeAll and a positive current value. Example: baseline 5 and now 7 counts; baseline 5 and
   * now 3, or 5 and 5, counts only under includeAll.
   */
  private void compareOffender(HiNode node, com.miretra.foundation.navigatable.KeyedValue entry, XMLPrinter xmlPrinter, XMLPrinter offendersXmlPrinter) {
    if (node != null && xsData.getMetric() != null && node.getAttribute(xsData.getMetric()) != null) {
      long xsValue = node.getAttribute(xsData.getMetric()).getValue().longValue();
      if (xsValue > entry.value) {
        if (verbose) pages.out.println(
           "xs (" + xsValue + ") increased for " + entry.key.toString());

        if (xmlPrinter != null) {
          writeOffender(xmlPrinter, "increased-offender", xsValue, entry.value, node, false);
        }

        if (offendersXmlPrinter != null) {
          writeOffender(offendersXmlPrinter, "increased-offender", xsValue, entry.value, node, true);
        }
        offenderCount++;
      } else if (xsValue < entry.value) {
        if (includeAll && xsValue > 0) {
          offenderCount++;
        }

        if (verbose) pages.out.println(
           "xs (" + xsValue + ") decreased for " + entry.key.toString());

        if (offendersXmlPrinter != null) {
          writeOffender(offendersXmlPrinter, "decreased-offender", xsValue, entry.value, node, true);
        }
      } else {
        if (includeAll && xsValue > 0) {
          offenderCount++;
        }

        if (offendersXmlPrinter != null) {
          writeOffender(offendersXmlPrinter, "unchanged-offender", xsValue, entry.value, node, true);
        }
      }
    }
  }

  /**
   * Writes one offender element with type, path name, current and old XS. With includeMetrics it
   * adds the node weight and, for a compound XS metric, one metric element for each threshold
   * whose scope applies to the node and whose value the node has.
   */
  private void writeOffender(XMLPrinter xmlPrinter, String tagName, long xsValue, long oldXsValue, HiNode node, boolean includeMetrics) {
    xmlPrinter.openElement(tagName);
    xmlPrinter.printAttribute("type", node.getTypeName());
    xmlPrinter.printAttribute("name", node.getPathName(true));
    xmlPrinter.printLongAttribute("xs", xsValue);
    xmlPrinter.printLongAttribute("old-xs", oldXsValue);

    if (includeMetrics) {
      xmlPrinter.printLongAttribute("size", node.getWeight());
      if (xsData.getMetric() instanceof CompoundMetric) {
        CompoundMetric xs = (CompoundMetric) xsData.getMetric();
        for (int i = 0; i < xs.getThresholdCount(); i++) {
          com.miretra.foundation.metrics.MetricThreshold m = xs.getThreshold(i);
          if (m.getScope().appliesTo(node)) {
            Metric metric = m.getMetric();
            MetricValue md = node.getAttribute(metric);
            if (md != null) {
              xmlPrinter.openElement("metric");
              xmlPrinter.printAttribute("name", metric.getName());
              xmlPrinter.printAttribute("value", md.getValue());
              xmlPrinter.printAttribute("threshold", m.getThresholdValue());
              xmlPrinter.closeElement("metric");
            }
          }
        }
      }
    }

    xmlPrinter.closeElement(tagName);
  }

  /**
   * Uses the latest snapshot unless a label other than "latest" is given. An unmatched label
   * leaves baseline null and yields null, with no fallback to the latest snapshot.
   */
  private List loadBaselineOffenders(OperationContext context) {
    Repository repository = this.getRepository(context);
    String projectName = this.resolveArgument("project", context, true);
    String baselineName = this.getArgumentValue("baseline", context);
    SnapshotSeries project = repository.findProject(projectName);
    if (project != null) {
      if (verbose) HeadwayLogger.info("Loading baseline snapshot");
      Snapshot baseline = project.getLatestSnapshot();
      if (baselineName != null && !baselineName.toLowerCase().equals("latest")) {
        baseline = project.findSnapshotByLabel(baselineName);
      }
      if (baseline != null) {
        // Baseline offenders are read from the snapshot's stored xs-offenders view and resolved
        // against the current snapshot's root. A missing file is logged and the method returns
        // null.
        SnapshotResource offenderDoc = baseline.getView("xs-offenders.hsx");
        try {
          XsOffenderCollector baselineOffenders = new XsOffenderCollector();
          return baselineOffenders.readOffenders(offenderDoc.getSource(), context.getAssembly().getLanguagePack(), snapshot.root);
        } catch (FileNotFoundException e) {
          HeadwayLogger.severe(" XS offenders file not available for baseline (" + baseline.getLabel() + "). Please try a more recent snapshot. Skipping.");
        }
      }
    }

    return null;
  }
}
