/*
 * Loads the project's hierarchy view and writes one XML document of metric values for the nodes
 * that can have children. execute checks the session's metrics configuration and the project,
 * builds the view, and collects the distinct metrics of the first configuration's default set
 * through getMetrics, which XsReport reuses. writeItem then walks the tree depth-first from the
 * root inside a single metrics-values element.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Writes every metric value of every container node in the project's view to the "output-file"
 * XML. The metrics are those of the first XS configuration.
 */
public class MetricsReport extends ReportBase {

	public MetricsReport(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Headless metrics report";
	}

	@Override
	protected String getFeature() {
		return null;
	}

	@Override
	@SneakyThrows
	protected void execute(OperationContext context) {
		super.execute(context);

		MetricsConfig mconfig = context.getSession().getMetricsConfig();
		if (mconfig == null) {
			throw new IllegalStateException("Metrics configuration not available!");
		}

		File targetFile = new File(getOption(ACTIONS_FILE_KEY, context, true));
		System.out.println("Target file: " + targetFile);

		LocalProject project = getProject(context);
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}

		System.out.println("Creating hierarchy...");
		HierarchyModel view = loadView(context, project);

		// Only configuration index 0 is used. Its default set can list the same metric in several
		// entries, and getMetrics collapses these.
		Descriptor[] metrics = getMetrics(mconfig.getConfiguration(0).buildDefaultSet());

		System.out.println("Writing metrics values to file...");
		// The file is opened only after the configuration check, the project check and the view
		// load, so a failure in any of them leaves no output file behind.
		FileOutputStream outputStream = new FileOutputStream(targetFile);
		XMLPrinter writer = new XMLPrinter(outputStream);
		writer.openTag("metrics-values");
		writer.writeAttribute("domain", Branding.getBrand().getAppName());
		writer.writeAttribute("generated-at", new Date());

		// The whole tree is written between the opening and closing of metrics-values, so every
		// item element is a direct child of it.
		writeItem(view.getRoot(), writer, metrics);

		writer.closeTag("metrics-values");
		outputStream.close();
		System.out.println("Finished. Bye bye");
	}

	/**
	 * The distinct metrics measured by the entries of the set, in entry order.
	 */
	static Descriptor[] getMetrics(CompositeMetric set) {
		List<Descriptor> metrics = new ArrayList<Descriptor>();
		for (int i = 0; i < set.size(); i++) {
			Descriptor metric = set.getMeasure(i).getMetric();
			// Duplicates are found with List.contains, so equality follows Descriptor.equals and
			// the cost grows quadratically with set size; e.g. entries measuring A, B, A yield [A,
			// B].
			if (!metrics.contains(metric)) {
				metrics.add(metric);
			}
		}
		return metrics.toArray(new Descriptor[metrics.size()]);
	}

	/**
	 * Leaf nodes are skipped; an "item" element is written only for nodes with at least one
	 * metric value.
	 */
	private void writeItem(HiNode node, XMLPrinter writer, Descriptor[] metrics) {
		if (!node.canHaveChildren()) {
			return;
		}

		boolean written = false;
		for (int i = 0; i < metrics.length; i++) {
			RollupValues value = metrics[i].getEntry(node, true, false);
			if (value != null && value.getTotal() != null) {

				// The item tag is opened on the first non-null total, so a node whose metrics all
				// lack values produces no empty element.
				if (!written) {
					written = true;
					writer.openTag("item");
					writer.writeAttribute("type", node.getTypeName());
					writer.writeAttribute("name", node.getLabel(true));
				}

				writer.openTag("metric");
				writer.writeAttribute("name", metrics[i].getTitle());
				writer.writeAttribute("value", value.getTotal().doubleValue());
				writer.closeTag("metric");
			}
		}

		if (written) {
			writer.closeTag("item");
		}

		// Children are visited after the item is closed, so the output is flat: descendants appear
		// as sibling items in depth-first order, not nested inside their parent.
		for (HiNode child : node.getChildNodes()) {
			writeItem(child, writer, metrics);
		}
	}

}
