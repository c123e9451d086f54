/*
 * Writes an HTML summary report for one project from the command line, optionally with an XML copy
 * of the page model. main prints a deprecation notice, checks the project spec at position 0 and
 * runs the constructor. The constructor loads the project, reads the options, picks an output
 * directory and configures a ReportGenerator from conf/report.xml and conf/report.xsl. The model
 * must be prepared before its name can be read and the HTML rendered; the XML is then written from
 * the same model. Exit status is 0 on success, 1 after usage and 2 if the constructor throws.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.measure.Measure;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.BrowserApplication;
import com.miretra.seaview.pages.PageModel;
import com.miretra.seaview.pages.ReportGenerator;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.files.DatedFileNamer;
import com.miretra.util.xml.XmlModel;

import java.io.File;
import java.io.FileOutputStream;

public class S101Report extends BatchCommand {

    private S101Report(BrowserApplication app, CommandLineArgs args) throws Exception {
        super(app, args);

        //get the input project
        FileBackedProject prj = loadProject(0, args);

        // printUsage exits with status 1, so prj is non-null past this point.
        if (prj == null) {
            printUsage(this.app.getProjectFactory());
        }

        boolean replace = args.hasOption("overwrite");
        boolean ggen = args.hasOption("xml");
        boolean notips = args.hasOption("notips");

        //use the given project name
        if (args.hasOption("classes") && args.hasOption("name")) {
            // The project is renamed only when both -classes and -name are given.
            prj.setName(args.getValue("name", true));
        }

        //default output dir to user's home dir
        File outdir = getDefaultOutputDir();

        if (args.hasOption("outdir")) {
            outdir = resolveFile(args.getValue("outdir", true), true);
        }

        // Checked before any output is created, because the Measure set on the page model below is
        // built from its first project's root.
        if (metrics == null) {
            throw new IllegalStateException("Metrics configuration not available!");
        }

        //initialise the report generator
        ReportGenerator rg =
                new ReportGenerator(resolveHomeFile("conf/report.xml"),
                        resolveResource("conf/report.xsl"));

        //pass the branding to the transformer
        rg.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());
        // These values become parameters of the XSL transform used when rendering.
        rg.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());
        rg.getTransformer().setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());
        rg.getTransformer().setParameter("INLINE", "true");

        //expose this to the transformer as a param
        if (notips) {
            // TIPS is set only to switch tips off; without -notips it is never passed.
            rg.getTransformer().setParameter("TIPS", String.valueOf(false));
        }

        // Progress messages below go to System.out through settings.out.
        PageModel settings = rg.createSettings(this, System.out, true);

        //attach the necessary transient objects
        settings.setMeasure(new Measure(metrics.getProject(0).getRoot(), 0.0));
        settings.setApplication(this.app);
        settings.setParameter("location", prj.getLocation());
        settings.setProject(prj);

        //prepare the report
        rg.prepare(settings);

        // Only valid after prepare, which fills in the model element this name is read from.
        String modelName = getModelName(settings);

        //write the html
        File f = new File(outdir, modelName + "-summary.html");
        // An existing file is kept unless -overwrite is given. In that case DatedFileNamer picks a
        // new name in outdir, starting with "<model>-summary-" and ending in ".html".
        if (f.exists() && !replace) {
            f = new DatedFileNamer(modelName + "-summary-", ".html").nextFile(outdir);
        }

        settings.out.println("Writing " + f);

        rg.render(settings, new FileOutputStream(f));

        if (ggen) {
            //write the xml

            String fname = f.getAbsolutePath();
            // Drops the five characters of ".html" so the XML sits beside the HTML, e.g.
            // "core-summary.html" becomes "core-summary.xml".
            fname = fname.substring(0, fname.length() - 5) + ".xml";

            settings.out.println("Writing " + fname);

            settings.writeXml(new FileOutputStream(fname));
        }

        settings.out.println("Finished. Bye bye");

    }
    
    /**
     * Default output dir: the user's home dir if it is available.
     */
    private File getDefaultOutputDir()
    {
        // Starts from the base default and switches to user.home only if it names an existing
        // directory. If the property is unset, new File(null) throws NullPointerException, which
        // is swallowed, so the default stays.
        File defaultDir = getDefaultDir();
        try
        {
            File f = new File(System.getProperty("user.home"));
            if (f.exists() && f.isDirectory())
            {
                defaultDir = f; 
            }
        }
        catch (Exception ignore) {}
        return defaultDir;
    }

    private String getModelName(XmlModel st) {
        try {
            // A missing child or attribute throws, and the name falls back to "myproject". A model
            // with local-name="core" yields "core", giving "core-summary.html".
            return st.getElement()
                    .getChild("model")
                    .getAttribute("local-name")
                    .getValue();
        } catch (Exception e) {
        }

        return "myproject";
    }

    @Override
    protected String getDescription() {
        return "Batch report";
    }

    @Override
    protected String getBrandedFeatureName() {
        return null;
    }

    public static void main(String[] args) throws Exception {
        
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
        
        BrowserApplication app = Bootstrap.createApp();

        try {
            CommandLineArgs cla = new CommandLineArgs(args);

            // Only the project spec is required, starting at position 0.
            if (!checkProjectSpec(app.getProjectFactory(), 0, cla)) {
                printUsage(app.getProjectFactory());
            }

            try {
                new S101Report(app, cla);
                System.exit(0);
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
                System.exit(2);
            }

        } catch (Exception e) {
            // Parsing failures print usage, which exits with status 1.
            printUsage(app.getProjectFactory());
        }

    }


    private static void printUsage(ProjectFactory pf) {

        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] " + S101Report.class.getName() + " <project-spec> [options]");
        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();
        printProjectSpec(pf);
        HeadwayLogger.info(projectSpecHelp);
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
