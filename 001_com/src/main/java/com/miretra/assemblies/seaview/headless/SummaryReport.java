/*
 * Builds one JDOM summary element from the project's view: item counts by type over all
 * descendants of the root, plus rolled-up totals of XS and of the metrics it is made of. That
 * element is then rendered as an HTML page and, with the XML flag, also pretty-printed as an XML
 * file beside it. writeHtml reads back only the element and attribute names buildSummary writes,
 * so the two methods must change together. The file name comes from the "name" option, falling
 * back to the project's short name.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.RollupMetric;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Writes the summary report of the project: its size by item type and its XS and metric totals,
 * as an HTML page in the output directory (the user's home by default), and optionally as XML.
 */
public class SummaryReport extends ReportBase {

	public SummaryReport(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Headless summary report";
	}

	@Override
	protected String getFeature() {
		return null;
	}

	@Override
	@SneakyThrows
	protected void execute(OperationContext context) {
		super.execute(context);

		LocalProject project = getProject(context);
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}
		// Overwriting is on by default; when it is off and the HTML file already exists, a
		// temporary file name is chosen instead.
		boolean overwrite = getFlag(HeadlessArguments.overwrite, true);
		boolean showXML = getFlag(HeadlessArguments.xmlFormat, false);
		// Tips are shown unless the no-tips flag is set.
		boolean showTips = !getFlag(HeadlessArguments.noTips, false);

		String modelname = getOption("name", context);
		if (modelname == null) {
			modelname = project.getShortName();
		}

		// An explicit output directory overrides the default of the home directory.
		File outdir = getOutputDirectory();
		if (getOption(HeadlessArguments.outputDir, context) != null) {
			outdir = getOrCreateDirectory(getOption(HeadlessArguments.outputDir, context), true);
		}

		MetricsConfig mconfig = context.getSession().getMetricsConfig();
		if (mconfig == null) {
			throw new IllegalStateException("Metrics configuration not available!");
		}

		System.out.println("Creating hierarchy...");
		HierarchyModel view = loadView(context, project);

		// Only the default set of the first metrics configuration serves as XS.
		Element summary = buildSummary(view, mconfig.getConfiguration(0).buildDefaultSet(), modelname, project.getLocation());

		File f = new File(outdir, modelname + "-summary.html");
		// For example, with model name "app", an existing app-summary.html and overwrite off, the
		// page goes to a new file named app-summary-, then a generated part, then .html, in the
		// same directory.
		if (f.exists() && !overwrite) {
			f = File.createTempFile(modelname + "-summary-", ".html", outdir);
		}
		System.out.println("Writing " + f);
		PrintWriter html = new PrintWriter(f, "UTF-8");
		writeHtml(summary, html, showTips);
		html.close();

		if (showXML) {
			String fname = f.getAbsolutePath();
			// Cuts the five characters of ".html" and appends ".xml", so app-summary.html becomes
			// app-summary.xml; a temporary name gets a matching XML name the same way.
			String fname2 = fname.substring(0, fname.length() - 5) + ".xml";
			System.out.println("Writing " + fname2);
			OutputStream os = new FileOutputStream(fname2);
			XmlUtils.prettyOutputter.output(summary, os);
			os.close();
		}

		System.out.println("Finished. Bye bye");
	}

	/**
	 * The summary of the view: the model, the number of items of each type, and the totals over the
	 * view (the root and its descendants, RollupMetric) of XS and of the metrics XS is made of.
	 */
	private Element buildSummary(HierarchyModel view, CompositeMetric xs, String modelname, String location) {
		Element summary = new Element("summary");
		summary.setAttribute("domain", Branding.getBrand().getAppName());
		summary.setAttribute("generated-at", new Date().toString());

		Element model = XmlUtils.addChildElement(summary, "model");
		model.setAttribute("local-name", modelname);
		if (location != null) {
			model.setAttribute("location", location);
		}

		// A TreeMap keeps the type names sorted, so the size table lists them alphabetically.
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		// Counting starts at the root's children, so the root itself is not counted.
		for (HiNode child : view.getRoot().getChildNodes()) {
			countItems(child, counts);
		}
		Element size = XmlUtils.addChildElement(summary, "size");
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			Element item = XmlUtils.addChildElement(size, "items");
			item.setAttribute("type", entry.getKey());
			XmlUtils.setAttribute(item, "count", entry.getValue().longValue());
		}

		Element metrics = XmlUtils.addChildElement(summary, "metrics");
		RollupValues xsValue = new RollupMetric(xs).getEntry(view.getRoot(), true, false);
		// When there is no total, the attribute is left out, and writeHtml then skips the XS row.
		if (xsValue != null && xsValue.getTotal() != null) {
			XmlUtils.setAttribute(metrics, "xs", xsValue.getTotal());
		}
		Descriptor[] measured = MetricsReport.getMetrics(xs);
		for (int i = 0; i < measured.length; i++) {
			RollupValues value = new RollupMetric(measured[i]).getEntry(view.getRoot(), true, false);
			// A metric without a total gets no element, so it has no row in the page.
			if (value != null && value.getTotal() != null) {
				Element metric = XmlUtils.addChildElement(metrics, "metric");
				metric.setAttribute("name", measured[i].getTitle());
				XmlUtils.setAttribute(metric, "value", value.getTotal());
			}
		}
		return summary;
	}

	private void countItems(HiNode node, Map<String, Integer> counts) {
		Integer count = counts.get(node.getTypeName());
		// The first node of a type stores 1 and each later one adds 1; a subtree is counted node
		// by node, at any depth.
		counts.put(node.getTypeName(), count == null ? 1 : count + 1);
		for (HiNode child : node.getChildNodes()) {
			countItems(child, counts);
		}
	}

	/**
	 * The summary as a page of two tables, size and metrics; the tip line is left out with
	 * no-tips.
	 */
	private void writeHtml(Element summary, PrintWriter out, boolean showTips) {
		Element model = summary.getChild("model");
		String title = Branding.getBrand().getAppName() + " summary: " + model.getAttributeValue("local-name");
		out.println("<html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body>");
		out.println("<h1>" + escape(title) + "</h1>");
		// Only text content is written, so escaping &, < and > is enough here.
		out.println("<p>" + escape(summary.getAttributeValue("generated-at")) + "</p>");

		out.println("<h2>Size</h2><table>");
		for (Element item : summary.getChild("size").getChildren("items")) {
			out.println("<tr><td>" + escape(item.getAttributeValue("type")) + "</td><td>" + item.getAttributeValue("count") + "</td></tr>");
		}
		out.println("</table>");

		Element metrics = summary.getChild("metrics");
		out.println("<h2>Metrics</h2><table>");
		if (metrics.getAttributeValue("xs") != null) {
			out.println("<tr><td>XS</td><td>" + metrics.getAttributeValue("xs") + "</td></tr>");
		}
		for (Element metric : metrics.getChildren("metric")) {
			out.println("<tr><td>" + escape(metric.getAttributeValue("name")) + "</td><td>" + metric.getAttributeValue("value") + "</td></tr>");
		}
		out.println("</table>");

		if (showTips) {
			out.println("<p>Tip: XS (excess) sums the amounts by which the items exceed the thresholds of the metrics above; lower is better.</p>");
		}
		out.println("</body></html>");
	}

	private static String escape(String s) {
		// The & is replaced first so the entities added by the later replacements are not escaped
		// again; null becomes an empty cell.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Uses the user's home directory when it exists, otherwise the working directory. Errors are
	 * ignored.
	 */
	private File getOutputDirectory() {
		// The working directory is the fallback when the home directory is missing or not a
		// directory.
		File dir = new File(".");
		try {
			// An unset user.home gives null, and new File(null) throws NullPointerException; the
			// empty catch turns that into the fallback.
			File udir = new File(System.getProperty("user.home"));
			if (udir.exists() && udir.isDirectory()) {
				dir = udir;
			}
		} catch (Exception _x) {
		}
		return dir;
	}

}
