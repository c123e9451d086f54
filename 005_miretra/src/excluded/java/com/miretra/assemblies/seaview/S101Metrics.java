/*
 * Deprecated command-line tool that exports metric values to an XML file. main validates an output
 * file argument and a project specification, then constructs S101Metrics. The constructor loads
 * the project model and builds the first view's item tree. It computes the first measure set's
 * composite measure over that tree, then writes per-item values with writeMetrics. Exit status is
 * 0 on success, 2 on a failure while running and 1 on bad usage.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.measure.CompositeMeasure;
import com.miretra.foundation.measure.ThresholdMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.ProjectSource;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.args.CommandLineArgs.Argument;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.xml.XmlWriter2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Command line metrics tool
 * 
 */
public class S101Metrics extends BatchCommand {

    private S101Metrics(BrowserView lp, CommandLineArgs options) throws Exception {
        super(lp, options);

        // metricsConfig comes from the base class. Without it no measure set exists to compute.
        if (metricsConfig == null)
            throw new IllegalStateException("Metrics configuration not available!");

        // target file to write to
        File outFile = new File(options.get(0).value).getAbsoluteFile();

        HeadwayLogger.info("Target file: " + outFile);
        // The output file is created, or truncated, before the project loads, so a later failure
        // can leave it empty.
        FileOutputStream out = new FileOutputStream(outFile);

        // create model
        FileBackedProject project = createProject(1, options);
        ViewRequest vr = (ViewRequest) project.new ModelLoader().load();

        // create view
        ItemTree tree = languagePack.getViewBuilders()[0].build(null, vr, new ProgressMonitor(
                "Creating view", false, false), project.getSettings());

        // create composite metric
        CompositeMeasure all = metricsConfig.getMeasureSet(0).getCompositeMeasure();
        // The threshold metric wraps the composite measure with a threshold of 0.
        ThresholdMetric tm = new ThresholdMetric(all, 0);

        // get all metrics in composite measure
        List<MetricSpec> metricSpecs = new ArrayList<MetricSpec>();
        // contains uses equals, so components sharing a metric add it once. Three components over
        // two metrics give two specs.
        for (int i = 0; i < all.getComponentCount(); i++) {
            MetricSpec metric = all.getComponent(i).getMetric();
            if (!metricSpecs.contains(metric))
                metricSpecs.add(metric);
        }

        MetricSpec[] mspecs = new MetricSpec[metricSpecs.size()];
        metricSpecs.toArray(mspecs);

        // calculate metrics
        tm.getValue(tree.root, true, true);

        // write metrics
        XmlWriter2 xw = new XmlWriter2(out);

        xw.startElement("metrics-values");

        xw.writeAttribute("domain", Branding.getBrand().getAppName());
        xw.writeAttribute("generated-at", new Date());

        writeMetrics(tree.root, xw, mspecs);

        xw.endElement("metrics-values");

        out.close();

        HeadwayLogger.info("Finished. Bye bye");
    }

    /**
     * Writes out metrics recursively
     * @param i Item
     * @param xw XmlWriter
     * @param mspecs an array of Metric Specifications
     */
    private void writeMetrics(Item i, XmlWriter2 xw, MetricSpec[] mspecs) {
        // Items that cannot have children produce no output, so only container items are written.
        if (!i.acceptsChildren())
            return;

        // The item element opens lazily at the first metric with a value, so items without values
        // emit nothing. The element is closed before recursing, so the output is a flat list of
        // items, not a nested tree.
        boolean opened = false;

        for (int j = 0; j < mspecs.length; j++) {
            ItemValue iv = i.getAttribute(mspecs[j]);

            if (iv == null)
                continue;

            if (iv.getMetric() == null)
                continue;

            if (!opened) {
                opened = true;
                xw.startElement("item");
                xw.writeAttribute("type", i.getType());
                xw.writeAttribute("name", i.getPath(true));
            }
            xw.startElement("metric");
            // Each value is written under its metric store's source name.
            xw.writeAttribute("name", iv.getMetricStore().getSourceName());
            xw.writeDoubleAttribute("value", iv.getMetric().doubleValue());
            xw.endElement("metric");
        }

        if (opened)
            xw.endElement("item");

        // go do the kids
        ItemIterator ii = i.getChildIterator();
        while (ii.hasNext())
            writeMetrics(ii.next(), xw, mspecs);
    }

    @Override
    protected String getApplicationName() {
        return "Metrics export";
    }

    @Override
    protected String getLicenseKey() {
        // A null license key is returned here.
        return null;
    }

    public static void main(String[] args) throws Exception {

        HeadwayLogger.info("########################################################");
        HeadwayLogger.warning();
        HeadwayLogger.info("                        IMPORTANT NOTICE: ");
        HeadwayLogger.warning();
        HeadwayLogger.info("  S101Metrics is a deprecated command in this release.");
        HeadwayLogger.info("  ===================================================");
        HeadwayLogger.info("  It is advisable to replace S101Metrics with the S101Headless utility to maintain compatibility with future releases.");
        HeadwayLogger.info("  See associated Help documentation, for this release, for information on S101Headless usage.");
        HeadwayLogger.warning();
        HeadwayLogger.info("  Thank you.");
        HeadwayLogger.warning();
        HeadwayLogger.info("########################################################");

        BrowserView lp = Bootstrap.createLanguagePack();
        // Fewer than two raw arguments cannot hold both the output file and a project
        // specification.
        if (args.length < 2)
            printUsageAndExit(lp.getProjectFactory());

        try {
            CommandLineArgs options = new CommandLineArgs(args);

            // check the output file positional arg
            Argument a = options.get(0);
            // A named argument in the first position, or an empty value, is rejected as usage.
            if (a.name != null || a.value == null || a.value.length() == 0)
                printUsageAndExit(lp.getProjectFactory());

            // check the project spec positional args
            if (!hasSnapshot(lp.getProjectFactory(), 1, options))
                printUsageAndExit(lp.getProjectFactory());

            try {
                new S101Metrics(lp, options);
                System.exit(0);

            } catch (Exception ex) {
                HeadwayLogger.logStackTrace(ex);
                System.exit(2);
            }
        } catch (Exception ex) {
            // Parse failures print usage and exit with status 1.
            printUsageAndExit(lp.getProjectFactory());
        }
    }

    private static void printUsageAndExit(ProjectSource projectSource) {
        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] " + S101Metrics.class.getName()
                + " <output-file> <project-spec>");
        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();
        printLine("output-file", "name of file to which to write metrics output");
        printProjectSpec(projectSource);

        System.exit(1);
    }

}
