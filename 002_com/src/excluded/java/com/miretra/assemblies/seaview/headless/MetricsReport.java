/*
 * Computes the configured metrics for a parsed project and writes their values to an XML file.
 * execute requires the assembly's metrics configuration, opens the output file, parses the project
 * into a hierarchical model, collects the distinct metrics of the first configuration's metric
 * tree and runs the calculator over the model root. writeMetrics then walks the model from the
 * root and adds one item element for each node that has values, inside a metrics-values element.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HiModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Metric;
import com.miretra.foundation.hinode.MetricValue;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.metrics.MetricTree;
import com.miretra.foundation.metrics.MetricsCalculator;
import com.miretra.foundation.restructuring.model.HiModelFactory;
import com.miretra.foundation.xb.ParsedModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelParser;
import com.miretra.seaview.ProjectFile;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MetricsReport extends ReportOperation {
    public MetricsReport(String name) {
        super(name);
    }

    @Override
    protected void reset() {
    }

    @Override
    protected String getDescription() {
        return "Headless metrics report";
    }

    @Override
    protected String getConfigPath() {
        return null;
    }

    @Override
    protected void execute(OperationContext context) {
        try {
            super.execute(context);

            // if metrics not available
            if (context.getAssembly().getMetricsConfig() == null) {
                throw new IllegalStateException("Metrics configuration not available!");
            }

            // get file
            File f = new File(this.resolveArgument("output-file", context, true));
            HeadwayLogger.info("Target file: " + f);

            // The stream is opened before the project is loaded, so the file is created or
            // truncated even when the project turns out to be missing, and it is closed explicitly
            // on that path.
            FileOutputStream fos = new FileOutputStream(f);

            // get project
            ProjectFile pfile = loadProject(context);
            if (pfile == null) {
                fos.close();
                throw new IllegalStateException("project-spec needs to be defined when publishing.");
            }

            // get model
            ParsedModel model = (ParsedModel) new ModelParser(pfile).parse();

            // get resolver
            HiModel resolver = HiModelFactory.create(model, context.getAssembly().getProfile().getDomains()[0], pfile.getModel());

            // get metric tree
            MetricTree tree = context.getAssembly().getMetricsConfig().getConfiguration(0).getMetricTree();

            // initialize calculator
            MetricsCalculator calc = new MetricsCalculator(tree, 0.0);

            // get list of metrics
            List metrics = new ArrayList();
            // Several tree entries may share one metric; contains keeps only the first occurrence,
            // so entries M1, M2, M1 give [M1, M2] in tree order.
            for (int i = 0; i < tree.getSize(); i++) {
                Metric metric = tree.getEntry(i).getMetric();
                if (!metrics.contains(metric)) {
                    metrics.add(metric);
                }
            }

            Metric[] metricsArray = new Metric[metrics.size()];
            metrics.toArray(metricsArray);

            // calculate
            calc.calculate(resolver.root, true, true);

            // write metrics to file
            XMLPrinter printer = new XMLPrinter(fos);

            // The root element carries the brand's application name and the generation time;
            // writeMetrics fills it.
            printer.openElement("metrics-values");
            printer.printAttribute("domain", Branding.getBrand().getAppName());
            printer.printAttribute("generated-at", new Date());

            this.writeMetrics(resolver.root, printer, metricsArray);

            printer.closeElement("metrics-values");

            // close file
            fos.close();

            HeadwayLogger.info("Finished. Bye bye");
        } catch (Throwable x) {
            throw sneakyThrow(x);
        }
    }

    /**
     * Visits the model depth first; a node that cannot have children returns at once, so only
     * container nodes are reported.
     */
    private void writeMetrics(HiNode root, XMLPrinter printer, Metric[] metrics) {
        // if node can have children
        if (!root.canHaveChildren()) {
            return;
        }

        // The item element is opened lazily on the first metric with a non-null value, so nodes
        // without values produce no element at all.
        boolean exists = false;
        for (int i = 0; i < metrics.length; i++) {
            // get value for this metric
            MetricValue val = root.getAttribute(metrics[i]);
            if (val != null && val.getValue() != null) {
                if (!exists) {
                    exists = true;

                    printer.openElement("item");
                    printer.printAttribute("type", root.getTypeName());
                    printer.printAttribute("name", root.getPathName(true));
                }

                printer.openElement("metric");
                printer.printAttribute("name", val.getMetric().getName());
                printer.printDoubleAttribute("value", val.getValue().doubleValue());
                printer.closeElement("metric");
            }
        }

        // The item is closed before recursing, so child items become siblings rather than nested
        // elements: the output is a flat, pre-order list of items, each naming its full path.
        if (exists) {
            printer.closeElement("item");
        }


        // for each child
        for (NodeIterator iter = root.iterateChildren(); iter.hasNext(); ) {
            writeMetrics(iter.next(), printer, metrics);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows the original throwable unchanged without a throws clause.
        throw (T) thrown;
    }
}
