/*
 * Runs page requests from the command line against a local repository. The constructor builds a
 * presenter registry from the "pages" directory under the web-inf directory, overlaid for the
 * language pack's symbolic name, and opens the repository directory. service turns one request
 * string into a presentation and a response bound to the repository. It presents into that
 * response, wraps the content in a "page" element and exports it to a stream. main runs every
 * argument after the first two as a request and prints each result to standard output.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.export.PresenterRegistry;
import com.miretra.util.resources.ResourceOverlay;
import com.miretra.util.xml.Presentation;

import java.io.File;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Main entry point class for page requests
 */
public class S101PageRunner extends LicensedSeaviewApp {
  private final PresenterRegistry presenters;
  private final LocalRepository repository;

  /**
   * Creates the page engine and opens the repository
   */
  public S101PageRunner(com.miretra.util.cli.CommandLineOptions clos) throws Exception {
    super(clos);

    // Argument 0 is the web-inf directory, whose "pages" subdirectory holds page resources that
    // the overlay selects by the language pack's symbolic name.
    File webInf = new File(clos.getArgument(0).value);

    File pages = new File(webInf, "pages");
    ResourceOverlay overriddenPages = new ResourceOverlay(pages, 
        languagePack.getSymbolicName());
    
    this.presenters = new PresenterRegistry(languagePack, overriddenPages);
    System.out.println("[INFO] Page engine successfully created");

    // Argument 1 is the repository directory.
    this.repository = new LocalRepository(languagePack, new File(clos.getArgument(1).value));
    System.out.println("[INFO] Repository successfully opened");
  }

  @Override
  protected String getVersionLabel() {
    return "Batch page runner/debugger";
  }

  @Override
  protected String getProductName() {
    return null;
  }

  /**
   * Services the page request and outputs results to given output stream
   * @param request input request URL
   * @param os output stream
   */
  public void service(String request, OutputStream os) throws Exception {
    // The order matters here. The response must have the repository before present fills it, and
    // its content is read only after presenting.
    PageRequest prq = new PageRequest(request);
    prq.setRequest((Object) request);
    Presentation presentation = presenters.createPresentation(prq);
    
    // create the pagemaker for the response
    PageRegistry pms = presenters.createResponse(prq);
    pms.setRepository(repository);
    
    // present
    presentation.present(pms); 
    
    // export
    Element contentResponse = new Element("page");
    // The presented content becomes the single child of a new "page" root that forms the exported
    // document.
    contentResponse.getChildren().add(pms.getContent());
    
    // The presenter chosen for this request writes the document to the given stream.
    presenters.getPresenter(prq).export(presenters, prq,
          pms, new Document(contentResponse), os);
  }

  /**
   * Main entry point method.
   */
  public static void main(String[] args) throws Exception {
    // Fewer than two arguments prints usage, which exits with status 1.
    if (args.length < 2) {
      printUsage();
    }

    try {
      com.miretra.util.cli.CommandLineOptions clos = new com.miretra.util.cli.CommandLineOptions(args);
      com.miretra.util.cli.CommandLineOptions.Argument req = clos.getArgument(0);

      // The first argument must be a non-empty positional value, not a named option.
      if ((req.name != null) || (req.value == null)
          || (req.value.length() == 0))
        printUsage();

      try {
        S101PageRunner runner = new S101PageRunner(clos);

        // Arguments from index 2 on are requests, e.g. "webinf repo index.html a.html" runs two
        // requests in order.
        for (int i = 2; i < args.length; i++) {
          System.out.println();
          
          System.out.println("Running request '" + args[i] + "'");

          // A failed request is reported and the loop carries on, so the process still exits 0
          // after the last request.
          try {
            runner.service(args[i], System.out);
          } catch (Exception e) {
            System.err.println("Request failed: " + e.getMessage());
            e.printStackTrace();
          }
        }

        System.exit(0);
      } catch (Exception e) {
        e.printStackTrace();
        printUsage();
        System.exit(2);
      }

    } catch (Exception e) {
      printUsage();
    }
  }

  /**
   * Prints the three arguments, using the brand's default repository name in the example, then
   * exits with status 1.
   */
  private static void printUsage() {
    System.err.println();
    System.err.println("Usage: java [vmargs] " + S101PageRunner.class.getName()
        + " <webinf-dir> <repository-dir> [[<request>]]");
    System.err.println();
    System.err.println("Required arguments");
    System.err.println();

    printArgument("webinf-dir", "location of web-inf directory");
    printArgument("repository-dir", "path to repository e.g. c:\\"
        + Branding.getBrand().getDefaultRepository());
    printArgument("request",
      "one or more requests in the form of relative URLs e.g. index.html");
    System.exit(1);
  }
}
