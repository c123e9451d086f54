/*
 * Serves the tracker pages of a repository over HTTP GET. init finds the pages directory in the
 * unpacked WEB-INF and builds a PresenterRegistry from it and the language pack's templates. Each
 * request is turned into a Request2 path; a collector fills a PageContext backed by a
 * DirectoryRepository, and the result is wrapped in a page element carrying request details. A
 * presenter chosen for the path then renders that element. Any failure is turned into an error
 * element rendered the same way, with HTML as the fallback, and the response stream is always
 * closed.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.BaseLauncher;
import com.miretra.brands.Branding;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;
import com.miretra.seaview.pages.chart.OutputFormat;
import com.miretra.seaview.pages.chart.PresenterRegistry;
import com.miretra.seaview.pages.chart.XslFormat;
import com.miretra.util.ClassNames;
import com.miretra.util.files.PageLoader;
import com.miretra.util.xml.Collector;
import com.miretra.util.xml.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <p>Title:       S101TrackerServlet
 * <p>Description: Tracker application.
 */

/**
 * This class is an extension of the <code>ConfiguredServlet</code> with the
 * Headway application types and specific for the tracker.
 */
public class S101TrackerServlet extends ConfiguredServlet {
	/**
	 * Used only when no presenter matches the request while reporting an error.
	 */
	private final OutputFormat htmlRenderer = new XslFormat("text/html", new String[] { "html" });
	private PresenterRegistry pageSource;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// The webinf-path init parameter takes precedence over the container's real path.
		String webinfDir = getServletContext().getInitParameter("webinf-path");

		if (webinfDir == null) {
			webinfDir = getServletContext().getRealPath("WEB-INF");
		} else {
			HeadwayLogger.info("[Info] Using hard-wired path to web-inf:  " + webinfDir);
		}

		File pagesDir = null;
		if (webinfDir != null) {
			File t = new File(webinfDir);
			if (t.exists() && t.isDirectory())
				pagesDir = new File(t, "pages");
		}

		// getRealPath gives null when the container cannot map WEB-INF to a directory, as with a
		// packed war, so init fails with this message.
		if (pagesDir == null || !pagesDir.isDirectory() || !pagesDir.exists()) {
			throw new ServletException(Branding.getBrand().getAppName() + " Tracker Servlet not correctly installed " + "(please note that the war file MUST be unpacked for the servlet to function correctly)");
		}

		try {
			// Template loading errors are wrapped in ServletException with the cause kept.
			PageLoader pageLoader = new PageLoader(pagesDir, this.languagePack.getTemplateSource());
			this.pageSource = new PresenterRegistry(this.languagePack, pageLoader);

		} catch (Exception ex) {
			throw new ServletException(Branding.getBrand().getAppName() + " Tracker Servlet not correctly installed . " + "See root cause section in stack trace below for more details", ex);
		}
	}

	/**
	* doGet handles the GET request.
	* 
	* @param request the request object
	* @param response the response object
	*/
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		Request2 tr = new Request2(request.getPathInfo());
		tr.setRequest(request);

		try {
			//	collect context
			Collector col = this.pageSource.createCollector(tr);
			PageContext context = this.pageSource.createPageContext(tr);
			// Each request gets its own DirectoryRepository over the inherited repository
			// directory. It must be set before collect runs.
			context.setRepository(new DirectoryRepository(this.pageSource.getApplication(), this.repositoryDir));

			col.collect(context);

			//	add request details
			Element content = new Element("page");
			XmlUtil.setAttribute(content, "context-path", request.getContextPath());
			XmlUtil.setAttribute(content, "servlet-path", request.getServletPath());
			XmlUtil.setAttribute(content, "request-path", tr.toString());
			XmlUtil.setAttribute(content, "last-token", tr.getLastSegment());
			XmlUtil.setAttribute(content, "request-ext", tr.getExtension());
			XmlUtil.setAttribute(content, "query-string", request.getQueryString());
			XmlUtil.setAttribute(content, "version", BaseLauncher.appVersion.getVersion());
			// Only the first dicer of the language pack is described on the page.
			XBDicer dicer = this.languagePack.getDicers()[0];
			XmlUtil.setAttribute(content, "dicer-caption", dicer.getCaption());
			XmlUtil.setAttribute(content, "dicer-scope", dicer.getScope());

			try {
				URL url = new URL(request.getRequestURL().toString());
				XmlUtil.setAttribute(content, "server-home", new URL(url.getProtocol(), url.getHost(), url.getPort(), ""));

			} catch (MalformedURLException e) {
				// ignore
			}

			//	add context details
			content.getChildren().add(context.toElement());

			//	find renderer
			OutputFormat renderer = this.pageSource.findPresenter(tr);

			//	send the content
			response.setContentType(renderer.getMimeType());
			// The content type is set before the stream is obtained, so the header comes ahead of
			// the body.
			OutputStream out = response.getOutputStream();
			Document doc = new Document(content);
			renderer.write(this.pageSource, tr, context, doc, out);

		}

		catch (Throwable ex) {
			// Throwable is caught, so errors as well as exceptions are logged and sent as an error
			// page.
			HeadwayLogger.warning(Branding.getBrand().getAbbrevName() + "TrackerServlet.doGet(..) - Warn: " + ex.getMessage());
			try {
				this.sendError(tr, response, ex);
			} catch (Throwable th) {
				//quietly what else
			}
		} finally {
			try {
				// Runs after both success and error, so every response is closed.
				response.getOutputStream().close();
			} catch (Exception ex) {
				// and just ignore errors here anyway
			}
		}
	}

	/**
	 * sendError writes part of the context to the supplied response
	 * 
	 * @param tr the request object
	 * @param response the response object
	 * @param ex the error object to be sent
	 */
	protected void sendError(Request2 tr, HttpServletResponse response, Throwable ex) throws IOException {
		// The page name is recorded so that the error page can show which page failed.
		Element err = buildErrorElement(ex, true);

		XmlUtil.setAttribute(err, "xsl-error", tr.getPageName());

		OutputFormat renderer = this.pageSource.findPresenter(tr);

		// The same lookup as in doGet, but a missing presenter falls back to plain HTML here.
		if (renderer == null) {
			renderer = this.htmlRenderer;

		}

		response.setContentType(renderer.getMimeType());

		//		 send the content
		OutputStream out = response.getOutputStream();

		renderer.writeDocument(this.pageSource, tr, new Document(err), out);
	}

	/**
	 * buildErrorElement creates a '<error>'element isomorphic to the
	 * supplied <code>Throwable</code>.
	 *
	 * @param ex      Throwable object
	 */
	private Element buildErrorElement(Throwable ex, boolean recurse) {
		// Each cause in the chain becomes a nested error element. The text of each element is the
		// full printed stack trace.
		Element err = new Element("error");
		XmlUtil.setAttribute(err, "classname", ex.getClass());
		XmlUtil.setAttribute(err, "class", ClassNames.simpleName(ex));
		XmlUtil.setAttribute(err, "string", ex.toString());
		XmlUtil.setAttribute(err, "message", ex.getMessage());

		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bas);

		ex.printStackTrace(out);

		err.setText(bas.toString());

		if (ex.getCause() != null)
			err.getChildren().add(buildErrorElement(ex.getCause(), false));

		return err;
	}
}
