/*
 * Exports the metric values of a project as an XML file; it is a batch command whose constructor
 * does all the work. It writes the output file named by the first argument, and the project spec
 * starts at the second. The project's model is loaded and turned into a hierarchy view using the
 * first view type. The measures of the first scorecard's root metric are computed over that
 * hierarchy, and each node's totals are written recursively. main prints a deprecation notice and
 * validates the arguments. It exits with status 0 on success, 2 if the export throws, and 1
 * through printUsage.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.BatchApplication;
import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.restructuring.plan.ViewBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLoader;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ProjectSpecParser;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.CommandArg;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class S101Metrics extends BatchApplication {

    private S101Metrics(BrowserView view, ArgList argList) throws IOException {
        super(view, argList);

        // engine must be available
        if (getMetricsConfiguration() == null) {
            // The export requires a metrics configuration, since every value comes from its first
            // scorecard.
            throw new IllegalStateException("Metrics configuration not "
                    + "available!");
        }

        File f = new File(argList.getArgument(0).value).getAbsoluteFile();
        HeadwayLogger.info("Target file: " + f);

        // The output file is opened, and truncated if it exists, before the project is loaded, so
        // a failed load can still leave an empty file.
        FileOutputStream fos = new FileOutputStream(f);

        // open project and get unified model
        ProjectFile project = loadProject(1, argList);
        // The project spec is parsed starting at argument index 1, after the output path.
        XBaseModel baseModel = (XBaseModel) new LoadModelTask(project).execute();
        HierarchyModel unified = ViewBuilder.buildView(baseModel,
                context.getViewTypes()[0], project.getModel());

        // get a list of all unique metrics involved in scorecards
        CompositeMetric metric = getMetricsConfiguration().getScorecard(0).getRootMetric();
        // Computing this wrapper fills the RollupValues attributes on the nodes, and writeMetrics
        // reads those attributes afterwards.
        ThresholdMetric wrapper = new ThresholdMetric(metric, 0d);
        List<Descriptor> list = new ArrayList<Descriptor>();
        for (int i = 0; i < metric.getMeasureCount(); i++) {
            Descriptor d = metric.getMeasure(i).getMetric();
            // Duplicates are dropped using the descriptors' equals and first appearances are kept:
            // measures A, B, A give [A, B], and that order sets the order of metric elements for
            // each item.
            if (!list.contains(d))
                list.add(d);
        }
        Descriptor[] descriptors = new Descriptor[list.size()];
        list.toArray(descriptors);

        // get the metric values -- means the threshold calculations as a side
        // effect basically
        wrapper.computeMetric(unified.root, true, true);

        // write the values as xml
        XMLPrinter p = new XMLPrinter(fos);
        p.openElement("metrics-values");
        p.printAttribute("domain", Branding.getBrand().getAppName());
        p.printDateAttribute("generated-at", new Date());

        // Recursion starts at the unified root, and all item elements end up inside the single
        // metrics-values element.
        writeMetrics(unified.root, p, descriptors);

        p.closeElement("metrics-values");
        fos.close();

        HeadwayLogger.info("Finished. Bye bye");

    }

    /**
     * Nodes that cannot have children are skipped, so leaves never appear in the output. An item
     * element is opened only when the first descriptor with a non-null total is found, so a node
     * with no totals writes nothing, but its children are still visited. Children are written
     * after the node's item closes, so items are flat siblings rather than nested.
     */
    private void writeMetrics(HiNode node, XMLPrinter p,
            Descriptor[] descriptors) {

        if (!node.canHaveChildren())
            return;

        boolean written = false;

        // write type/name header
        for (int i = 0; i < descriptors.length; i++) {
            RollupValues vals = node.getAttribute(descriptors[i]);
            if (vals != null && vals.getTotal() != null) {

                if (!written) {
                    // first metric for this node --> write item as well
                    written = true;
                    p.openElement("item");
                    p.printAttribute("type", node.getTypeName());
                    p.printAttribute("name", node.getPathName(true));
                }

                p.openElement("metric");
                p.printAttribute("name", vals.getDescriptor().getTitle());
                // For example, a node with a total of 12 for a metric titled "Size" produces an
                // item containing one metric element with name "Size" and value 12.0.
                p.printDoubleAttribute("value", vals.getTotal().doubleValue());
                p.closeElement("metric");

            }
        }

        if (written)
            p.closeElement("item");

        // do children
        NodeIterator it = node.iterateChildren();
        while (it.hasNext())
            writeMetrics(it.next(), p, descriptors);

    }

    @Override
    protected String getDescription() {
        return "Metrics export";
    }

    @Override
    protected String getFeatureName() {
        return null;
    }

    /**
     * The deprecation banner is always printed, even before the arguments are checked.
     */
    public static void main(String[] args) {

        HeadwayLogger.info("########################################################");
        HeadwayLogger.warning();
        HeadwayLogger.info("                        IMPORTANT NOTICE: ");
        HeadwayLogger.warning();
        HeadwayLogger
                .info("  S101Metrics is a deprecated command in this release.");
        HeadwayLogger
                .info("  ===================================================");
        HeadwayLogger
                .info("  It is advisable to replace S101Metrics with the S101Headless utility to maintain compatibility with future releases.");
        HeadwayLogger
                .info("  See associated Help documentation, for this release, for information on S101Headless usage.");
        HeadwayLogger.warning();
        HeadwayLogger.info("  Thank you.");
        HeadwayLogger.warning();
        HeadwayLogger.info("########################################################");

        BrowserView factory = (BrowserView) LanguagePackLoader
                .getLanguagePack();

        // printUsage ends the process with status 1, so no code after it runs when there are too
        // few arguments.
        if (args.length < 2)
            printUsage(factory.getProjectSpecParser());

        try {

            ArgList argList = new ArgList(args);

            // valid path?
            CommandArg arg = argList.getArgument(0);
            // The output path must be a positional argument (no name) with a non-empty value.
            if (arg.name != null
                    || (arg.value == null || arg.value.length() == 0))
                printUsage(factory.getProjectSpecParser());

            // pass the rest on -- printUsage on failure
            if (!validateArgs(factory.getProjectSpecParser(), 1, argList))
                printUsage(factory.getProjectSpecParser());

            try {
                new S101Metrics(factory, argList);
                System.exit(0);
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
                // Status 2 marks a failure during the export itself, as distinct from the status 1
                // of a usage error.
                System.exit(2);
            }

        } catch (Exception e) {
            // Any exception while parsing the arguments falls back to the usage text.
            printUsage(factory.getProjectSpecParser());
        }
    }

    private static void printUsage(ProjectSpecParser parser) {

        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] " + S101Metrics.class.getName()
                + " <output-file> <project-spec>");
        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();

        printOption("output-file", "name of file to which to write metrics output");
        printProjectUsage(parser);

        System.exit(1);
    }
}
