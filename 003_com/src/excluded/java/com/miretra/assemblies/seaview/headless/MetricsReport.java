/*
 * Writes each configured metric value of a parsed project to an XML file. configure opens the
 * output-file target, builds the project from params, parses it, and builds a view with the
 * language pack's first view builder. It computes metrics on the view root from metrics
 * configuration 0 minus its hidden entries. writeItem then walks the hierarchy depth first,
 * emitting one item element per node that has at least one value.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.filter.ValuedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.Metric;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.metrics.MetricSet;
import com.miretra.foundation.filter.metrics.MetricsCalculator;
import com.miretra.foundation.model.SourceModel;
import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.xml.XmlWriter;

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
		// noop
	}

	@Override
	protected String getTitle() {
		return "Headless metrics report";
	}

	@Override
	protected String getBuildFeature() {
		// does not require a build feature
		return null;
	}

	@Override
	protected void configure(HeadlessContext context) throws Exception {
		super.configure(context);

		if (context.getApplication().getMetricsConfig() == null) {
			throw new IllegalStateException("Metrics configuration not available!");
		}

		// The output file is required here, and it is opened before the project is checked.
		File targetFile = new File(getParamValue("output-file"));
		System.out.println("Target file: " + targetFile);
		FileOutputStream outputStream = new FileOutputStream(targetFile);

		// create project object from params
		LocalProject project = loadProjectSpec(context.getApplication().getLanguagePack());
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}

		System.out.println("Parsing...");
		SourceModel sourceSet = (SourceModel) project.new Parser().parse();

		System.out.println("Creating hierarchy...");
		Graph view = context.getApplication().getLanguagePack().getViewBuilders()[0].buildView(null, sourceSet,
				new ProgressMonitor("Creating view", false, false));

		MetricSet metricsConfig = context.getApplication().getMetricsConfig().getConfig(0).removeHidden();
		MetricsCalculator metrics = new MetricsCalculator(metricsConfig, 0.0);

		List metricItems = new ArrayList();
		// Several entries may share one metric, so duplicates are dropped while keeping first-seen
		// order: entries A, B, A give the metrics A, B.
		for (int i = 0; i < metricsConfig.getEntryCount(); i++) {
			Metric metric = metricsConfig.getEntry(i).getMetric();
			if (!metricItems.contains(metric)) {
				metricItems.add(metric);
			}
		}
		Metric[] mets = new Metric[metricItems.size()];
		metricItems.toArray(mets);

		System.out.println("Calculating metrics...");
		// This must run before writing, since writeItem only reads annotations produced by this
		// calculation.
		metrics.calculate(view.root, true, true);

		System.out.println("Writing metrics values to file...");
		XmlWriter writer = new XmlWriter(outputStream);
        writer.openTag("metrics-values");
        writer.setAttribute("domain", Branding.getBrand().getAppName()); //$NON-NLS-1$
        writer.setAttribute("generated-at", new Date()); //$NON-NLS-1$

		writeItem(view.root, writer, mets);

		writer.closeTag("metrics-values");
        outputStream.close();
		System.out.println("Finished. Bye bye");
	}

	/**
	 * Nodes that cannot have children are skipped, so only container nodes appear. The item tag is
	 * opened lazily on the first metric with a value, so a node without any values writes nothing.
	 * Children are written after the item closes, so items come out flat rather than nested.
	 */
	private void writeItem(HierarchyNode node, XmlWriter writer, Metric[] metricItems) {
		if (!node.canHaveChildren())
			return;

		boolean written = false;
		for (int i = 0; i < metricItems.length; i++) {
			ValuedNode vn = node.getAnnotation(metricItems[i]);
			if (vn != null && vn.getDefaultValue() != null) {
				
				if (!written) {
					written = true;
					writer.openTag("item");
					writer.setAttribute("type", node.getTypeName());
			        writer.setAttribute("name", node.getPathString(true));
				}

				// add tag for this metric
				writer.openTag("metric");
		        writer.setAttribute("name", vn.getMetric().getDisplayName());
				writer.setAttribute("value", vn.getDefaultValue().doubleValue());
				writer.closeTag("metric");
			}
		}

		if (written) {
			// only add closing tag if at least one of the metrics wrote stuff
			writer.closeTag("item");
		}

		// Recursion continues into the children even when this node wrote nothing.
		for (NodeIterator it = node.childIterator(); it.hasNext();) {
			writeItem(it.next(), writer, metricItems);
		}
	}

}
