/*
 * Produces an HTML summary report for a project, and optionally its XML, from the command line.
 * The constructor loads the project from the first argument on and reads the flags. It sets up a
 * ReportTransformer from the bundled report.xml and report.xsl with branding parameters, collects
 * a ProjectContext for the project with the default metric set, then transforms it into a file in
 * the chosen directory. Output goes to the user home directory unless -outdir is given, and an
 * existing report is kept unless -overwrite is set. main prints a deprecation notice and exits
 * with 0 on success, 2 when the report throws and 1 when the arguments are rejected.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.CommandApp;
import com.miretra.brands.Branding;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.ReportTransformer;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.DatedFileNamer;
import com.miretra.util.xml.XmlContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;

import org.jdom2.Element;

public class S101Report extends CommandApp {

	private S101Report(ClientLanguagePack lf, ArgList args) throws FileNotFoundException, MalformedURLException {
		
		super(lf, args);
		
		// load project
		LocalProject project = this.loadProject(0, args);
		// printUsage ends the process with status 1, so a null project never reaches the code
		// below.
		if(project==null) {
			printUsage(languagePack.getProjectFactory());
		}
		
		boolean overwrite = args.has("overwrite");
		
		// Set by -xml; it requests the collected XML next to the HTML file.
		boolean pdf = args.has("xml");
		
		boolean tips = !args.has("notips");
		
		// The project label is replaced only when both -classes and -name are present; -name alone
		// still names the output file below.
		if(args.has("classes") && args.has("name")) {
			String lname = args.getValue("name", true);
			project.setLabel(lname);
		}
		
		// determine output path
		File outputDir = this.checkJavaVersion();
		
		if(args.has("outdir"))
			outputDir = ensureDirectory(args.getValue("outdir", true), true);
		
		if(getMetricsConfig()==null)
			throw new IllegalStateException("Metrics configuration not available!");
		
		ReportTransformer renderer = new ReportTransformer(getResourceStream("conf/report.xml"), getResourceURL("conf/report.xsl"));
		renderer.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());
		renderer.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());
		renderer.getTransformer().setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());
		renderer.getTransformer().setParameter("INLINE", "true");
		
		// TIPS is passed only with -notips; otherwise the stylesheet's own default applies.
		if(!tips)
			renderer.getTransformer().setParameter("TIPS", String.valueOf(false));

		/* create context/collector and bind to stylesheet/html */
		
		ProjectContext response = renderer.createReport(this, System.out, true);
		
		// set metric set
		response.setXsThresholdMetric(new ThresholdMetric(this.getMetricsConfig().getConfiguration(0).buildDefaultSet(), 0d));
		
		// set application language pack
		response.setLangpack(languagePack);

		// prepare response
		response.set("location", project.getFile());
		response.setProject(project);

		renderer.collect(response);

		// The page is named after -name when it is given.
		String modelName = args.has("name") ? args.getValue("name", true) : getModelName(response);

		/* render */

		// determine html file name
		File output = new File(outputDir, modelName + "-summary.html");
		// Example: for model name proj, if proj-summary.html already exists and -overwrite is
		// absent, DatedFileNamer picks a new file in the same directory with prefix proj-summary-
		// and suffix .html, so the earlier report is kept.
		if(output.exists() && !overwrite) {
			DatedFileNamer namer = new DatedFileNamer(modelName + "-summary-", ".html");
			output = namer.nextFile(outputDir);
		}

		// write report
		response.stream.println("Writing " + output);
		FileOutputStream fos = new FileOutputStream(output);
		renderer.transform2(response, fos);
		
		// write xml
		if(pdf) {
			String outString = output.getAbsolutePath();
			// Drops the last five characters, the ".html" that both naming paths end with, and
			// appends ".xml"; for example /home/u/proj-summary.html becomes
			// /home/u/proj-summary.xml.
			outString = outString.substring(0, outString.length()-5 ) + ".xml";
			response.stream.println("Writing " + outString);
			fos = new FileOutputStream(outString);
			response.writeTo(fos);
		}

		response.stream.println("Finished. Bye bye");

	}

	/**
	 * Returns the output directory used when -outdir is absent: user.home if it names an existing
	 * directory, else getDefaultDirectory; any exception during the lookup keeps the default.
	 */
	private File checkJavaVersion() {
		// first try user home
		File output = getDefaultDirectory();
		try {
			File outDir = new File(System.getProperty("user.home"));
			if(outDir.exists() && outDir.isDirectory())
				output = outDir;
		}
		catch(Exception e) {
			// do nothing
		}
		return output;
	}
	
	/**
	 * Reads the local-name attribute of the model child of the collected element; when the child
	 * or the attribute is missing, the resulting NullPointerException is caught and "myproject" is
	 * returned.
	 */
	private String getModelName(XmlContext response) {
		String modelName = "myproject";
		try {
			Element root = response.getElement().getChild("model");
			modelName = root.getAttribute("local-name").getValue();
		}
		catch(Exception e) {
			// do nothing
		}
		
		return modelName;
	}

	@Override
	protected String getTitle() {
		return "Batch report";
	}

	@Override
	protected String getFeatureName() {
		return null;
	}

	public static void main(String[] original) {
		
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
		
		// get language pack
		ClientLanguagePack clp = (ClientLanguagePack) LanguagePackLocator.getLanguagePack();

		try {
			
			ArgList args = new ArgList(original);
			
			// check project def
			if(!checkOption(clp.getProjectFactory(), 0, args)) {
				printUsage(clp.getProjectFactory());
			}

			// run it
			try {
				new S101Report(clp, args);
				System.exit(0);
			}
			catch(Exception e) {
				HeadwayLogger.logStackTrace(e);
				System.exit(2);
			}

		}

		catch (Exception e) {
			// Errors while parsing the arguments show the usage.
			printUsage(clp.getProjectFactory());
		}

	}

	/**
	 * Prints the usage and ends the process with status 1; the constructor also calls it when no
	 * project loads.
	 */
	private static void printUsage(ProjectFactory lf) {
		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] " + S101Report.class.getName() + " <project-spec> [options]");
		HeadwayLogger.warning();

		HeadwayLogger.info("Required arguments");
		HeadwayLogger.warning();
		printProjectUsage(lf);
		HeadwayLogger.info(new String(INDENT));
		HeadwayLogger.info("    -name                    project name");

		HeadwayLogger.warning();
		HeadwayLogger.info("Optional arguments");
		HeadwayLogger.warning();
		printEntry("-outdir=<dir>", "specifies the directory to which to write the output files");
		printEntry("-overwrite", "overwrite existing files");
		printEntry("-xml", "to write XML file in addition to HTML");
		printEntry("-notips", "excludes notes and tips from report (HTML only)");
		HeadwayLogger.warning();

		System.exit(1);
	}

}
