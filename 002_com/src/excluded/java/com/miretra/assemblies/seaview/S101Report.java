/*
 * Runs one report job from the command line and writes an HTML summary, plus an optional XML file,
 * for a single project. main prints a notice, loads the language pack and checks the arguments,
 * then hands over to the constructor, which does all the work. The constructor reads the options
 * and builds an XmlReportGenerator from the report definition and its stylesheet. It fills a
 * PageContext with the project, the threshold metric and the application context, then applies
 * that context. Finally it names the output file after the project and transforms the report into
 * it. Every exit path ends the JVM through System.exit, with status 0, 1 or 2.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.BatchApplication;
import com.miretra.brands.Branding;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLoader;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.SeaviewFactory;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.XmlReportGenerator;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.files.UniqueFileName;
import com.miretra.util.xml.XmlContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;

import org.jdom.Element;

/**
 * <p>Title: S101 Report</p>
 *
 * <p>Description: Simple comand line utility for running a report job</p>
 *
 */
public class S101Report extends BatchApplication {

	private S101Report(BrowserView langPack, ArgList launchArgs) throws FileNotFoundException, MalformedURLException {
		super(langPack, launchArgs);

		// The project spec comes from the first positional argument. printUsage ends the JVM with
		// status 1, so none of the steps below see a null project.
		ProjectFile project = getProject(0, launchArgs);
		if (project == null)
			printUsage(context.getFactory());

		boolean overwrite = launchArgs.hasOption("overwrite");
		boolean createXml = launchArgs.hasOption("xml");
		boolean excludeTips = launchArgs.hasOption("notips");

		// The title is replaced only when both -classes and -name are given. With -name alone, the
		// project keeps the title it was loaded with.
		if (launchArgs.hasOption("classes") && launchArgs.hasOption("name"))
			project.setTitle(launchArgs.getString("name", true));

		// The home directory is the default target unless -outdir names another directory.
		File outputDir = defaultOutputDirectory();

		if (launchArgs.hasOption("outdir"))
			outputDir = resolveDirectory(launchArgs.getString("outdir", true), true);

		// This check comes before the threshold metric is built below, which reads the first
		// metric of this configuration.
		if (getMetricsConfig() == null)
			throw new IllegalStateException("Metrics configuration not available!");

		// The report definition and its stylesheet come from conf/report.xml and conf/report.xsl.
		// The parameters set next are passed to the stylesheet transform as branding values and
		// flags.
		XmlReportGenerator gen = new XmlReportGenerator(openConfigStream("conf/report.xml"), openConfigUrl("conf/report.xsl"));
		gen.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());
		gen.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());
		gen.getTransformer().setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());
		gen.getTransformer().setParameter("INLINE", "true");

		// TIPS is set only when -notips is present. Otherwise the stylesheet keeps its own value
		// for it.
		if (excludeTips)
			gen.getTransformer().setParameter("TIPS", String.valueOf(false));

		// The returned context must be fully set up before applyContext runs. The threshold wraps
		// the first configured metric with the value 0.0.
		PageContext context = gen.buildReport(this, System.out, true);
		context.setThresholdMetric(new ThresholdMetric(getMetricsConfig().getMetricAt(0).getMetric(), 0.0));
		// The local variable shadows the inherited field, so this.context is the application's own
		// context being handed to the page context.
		context.setContext(this.context);
		context.setAttribute("location", project.getFile());
		context.setProvider(project);

		gen.applyContext(context);

		// The name is read after applyContext, from the model element of the built context.
		String projectName = getProjectName(context);
		File file = new File(outputDir, projectName + "-summary.html");

		// Without -overwrite, an existing summary is left alone and a new file is created with the
		// prefix name-summary- and the suffix .html in the same directory.
		if (file.exists() && !overwrite)
			file = new UniqueFileName(projectName + "-summary-", ".html").createUniqueFile(outputDir);

		context.out.println("Writing " + file);
		gen.transform2(context, new FileOutputStream(file));

		if (createXml) {
			// same name as the HTML file, with ".html" replaced by ".xml"
			String htmlPath = file.getAbsolutePath();
			// Strips the five characters of ".html". For example, /home/u/p-summary.html becomes
			// /home/u/p-summary.xml. Both naming paths above end in .html, so the cut is exact.
			String xmlPath = htmlPath.substring(0, htmlPath.length() - 5) + ".xml";
			context.out.println("Writing " + xmlPath);
			// The XML file holds the page context's own content, not the transformed HTML.
			context.writeTo(new FileOutputStream(xmlPath));
		}

		context.out.println("Finished. Bye bye");
	}

	private File defaultOutputDirectory() {

		File dir = getWorkingDirectory();

		try {
			// A missing user.home makes the File constructor throw NullPointerException. The empty
			// catch absorbs it and the working directory is kept.
			File home = new File(System.getProperty("user.home"));

			if (home.exists() && home.isDirectory())
				dir = home;

		} catch (Exception e) {
		}

		return dir;
	}

	private String getProjectName(XmlContext context) {

		try {
			// A missing model child or local-name attribute raises NullPointerException and falls
			// through to the fixed name myproject, so file names are never built from null.
			Element model = context.getElement().getChild("model");
			return model.getAttribute("local-name").getValue();

		} catch (Exception e) {
			return "myproject";
		}
	}

	/**
	 * @see com.miretra.assemblies.base.BatchApplication#getDescription()
	 */
	@Override
	protected String getDescription() {
		return "Batch report";
	}

	/**
	 * @see com.miretra.assemblies.base.BatchApplication#getFeatureName()
	 */
	@Override
	protected String getFeatureName() {
		return null;
	}

	/**
	 * main - static method from which the application is launched.
	 * 
	 * @param argv array of arguments passed to the application
	 */
	public static void main(String[] argv) {

		HeadwayLogger.info("########################################################");
		HeadwayLogger.warning();
		HeadwayLogger.info("                        IMPORTANT NOTICE: ");
		HeadwayLogger.warning();
		HeadwayLogger.info("  S101Report is a deprecated command in this release.");
		HeadwayLogger.info("  ===================================================");
		HeadwayLogger.info("  It is advisable to replace S101Report with the S101Headless utility to maintain compatibility with future releases.");
		HeadwayLogger.info("  See associated Help documentation, for this release, for information on S101Headless usage.");
		HeadwayLogger.warning();
		HeadwayLogger.info("  Thank you.");
		HeadwayLogger.warning();
		HeadwayLogger.info("########################################################");

		// Loaded before the arguments are parsed, so printUsage has a factory even when parsing
		// fails.
		BrowserView langPack = (BrowserView) LanguagePackLoader.getLanguagePack();

		try {
			ArgList args = new ArgList(argv);

			if (!validateArgs(langPack.getFactory(), 0, args))
				printUsage(langPack.getFactory());

			// Exit status is 0 once the report is written and 2 when the constructor throws.
			// printUsage exits with 1.
			try {
				new S101Report(langPack, args);
				System.exit(0);

			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				System.exit(2);
			}

		} catch (Exception e) {
			// Reached when ArgList or validateArgs throws, so unreadable arguments also end with
			// the usage text and status 1.
			printUsage(langPack.getFactory());
		}
	}

	/**
	 * printUsage - Prints details about the calling syntax to the system
	 * output stream.
	 */
	private static void printUsage(SeaviewFactory factory) {

		// printUsage always finishes with System.exit(1), so callers never continue after it.
		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] " + S101Report.class.getName() + " <project-spec> [options]");
		HeadwayLogger.warning();
		HeadwayLogger.info("Required arguments");
		HeadwayLogger.warning();
		printProjectUsage(factory);
		HeadwayLogger.info(padding);
		HeadwayLogger.info("    -name                    project name");
		HeadwayLogger.warning();
		HeadwayLogger.info("Optional arguments");
		HeadwayLogger.warning();
		printOption("-outdir=<dir>", "specifies the directory to which to write the output files");
		printOption("-overwrite", "overwrite existing files");
		printOption("-xml", "to write XML file in addition to HTML");
		printOption("-notips", "excludes notes and tips from report (HTML only)");
		HeadwayLogger.warning();

		System.exit(1);
	}
}
