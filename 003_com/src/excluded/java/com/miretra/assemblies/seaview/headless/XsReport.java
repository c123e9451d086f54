/*
 * Computes metrics for a parsed project and writes its xs offenders, the nodes with a positive xs
 * value, to an optional XML file. prepare fills the shared fields view, metrics, metricItems and
 * outputStream, which subclasses such as CheckXsTask reuse, and reset clears them. configure runs
 * prepare and, only when an output file was given, writes an xs-offenders document through
 * writeOffenders and then closes the stream.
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

public class XsReport extends ReportOperation {

	/**
	 * These four fields are set by prepare and are null until it runs, or after reset.
	 */
	protected MetricsCalculator metrics;
	protected Metric[] metricItems;
	protected Graph view;
	/**
	 * Null when no output-file param was given.
	 */
	protected FileOutputStream outputStream;

	public XsReport(String name) {
		super(name);
	}

	@Override
	protected void reset() {
		metrics = null;
		metricItems = null;
		view = null;
		outputStream = null;
	}

	@Override
	protected String getTitle() {
		return "Headless xs report";
	}

	@Override
	protected String getBuildFeature() {
		// does not require a build feature
		return null;
	}

	protected void prepare(OperationContext context) throws Exception {
		if (context.getSession().getMetricsConfig() == null) {
			throw new IllegalStateException("Metrics configuration not available!");
		}

		// Output is optional here; missing parent directories are created before the file is
		// opened.
		String out = getParamValue("output-file");
		if (out != null) {
			File targetFile = new File(out);
			System.out.println("Target file: " + targetFile);
			File parent = targetFile.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			outputStream = new FileOutputStream(targetFile);
		}

		// create project object from params
		LocalProject project = loadProjectSpec(context.getSession().getLanguagePack());
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}

		System.out.println("Parsing...");
		SourceModel sourceSet = (SourceModel) project.new Parser().parse();

		System.out.println("Creating hierarchy...");
		view = context.getSession().getLanguagePack().getViewBuilders()[0].buildView(null, sourceSet,
				new ProgressMonitor("Creating view", false, false));

		MetricSet metricsConfig = context.getSession().getMetricsConfig().getConfig(0).removeHidden();
		metrics = new MetricsCalculator(metricsConfig, 0.0);

		// Keeps each metric once, in first-seen order, since several configuration entries may
		// share one metric.
		List metricItemsList = new ArrayList();
		for (int i = 0; i < metricsConfig.getEntryCount(); i++) {
			Metric metric = metricsConfig.getEntry(i).getMetric();
			if (!metricItemsList.contains(metric)) {
				metricItemsList.add(metric);
			}
		}
		metricItems = new Metric[metricItemsList.size()];
		metricItemsList.toArray(metricItems);

		System.out.println("Calculating metrics...");
		// The xs annotations that writeOffenders and CheckXsTask read exist only after this call.
		metrics.calculate(view.root, true, true);
	}

	@Override
	protected void configure(OperationContext context) throws Exception {
		super.configure(context);
		prepare(context);

		// Without an output file, configure only computes metrics and prints the final message.
		if (outputStream != null) {
			System.out.println("Writing metrics values to file...");
			XmlWriter writer = new XmlWriter(outputStream);
	        writer.openTag("xs-offenders");
	        writer.setAttribute("domain", Branding.getBrand().getAppName()); //$NON-NLS-1$
	        writer.setAttribute("generated-at", new Date()); //$NON-NLS-1$

			writeOffenders(view.root, writer, metricItems, metrics);

			writer.closeTag("xs-offenders");
	        outputStream.close();
		}

		System.out.println("Finished. Bye bye");
	}

	/**
	 * Nodes that cannot have children are not visited. A node is written only when it has an xs
	 * value above zero and at least one metric with a value; an xs of 0, or a missing xs
	 * annotation, writes nothing for that node. Offender elements are closed before recursion, so
	 * they are not nested.
	 */
	protected void writeOffenders(HierarchyNode node, XmlWriter writer, Metric[] metricItems, MetricsCalculator metrics) {
		if (!node.canHaveChildren())
			return;

		boolean written = false;
		
		if (node != null) {
			if (node.getAnnotation(metrics.getXsMetric()) != null && node.getAnnotation(metrics.getXsMetric()).getDefaultValue() != null) {
				long xs = node.getAnnotation(metrics.getXsMetric()).getDefaultValue().longValue();
				
				// only nodes with a positive xs value are offenders
				for (int i = 0; xs > 0 && i < metricItems.length; i++) {
					ValuedNode vn = node.getAnnotation(metricItems[i]);
					if (vn != null && vn.getDefaultValue() != null) {

						if (!written) {
							written = true;
							writer.openTag("offender");
							writer.setAttribute("type", node.getTypeName());
							writer.setAttribute("name", node.getPathString(true));
							writer.setAttribute("xs", xs);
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
					writer.closeTag("offender");
				}
			}
	
			// Children are visited whether or not this node was written.
			for (NodeIterator it = node.childIterator(); it.hasNext();) {
				writeOffenders(it.next(), writer, metricItems, metrics);
			}
		}
	}

}
