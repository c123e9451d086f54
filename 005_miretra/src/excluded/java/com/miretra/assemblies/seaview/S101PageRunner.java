/*
 * Command-line tool that renders page requests against a file repository and writes the output to
 * standard output. The constructor builds the page engine from the pages folder of a web-inf
 * directory and opens the repository. main passes each remaining argument to service as one
 * request. service builds the settings from the request and attaches the repository to the
 * response settings, then has the selected presenter render a wrapping "page" document.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.pages.PageSettings;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.seaview.pages.export.PresenterRegistry;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.args.CommandLineArgs.Argument;
import com.miretra.util.files.LocaleDirectory;
import com.miretra.util.xml.Collector;

import java.io.File;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Command line page test tool
 * 
 */
public class S101PageRunner extends BatchCommand {

    /**
     * This registry is the source of collectors, response settings and presenters for every
     * request.
     */
    private final PresenterRegistry pageEngine;

    private final FileRepository repository;

    /**
     * Positional 0 is the web-inf directory, whose "pages" folder is resolved for the language
     * pack's symbolic name. Positional 1 is the repository directory.
     */
    public S101PageRunner(CommandLineArgs options) throws Exception {
        super(options);

        File dir = new File(options.get(0).value);

        File pagesDir = new File(dir, "pages");

        LocaleDirectory locales = new LocaleDirectory(pagesDir, languagePack.getSymbolicName());

        pageEngine = new PresenterRegistry(languagePack, locales);
        HeadwayLogger.info("[INFO] Page engine successfully created");

        repository = new FileRepository(languagePack, new File(options.get(1).value));
        HeadwayLogger.info("[INFO] Repository successfully opened");
    }

    @Override
    protected String getApplicationName() {
        return "Batch page runner/debugger";
    }

    @Override
    protected String getLicenseKey() {
        return null;
    }

    public void service(String request, OutputStream out) throws Exception {
        PageSettings settings = new PageSettings(request);
        // The raw request string serves as both the settings source and their context object.
        settings.setContext((Object) request);

        Collector coll = pageEngine.createCollector(settings);
        SeaviewSettings ssettings = pageEngine.createResponse(settings);
        ssettings.setRepository(repository);
        // The response settings go under the collector, with the repository set, before rendering.
        coll.addChild(ssettings);

        Element temp = new Element("page");
        // The response element is wrapped in a "page" root, and that document is what the
        // presenter renders.
        temp.getChildren().add(ssettings.toElement());

        pageEngine.getPresenter(settings).render(pageEngine, settings, ssettings, new Document(
                temp), out);
    }

    public static void main(String[] args) throws Exception {
        // Both required directories must be present, otherwise the usage is printed and the tool
        // exits with status 1.
        if (args.length < 2)
            printUsageAndExit();

        try {
            CommandLineArgs options = new CommandLineArgs(args);
            Argument a = options.get(0);
            if (a.name != null || a.value == null || a.value.length() == 0)
                printUsageAndExit();

            try {
                S101PageRunner runner = new S101PageRunner(options);

                // Requests are read from the raw array at index 2 onward. Each runs independently,
                // and a failure is logged and skipped.
                for (int i = 2; i < args.length; i++) {
                    HeadwayLogger.info();
                    HeadwayLogger.info("Running request '" + args[i]
                            + "'");
                    try {
                        runner.service(args[i], System.out);
                    } catch (Exception ex) {
                        HeadwayLogger.info("Request failed: " + ex.getMessage());
                        HeadwayLogger.logStackTrace(ex);
                    }

                }

                System.exit(0);
            } catch (Exception ex) {
                // A failure building the engine or repository logs the stack trace and then prints
                // the usage.
                HeadwayLogger.logStackTrace(ex);
                printUsageAndExit();
                System.exit(2);
            }
        } catch (Exception ex) {
            printUsageAndExit();
        }
    }

    /**
     * Prints the required arguments with an example repository path taken from the brand, then
     * exits with status 1.
     */
    private static void printUsageAndExit() {
        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] " + S101PageRunner.class.getName()
                + " <webinf-dir> <repository-dir> [[<request>]]");
        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();
        printLine("webinf-dir", "location of web-inf directory");
        printLine("repository-dir", "path to repository e.g. c:\\"
                + Branding.getBrand().getDefaultRepository());
        printLine("request",
                "one or more requests in the form of relative URLs e.g. index.html");

        System.exit(1);
    }

}
