/*
 * Walks the loaded view and writes each container node whose XS total is above zero, with its part
 * metrics, as XML to an optional output file. execute runs the steps in order: it checks the
 * metrics configuration, opens the file, checks the project, loads the view, builds the XS metric,
 * and then starts writeOffenders at the view's root. writeOffenders recurses through every
 * container node and writes an offender element only when at least one of its metrics has a total.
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
import java.util.Date;

import lombok.SneakyThrows;

/**
 * Writes the XS offenders of the project's view to "output-file": every container node whose
 * XS (the first XS configuration's composite metric) is above zero, with the values of the
 * metrics it is made of.
 */
public class XsReport extends ReportBase {

	public XsReport(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Headless xs report";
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

		// Without an output file the offenders are computed but not written.
		FileOutputStream outputStream = null;
		String out = getOption(ACTIONS_FILE_KEY, context);
		if (out != null) {
			File targetFile = new File(out);
			System.out.println("Target file: " + targetFile);
			// getParentFile is null for a bare name such as "out.xml", which is then written to
			// the working directory with nothing to create.
			File parent = targetFile.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			outputStream = new FileOutputStream(targetFile);
		}

		LocalProject project = getProject(context);
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}

		System.out.println("Creating hierarchy...");
		HierarchyModel view = loadView(context, project);

		// Only configuration 0 is used; its default set is the composite XS metric, and the
		// descriptors that MetricsReport.getMetrics returns for it become the metric elements of
		// each offender.
		CompositeMetric xs = mconfig.getConfiguration(0).buildDefaultSet();
		Descriptor[] metrics = MetricsReport.getMetrics(xs);

		if (outputStream != null) {
			System.out.println("Writing xs offenders to file...");
			XMLPrinter writer = new XMLPrinter(outputStream);
			writer.openTag("xs-offenders");
			writer.writeAttribute("domain", Branding.getBrand().getAppName());
			writer.writeAttribute("generated-at", new Date());

			writeOffenders(view.getRoot(), writer, xs, metrics);

			writer.closeTag("xs-offenders");
			outputStream.close();
		}

		System.out.println("Finished. Bye bye");
	}

	private void writeOffenders(HiNode node, XMLPrinter writer, CompositeMetric xsMetric, Descriptor[] metrics) {
		// Leaves are never reported, and recursion stops there.
		if (!node.canHaveChildren()) {
			return;
		}

		// A container with no XS entry or no total writes nothing itself, but its children are
		// still visited below.
		RollupValues xsValue = xsMetric.getEntry(node, true, false);
		if (xsValue != null && xsValue.getTotal() != null) {
			long xs = xsValue.getTotal().longValue();

			boolean written = false;
			// The total is cut to a long first, so an XS of 0.7 counts as 0; because xs > 0 is in
			// the loop condition, a node at or below zero runs no iterations.
			for (int i = 0; xs > 0 && i < metrics.length; i++) {
				RollupValues value = metrics[i].getEntry(node, true, false);
				if (value != null && value.getTotal() != null) {

					// The offender element opens lazily at the first metric that has a total, so a
					// node with positive XS but no metric totals leaves no empty element.
					if (!written) {
						written = true;
						writer.openTag("offender");
						writer.writeAttribute("type", node.getTypeName());
						writer.writeAttribute("name", node.getLabel(true));
						writer.writeAttribute("xs", xs);
					}

					writer.openTag("metric");
					writer.writeAttribute("name", metrics[i].getTitle());
					writer.writeAttribute("value", value.getTotal().doubleValue());
					writer.closeTag("metric");
				}
			}

			if (written) {
				writer.closeTag("offender");
			}
		}

		// Recursion runs after the parent's element has closed, so offenders nested inside
		// offenders come out as later siblings, not as children.
		for (HiNode child : node.getChildNodes()) {
			writeOffenders(child, writer, xsMetric, metrics);
		}
	}

}
