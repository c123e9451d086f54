/*
 * Renders pages of the web front end from the command line and writes each to standard output. The
 * constructor builds a presenter registry over the pages folder of the given web-inf directory and
 * opens a file repository at the second argument. service then runs one request through a fixed
 * sequence: a collector fills a ProjectContext bound to that repository, the result is wrapped in
 * a page element, and the presenter chosen for the request renders it. main runs each argument
 * from the third onward as a separate request.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.CommandApp;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.presenters.Presenter;
import com.miretra.seaview.pages.presenters.PresenterRegistry;
import com.miretra.util.commandLine.ArgEntry;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.DirectoryResolver;
import com.miretra.util.xml.Collector;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.Element;

public class S101PageRunner extends CommandApp {

	private final PresenterRegistry pageEngine;

	private final FileRepository repository;

	public S101PageRunner(ArgList args) throws FileNotFoundException  {

		super(args);

		// webinf dir
		File wi = new File(args.get(0).value);
		
		// Pages are resolved from this folder together with the language pack's page resources;
		// the folder's existence is not checked here.
		File pages = new File(wi, "pages");

		DirectoryResolver pageResolver = new DirectoryResolver(
				pages,
				languagePack.getPageResources()
				);

		this.pageEngine = new PresenterRegistry(languagePack, pageResolver);
		HeadwayLogger.info("[INFO] Page engine successfully created");

		this.repository = new FileRepository(languagePack, new File(args.get(1).value));
		HeadwayLogger.info("[INFO] Repository successfully opened");

	}

	@Override
	protected String getTitle() {
		return "Batch page runner/debugger";
	}

	@Override
	protected String getFeatureName() {
		return null;
	}
	
	public void service(String pageName, OutputStream out) {

		PageRequest pr= new PageRequest(pageName);
		// The page name also serves as the request object, since there is no HTTP request in this
		// setting.
		pr.setRequest((Object) pageName);

		// create response
		Collector collector = this.pageEngine.createCollector(pr);
		ProjectContext response = this.pageEngine.createResponse(pr);
		// Set before collect runs, so the context already refers to the repository while it is
		// being filled.
		response.setRepository(repository);
		collector.collect(response);

		// make page element
		Element page = new Element("page");
		// The collected element becomes the only child of a page root, and that document is what
		// the presenter renders.
		page.getChildren().add(response.getElement());

		// locate page presenter and render response
		Presenter presenter = this.pageEngine.getPresenter(pr);
		presenter.render(this.pageEngine, pr, response, new Document(page), out);

	}

	public static void main(String[] original) {

		// checkJavaVersion prints the usage and exits with status 1, so fewer than two arguments
		// ends the run here.
		if (original.length < 2) {
			checkJavaVersion();
		}

		try {

			ArgList args = new ArgList(original);
			
			// first option is web-inf dir
			ArgEntry e0 = args.get(0);
			if(e0.name!=null || e0.value==null || e0.value.length()==0)
				checkJavaVersion();

			// run it
			try {

				S101PageRunner runner = new S101PageRunner(args);

				// run all pages specified on command line
				for(int i=2; i<original.length; i++) {
					HeadwayLogger.info();
					HeadwayLogger.info("Running request '" +  original[i]+ "'");
					try {
						// the logger holds System.out; the page goes to standard output as it is
						runner.service(original[i], new FileOutputStream(FileDescriptor.out));
					}
					catch(Exception e) {
						HeadwayLogger.info("Request failed: " + e.getMessage());
						HeadwayLogger.logStackTrace(e);
					}
				}

				System.exit(0);
			}

			catch (Exception e1) {
				HeadwayLogger.logStackTrace(e1);
				// Prints the usage after the trace; that routine ends the process with status 1.
				checkJavaVersion();
				System.exit(2);
			}

		}

		catch (Exception e) {
			checkJavaVersion();
		}

	}


	/**
	 * Prints the usage text and ends the process with status 1; every argument problem in main
	 * ends up here.
	 */
	private static void checkJavaVersion() {
		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] " + S101PageRunner.class.getName() + " <webinf-dir> <repository-dir> [[<request>]]");
		HeadwayLogger.warning();

		HeadwayLogger.info("Required arguments");
		HeadwayLogger.warning();
		printEntry("webinf-dir", "location of web-inf directory");
		printEntry("repository-dir", "path to repository e.g. c:\\" + Branding.getBrand().getDefaultRepository());
		printEntry("request", "one or more requests in the form of relative URLs e.g. index.html");

		System.exit(1);
	}

}
