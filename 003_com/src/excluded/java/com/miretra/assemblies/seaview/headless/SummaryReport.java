/*
 * Renders an HTML summary report for a project, and optionally its XML data. configure builds the
 * project, chooses an output directory and creates a report registry from conf/report.xml. It
 * fills the registry with metrics, language pack, location and project, then transforms it with
 * conf/report.xsl into a file named after the project's local name.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.filter.metrics.MetricsCalculator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.ReportBuilder;
import com.miretra.util.io.UniqueFileNamer;
import com.miretra.util.xml.XmlDocument;
import com.miretra.widgets.ui.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.Element;

public class SummaryReport extends ReportOperation {

	public SummaryReport(String name) {
		super(name);
	}

	@Override
	protected void reset() {
		// noop
	}

	@Override
	protected String getTitle() {
		return "Headless summary report";
	}

	@Override
	protected String getBuildFeature() {
		// does not require a build feature
		return null;
	}

	@Override
	protected void configure(HeadlessContext context) throws Exception {
		super.configure(context);

		// create project object from params
		LocalProject project = loadProjectSpec(context.getApplication().getLanguagePack());
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}

		// overwrite defaults to true, while xml and notips default to false.
		boolean overwrite = getBooleanParam("overwrite", true);
		boolean xml = getBooleanParam("xml", false);
		boolean notips = getBooleanParam("notips", false);

		String name = getParamValue("name");
		if (name != null) {
			project.setShortName(name);
		}

		// The user home directory is the default; an output-dir param replaces it, and that
		// directory is created if missing.
		File location = resultDirectory(context.getApplication());
		if (getParamValue("output-dir") != null) {
			location = resolveDirectory(getParamValue("output-dir"), true);
		}

		MetricsConfig mc = context.getApplication().getMetricsConfig();
		if (mc == null) {
			throw new IllegalStateException("Metrics configuration not available!");
		}

		ReportBuilder builder = new ReportBuilder(context.getApplication().openConfig("conf/report.xml"),
				context.getApplication().findConfigUrl("conf/report.xsl"));

		// Only a true notips sets the stylesheet's TIPS parameter; otherwise the stylesheet keeps
		// its own value.
		if (notips) {
			builder.getTransformer().setParameter("TIPS", String.valueOf(false));
		}

		PageRegistry reg = builder.createReport(context.getApplication(), System.out, true);

		// set summary metrics config
		reg.setMetrics(new MetricsCalculator(mc.getConfig(0).removeHidden(), 0.0));

		// language pack
		reg.setLanguagePack(context.getApplication().getLanguagePack());

		// add location
		reg.setProperty("location", project.getLocation());

		// add project
		reg.setProject(project);

		// set pages etc
		builder.setPages(reg);

		// check our output options
		String name2 = projectName(reg);

		File file = new File(location, name2 + "-summary.html");
		// With overwrite false and an existing name-summary.html, a unique file with prefix
		// name-summary- and suffix .html is chosen instead.
		if (file.exists() && !overwrite) {
			file = new UniqueFileNamer(name2 + "-summary-", ".html").getFile(location);
		}

		// render file
		reg.out.println("Writing " + file);
		builder.transform2(reg, new FileOutputStream(file));

		// render XML data?
		if (xml) {
			String xmlPath = file.getAbsolutePath();
			// Drops the five characters of ".html" and appends ".xml", so /out/app-summary.html
			// becomes /out/app-summary.xml.
			xmlPath = xmlPath.substring(0, xmlPath.length() - 5) + ".xml";

			reg.out.println("Writing " + xmlPath);
			reg.writeXml(new FileOutputStream(xmlPath));
		}

		reg.out.println("Finished. Bye bye");
	}

	/**
	 * Starts from the environment's home directory and replaces it with the user.home system
	 * property when that path is an existing directory; any exception keeps the environment's
	 * value.
	 */
	private File resultDirectory(Environment environment) {
		// result output
		File location = environment.getHomeDirectory();

		// if home directory is available, save there!
		try {
			File home = new File(System.getProperty("user.home"));
			if (home.exists() && home.isDirectory()) {
				location = home;
			}
		} catch (Exception e) {
			// ignore
		}

		return location;
	}

	/**
	 * Reads the local-name attribute of the registry's model element; if either is missing, the
	 * exception is swallowed and "myproject" is used.
	 */
	private String projectName(XmlDocument reg) {
		String name = "myproject";
		try {
			Element model = reg.getRootElement().getChild("model");
			name = model.getAttribute("local-name").getValue();
		} catch (Exception e1) {
			// ignore
		}

		return name;
	}

}
