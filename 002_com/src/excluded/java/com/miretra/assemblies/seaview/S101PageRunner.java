/*
 * Runs page requests from the command line and writes the rendered output to standard output. The
 * constructor builds a presenter registry from the "pages" folder under the web-inf directory
 * given as argument 0, and opens a repository on the directory given as argument 1. main sends
 * each further argument to service as a request, logs a failed request and goes on to the next,
 * then exits with status 0. service picks a collector and a presenter for each request and gathers
 * data into a page context backed by the repository. The presenter then writes the result.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.BatchApplication;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.chart.PresenterRegistry;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.CommandArg;
import com.miretra.util.file.PageLoader;
import com.miretra.util.xml.Collector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Runs a seaview page and outputs the results to stdout. Primary use is to
 * test a page during development/debugging.
 */
public class S101PageRunner extends BatchApplication
{
                
    private final PresenterRegistry pageEngine;
    private final DirectoryRepository repository;
    
    public S101PageRunner(ArgList argList) throws FileNotFoundException
    {
        super(argList);
        
        File webinf = new File(argList.getArgument(0).value);
        
        // Page definitions are read from the "pages" subdirectory of the web-inf directory, for
        // the current context id.
        PageLoader loader = new PageLoader(new File(webinf, "pages"), context.getId());
        this.pageEngine = new PresenterRegistry(context, loader);
        HeadwayLogger.info("[INFO] Page engine successfully created");
        
        File repoDir = new File(argList.getArgument(1).value);
        
        repository = new DirectoryRepository(context, repoDir);
        HeadwayLogger.info("[INFO] Repository successfully opened");
    }
    
    @Override
    protected String getDescription()
    {
        return "Batch page runner/debugger";
    }
    
    @Override
    protected String getFeatureName()
    {
        return null;
    }
    
    public void service(String request, OutputStream out)
    {
        // get the request
        PageRequest req = new PageRequest(request);
        // The request string goes to the constructor and is also set again explicitly.
        req.setRequest(request);
        
        // get a collector for the request
        Collector collector = pageEngine.createCollector(req);
        
        // get the context and collect data
        PageContext pc = pageEngine.createPageContext(req);
        // The repository must be set on the page context before collect runs, so the collector
        // gathers its data from the repository opened in the constructor.
        pc.setRepository(repository);
        collector.collect(pc);
        
        // need an xml element for the page context
        Element pageElement = new Element("page");
        // The page context becomes the only child of a new root element named "page", and that
        // document is what the presenter receives.
        pageElement.getChildren().add(pc.toElement());
        
        // get the presenter and run it
        pageEngine.findPresenter(req).present(pageEngine, req, pc, new Document(pageElement), out);
    }
    
    public static void main(String[] args)
    {
        
        // printUsage exits with status 1, so fewer than two arguments never reach construction.
        if (args.length < 2)
            printUsage();
            
        try
        {
            ArgList argList = new ArgList(args);
            
            // valid path?
            CommandArg arg = argList.getArgument(0);
            // The web-inf path must be a positional argument with a non-empty value.
            if (arg.name != null
                || (arg.value == null || arg.value.length() == 0))
                printUsage();
            
            try
            {
                S101PageRunner pr = new S101PageRunner(argList);
                // Requests start at index 2, after the two directories: arguments "web repo
                // index.html a.html" run two requests in order.
                for (int i=2; i<args.length; i++)
                {
                    HeadwayLogger.info();
                    HeadwayLogger.info("Running request '" + args[i] + "'");
                    // Each request has its own handler, so one failing request does not stop the
                    // ones after it.
                    try {
                        pr.service(args[i], System.out);
                    }
                    catch (Exception e) {
                        HeadwayLogger.info("Request failed: " + e.getMessage());
                        HeadwayLogger.logStackTrace(e);
                    }
                }
                System.exit(0);
            }
            catch (Exception e) {
                // A failure while opening the page engine or the repository is logged with its
                // stack trace before the usage text is printed.
                HeadwayLogger.logStackTrace(e);
                printUsage();
                System.exit(2);
            }
            
        }
        catch (Exception e2) {
            printUsage();
        }
     }
     
    /**
     * Prints the usage text and then exits with status 1.
     */
    private static void printUsage()
    {
        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] " + S101PageRunner.class.getName() + " <webinf-dir> <repository-dir> [[<request>]]");
        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();
        
        printOption("webinf-dir", "location of web-inf directory");
        printOption("repository-dir", "path to repository e.g. c:\\" + Branding.getBrand().getDefaultRepository());
        printOption("request", "one or more requests in the form of relative URLs e.g. index.html");
        
        System.exit(1);
    }
}
