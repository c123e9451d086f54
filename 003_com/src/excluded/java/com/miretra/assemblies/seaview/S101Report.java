/*
 * Builds an HTML summary report for a project named on the command line. The constructor creates
 * the project, chooses the output directory and builds a ReportGenerator from conf/report.xml and
 * conf/report.xsl. It then fills and prepares the registry that generator returns and transforms
 * it into an HTML file, optionally also giving the registry an XML output stream. main exits with
 * 0 on success, 2 if the constructor throws, and 1 through printUsage when the arguments or
 * project are unusable.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.LanguagePack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.jdom.Element;

/**
 * Command-line batch report generator.
 */
public class S101Report extends BatchApplication {

  private S101Report(LanguagePack lp, com.miretra.common.cli.Arguments ARGS) throws Exception {
    super(lp, ARGS);
    
    com.miretra.seaview.Project proj = createProject(0, ARGS);
    // printUsage ends the process with exit code 1, so a null project never reaches the code
    // below.
    if (proj==null)
      printUsage(languagePack.getProjectFactory());

    boolean overwrite = ARGS.isSet("overwrite");
    boolean xml = ARGS.isSet("xml");
    boolean notips = ARGS.isSet("notips");
    
    // The -name value is applied only when -classes is also given; otherwise the project keeps the
    // name it was created with.
    if (ARGS.isSet("classes") && ARGS.isSet("name")) {
      String nameArg = ARGS.getValue("name", true);
      proj.setShortName(nameArg);
    }
  	
  	// location
  	File outdir = defaultOutputDir();
  	if (ARGS.isSet("outdir")) {
  		outdir = resolvePath(ARGS.getValue("outdir", true), true);
  	}
  	
    // threshold
    if (metricsConfig==null)
      throw new IllegalStateException("Metrics configuration not available!");

    // page
    com.miretra.seaview.pages.ReportGenerator doc = new com.miretra.seaview.pages.ReportGenerator(openConfig("conf/report.xml"), findConfigUrl("conf/report.xsl"));
    
    // transformer
    if (notips)
      doc.getTransformer().setParameter("TIPS", String.valueOf(false));

    com.miretra.seaview.pages.Registry pd = doc.createReport(this, System.out, true);
    
    // The report threshold takes the value of the first metrics threshold, with 0.0 as its second
    // setting; metricsConfig was checked for null above, so there is a configuration to read.
    pd.setThreshold(new com.miretra.foundation.metrics.config.ThresholdSetting(metricsConfig.getThreshold(0).getValue(), 0.0));
    
    pd.setLanguagePack(languagePack);
    pd.put("location", proj.getLocation());
    
    // set the project and prepare
    pd.setProject(proj);
    // prepare runs only after the project, language pack, threshold and location are on the
    // registry, and the project name read next comes from the registry's element.
    doc.prepare(pd);

    // out
    String projName = getProjectName(pd); 
    // For a model local-name of core the file is core-summary.html in outdir; if it exists and
    // -overwrite is absent, UniqueFileNamer picks another file in outdir using the prefix
    // core-summary- and the suffix .html.
    File out = new File(outdir, projName + '-' + "summary.html");
  	if (out.exists() && !overwrite)
  		out = new com.miretra.common.files.UniqueFileNamer(projName + '-' + "summary-", ".html").nextFile(outdir);
  	
    pd.out.println("Writing " + out);
    OutputStream os = new FileOutputStream(out);
    doc.transform2(pd, os);

    //  write the xml?
    if (xml) {
    	
    	String path = out.getAbsolutePath();
    	// Swaps the five-character .html suffix for .xml, so /home/u/core-summary.html gives
    	// /home/u/core-summary.xml beside the HTML file.
    	String xmlFilePath = path.substring(0, path.length() - ".html".length()) + ".xml";
    	pd.out.println("Writing " + xmlFilePath);
    	pd.setXmlOutput(new FileOutputStream(xmlFilePath));
    }
    
    pd.out.println("Finished. Bye bye");
    
  }


  /**
   * @return the user's home directory if available, otherwise the working directory
   */
  private File defaultOutputDir() {
  	
  	// current wd
  	File outdir = getWorkingDir();
  	// Any failure reading user.home, such as a missing property making new File(null) throw, is
  	// swallowed and the working directory is kept.
  	try {
  		
  		// user.home
  		File home = new File(System.getProperty("user.home"));
  		if (home.exists() && home.isDirectory())
  			outdir = home;
  		
  	} catch (Exception x) {
  	}
  	
  	return outdir;
  	
  }


  /**
   * Reads the local-name attribute of the model child of the registry's element; a missing child
   * or attribute raises an exception that is caught, so the name falls back to myproject and the
   * file becomes myproject-summary.html.
   */
  private String getProjectName(com.miretra.common.xml.ElementSource pd) {
    try {
      
      //  get the model element
      Element modelEl = pd.getElement().getChild("model");
      
      //  get the local-name attribute
      return modelEl.getAttribute("local-name").getValue();
      
    } catch (Exception x) {
    	return "myproject";
    }
  }


  @Override
  protected String getTitle() {
    return "Batch report";
  }


  @Override
  protected String getFeatureName() {
    return null;
  }

  public static void main(String[] args) throws Exception {

    System.err.println("########################################################");
    System.err.println();
    System.err.println("                        IMPORTANT NOTICE: ");
    System.err.println();
    System.err.println("  S101Report is a deprecated command in this release.");
    System.err.println("  ===================================================");
    System.err.println("  It is advisable to replace S101Report with the S101Headless utility to maintain compatibility with future releases.");
    System.err.println("  See associated Help documentation, for this release, for information on S101Headless usage.");
    System.err.println();
    System.err.println("  Thank you.");
    System.err.println();
    System.err.println("########################################################");

    LanguagePack lp = LicensedApplication.newLanguagePack();
    
    // The outer catch covers argument parsing and project loading and prints usage (exit 1); the
    // inner catch covers the report run itself and exits with 2 after printing the stack trace.
    try {
			
      com.miretra.common.cli.Arguments ARGS = new com.miretra.common.cli.Arguments(args);

      //  load the project
      if (!loadProject(lp.getProjectFactory(), 0, ARGS))
        printUsage(lp.getProjectFactory());
      
      // try run
      try {
				
				new S101Report(lp, ARGS);
				System.exit(0);
				
			} catch (Exception x) {
				x.printStackTrace();
				System.exit(2);
			}
			
    } catch (Exception x) {
      printUsage(lp.getProjectFactory());
    }

  }
  
  private static void printUsage(com.miretra.seaview.ProjectFactory pf) {
    
    System.err.println();
    System.err.println("Usage: java [vmargs] " + S101Report.class.getName() + " <project-spec> [options]");
    System.err.println();
    System.err.println("Required arguments");
    System.err.println();
    printProjectSpec(pf);
    System.err.print(projectSpecUsage);
    System.err.println("    -name                    project name");
    System.err.println();
    System.err.println("Optional arguments");
    System.err.println();
    printOption("-outdir=<dir>", "specifies the directory to which to write the output files");
    printOption("-overwrite", "overwrite existing files");
    printOption("-xml", "to write XML file in addition to HTML");
    printOption("-notips", "excludes notes and tips from report (HTML only)");
    System.err.println();
    
    System.exit(1);
    
  }

}
