/*
 * Serves pages over HTTP. init locates the pages folder under the web-inf directory and builds one
 * PresenterRegistry that all requests share. doGet runs each request through a collector, a
 * ProjectContext backed by a FileRepository, a page element carrying request details, and
 * presenter rendering. Any failure in doGet becomes an error document through sendError, which
 * buildErrorElement fills with the exception and its cause chain. Because doGet is synchronized,
 * the servlet handles one GET at a time.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101;
import com.miretra.brands.Branding;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.presenters.Presenter;
import com.miretra.seaview.pages.presenters.PresenterRegistry;
import com.miretra.seaview.pages.presenters.XslPresenter;
import com.miretra.util.ThrowableUtils;
import com.miretra.util.io.DirectoryResolver;
import com.miretra.util.xml.Collector;
import com.miretra.util.xml.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom2.Document;
import org.jdom2.Element;

public class S101TrackerServlet extends BaseServlet {

	private final Presenter defaultPageType = new XslPresenter("text/html", new String[] {"html"});

	private PresenterRegistry pageEngine;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// The webinf-path init parameter overrides the container's real path; getRealPath can
		// return null, for example when the war is not unpacked, which the null checks below
		// handle.
		String wi = getServletContext().getInitParameter("webinf-path");
		if(wi==null) {
			wi = getServletContext().getRealPath("WEB-INF");
		}
		else {			
			HeadwayLogger.info("[Info] Using hard-wired path to web-inf: " + " " + wi);
		}
		
		// sort out resource path
		File webinf = null;
		if(wi!=null) {
			File wi1 = new File(wi);
			if(wi1.exists() && wi1.isDirectory()) {
				webinf = wi1;
			}
		}
		
		File pages = null;
		if(webinf!=null) {
			pages = new File(webinf, "pages");
		}
				
		// build pages engine
		if (pages == null || !pages.isDirectory() || !pages.exists()) {
			throw new ServletException(Branding.getBrand().getAppName() + " Tracker Servlet not correctly installed " +
			"(please note that the war file MUST be unpacked for the servlet to function correctly)");
		}


		try {

			DirectoryResolver pageResolver = new DirectoryResolver(
					pages,
					languagePack.getServletPageResources()
					);

			this.pageEngine = new PresenterRegistry(languagePack, pageResolver);
			
		}
		catch (Exception e) {
			throw new ServletException(Branding.getBrand().getAppName() + 
					" Tracker Servlet not correctly installed . See root cause section " +
					"in stack trace below for more details", e);
		}
		
	}

	/**
	 * Synchronized, so the shared pageEngine serves one request at a time.
	 */
	public synchronized void doGet(HttpServletRequest request, HttpServletResponse response) {

		PageRequest pr= new PageRequest(request.getPathInfo());
		pr.setRequest(request);

		try {

			// create response
			Collector collector = this.pageEngine.createCollector(pr);
			ProjectContext presponse = this.pageEngine.createResponse(pr);
			// A new FileRepository over dataDir, using the registry's host, is created for every
			// request.
			presponse.setRepository(new FileRepository(pageEngine.getHost(), dataDir));
			collector.collect(presponse);

			// make page element
			Element page = new Element("page");

			XmlUtils.setAttribute(page, "context-path", request.getContextPath());
			XmlUtils.setAttribute(page, "servlet-path", request.getServletPath());
			XmlUtils.setAttribute(page, "request-path", pr.toString());
			XmlUtils.setAttribute(page, "last-token", pr.getPageName());
			XmlUtils.setAttribute(page, "request-ext", pr.getExtension());
			XmlUtils.setAttribute(page, "query-string", request.getQueryString());
			XmlUtils.setAttribute(page, "version", S101.VERSION.toString());

			// The dicer attributes come from the first menu item of the language pack.
			XBDicer dicer = languagePack.getMenuItems()[0];
			XmlUtils.setAttribute(page, "dicer-caption", dicer.getLevel());
			XmlUtils.setAttribute(page, "dicer-scope", dicer.getPrefix());

			try {
				URL url = new URL(request.getRequestURL().toString());
				XmlUtils.setAttribute(page, "server-home", new URL(url.getProtocol(), url.getHost(), url.getPort(), ""));
			}
			catch(MalformedURLException e) {				
			}

			page.getChildren().add(presponse.getElement());

			// locate page presenter and render response
			Presenter presenter = this.pageEngine.getPresenter(pr);
			// The content type is set before the body is written to the output stream.
			response.setContentType(presenter.getContentType());
			presenter.render(this.pageEngine, pr, presponse, new Document(page), response.getOutputStream());

		}

		catch(Throwable e) {	
			
			// Throwable is caught, Errors included, then logged and passed to sendError; failures
			// inside sendError are swallowed, so doGet never throws.
			HeadwayLogger.warning(Branding.getBrand().getAbbrevName() + "TrackerServlet.doGet(..) - Warn: " + e.getMessage());
			
			try {
				sendError(pr, response, e);
			}
			catch(Throwable e1) {
				// ignore failures while reporting the error
			}
		}
		
		finally {
			try {
				// The output stream is closed after either the rendered page or the error page.
				response.getOutputStream().close();
			} catch (Exception e2) {}
		}

	}

	/**
	 * Renders the error document with the presenter matched for the request, or the default HTML
	 * XSL presenter when none is found; the xsl-error attribute carries the request tag.
	 */
	protected void sendError(PageRequest uri, HttpServletResponse response, Throwable e) throws IOException {

		Element err = buildErrorElement(e, true);
		XmlUtils.setAttribute(err, "xsl-error", uri.getTag());

		Presenter transformer = this.pageEngine.getPresenter(uri);

		if (transformer == null)
			transformer = defaultPageType;

		response.setContentType(transformer.getContentType());

		transformer.renderSimple(this.pageEngine, uri, new Document(err), response.getOutputStream());

	}

	/**
	 * Fills an error element with class, description, string, message and the full stack trace
	 * text, then appends one nested error for the cause and recurses down the chain. For example,
	 * an exception wrapping an IOException yields an error element containing one nested error.
	 */
	private Element buildErrorElement(Throwable e, boolean topLevel) {

		Element err = new Element("error");

		XmlUtils.setAttribute(err, "classname", e.getClass());
		XmlUtils.setAttribute(err, "class", ThrowableUtils.describe(e));
		XmlUtils.setAttribute(err, "string", e.toString());
		XmlUtils.setAttribute(err, "message", e.getMessage());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(baos));

		err.setText(baos.toString());

		if (e.getCause() != null) {
			err.getChildren().add(buildErrorElement(e.getCause(), false));
		}

		return err;

	}

}
