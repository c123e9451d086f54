/*
 * Serves tracker pages from WEB-INF/pages. Each GET runs the page's XML handler against a
 * registry, wraps the result with request details in a page document and renders it. init must
 * succeed first, because it builds the PageRegistry that every request uses to find its handler,
 * registry and renderer. Failures while serving are rendered as an error page through the same
 * registry, and if that also fails a hand-built HTML page with the stack trace is sent. Closing
 * the response stream is attempted after every request, whichever path was taken.
 */
package com.miretra.assemblies.seaview;

import com.miretra.common.ClassNames;
import com.miretra.common.xml.XmlHandler;
import com.miretra.common.xml.XmlUtil;
import com.miretra.brands.Branding;
import com.miretra.seaview.pages.Registry;
import com.miretra.seaview.pages.render.Renderer;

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

import org.jdom.Document;
import org.jdom.Element;

/**
 * Servlet that serves the tracker pages found in the WEB-INF/pages directory.
 */
public class S101TrackerServlet extends ProjectServlet {
	
	/**
	 * Fallback renderer for error pages when the page registry has no renderer for the request.
	 */
	private final Renderer htmlPageType = 
		new com.miretra.seaview.pages.render.DefaultRenderer("text/html", new String[]{"html"});

	private com.miretra.seaview.pages.PageRegistry pageRegistry;

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		super.init(servletConfig);

		// establish where WEB-INF can be found
		String stding = getServletContext().getInitParameter("webinf-path");
		// A webinf-path context parameter overrides the real path of WEB-INF; getRealPath returns
		// null when the war is not unpacked, which leaves pageDir null and leads to the exception
		// below.
		if (stding == null) {
			stding = getServletContext().getRealPath("WEB-INF");
		} else {
			System.out.println("[Info] Using hard-wired path to web-inf:  " + stding);
		}

		File pageDir = null;

		if (stding != null) {

			File file = new File(stding);
			if (file.exists() && file.isDirectory()) {
				pageDir = new File(file, "pages");
			}
		}

		if (pageDir != null && pageDir.isDirectory() && pageDir.exists()) {
			try {
				// Pages are loaded from the pages directory with the project's page loader, and
				// any failure building the registry is rethrown as a ServletException carrying the
				// original cause.
				com.miretra.common.files.DirectoryLoader pagesloader = new com.miretra.common.files.DirectoryLoader(pageDir, project.getPageLoader());
				pageRegistry = new com.miretra.seaview.pages.PageRegistry(project, pagesloader);

			} catch (Exception x) {
				throw new ServletException(Branding.getBrand().getAppName() + " Tracker Servlet not correctly installed . See root cause section in stack trace below for more details", x);
			}

		} else {
			throw new ServletException(Branding.getBrand().getAppName() + " Tracker Servlet not correctly installed (please note that the war file MUST be unpacked for the servlet to function correctly)");
		}

	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// build the page request object
		com.miretra.seaview.pages.PageRequest pageRequest = new com.miretra.seaview.pages.PageRequest(request.getPathInfo());
		pageRequest.setRequest(request);

		try {
			try {

				// handler, registry
				XmlHandler handler = pageRegistry.getHandler(pageRequest);
				Registry pageDigester = pageRegistry.getRegistry(pageRequest);

				// Each request gets a new LocalRepository over the registry's repository directory
				// and the servlet's dataDir before the handler runs.
				pageDigester.setRepository(new com.miretra.seaview.LocalRepository(pageRegistry.getRepositoryDir(), dataDir));

				// execute the handler
				handler.handle(pageDigester);

				// request information
				Element root = new Element("page");
				XmlUtil.addValue(root, "context-path", request.getContextPath());
				XmlUtil.addValue(root, "servlet-path", request.getServletPath());
				XmlUtil.addValue(root, "request-path", pageRequest.toString());
				XmlUtil.addValue(root, "last-token", pageRequest.lastSegment());
				XmlUtil.addValue(root, "request-ext", pageRequest.getExtension());
				XmlUtil.addValue(root, "query-string", request.getQueryString());

				// add the version
				XmlUtil.addValue(root, "version", LicensedApplication.appVersion.getText());

				// add the dicer captions
				com.miretra.foundation.dicing.Dicer dicer = project.getDicers()[0];
				XmlUtil.addValue(root, "dicer-caption", dicer.getCaption());
				XmlUtil.addValue(root, "dicer-scope", dicer.getScope());

				try {
					URL url = new URL(request.getRequestURL().toString());
					XmlUtil.addValue(root, "server-home", new URL(url.getProtocol(), url.getHost(), url.getPort(), ""));
				} catch (MalformedURLException x) {
				}

				// add the registry to the root
				root.getChildren().add(pageDigester.getElement());

				// get the renderer for the page
				Renderer renderer = pageRegistry.getRenderer(pageRequest);

				// set the content type
				response.setContentType(renderer.getContentType());

				// render
				Document doc = new Document(root);
				renderer.render(pageRegistry, pageRequest, pageDigester, doc, response.getOutputStream());

			} catch (Throwable x) {

				System.err.println(Branding.getBrand().getAbbrevName() + "TrackerServlet.doGet(..) - Error: " + x.getMessage());
				x.printStackTrace();

				try {
					renderErrorPage(pageRequest, response, x);

				} catch (Throwable x2) {
					System.err.println(Branding.getBrand().getAbbrevName() + "TrackerServlet.doError(..) - Error: " + x2.getMessage());

					System.err.println("Error reporting failed (request = " + request.getPathInfo() + "). Stack trace follows:");
					x2.printStackTrace();

					// just stringify the trace
					PrintStream ps = new PrintStream(response.getOutputStream());
					ps.print("<html>");
					ps.print("<head><title>" + Branding.getBrand().getAppName() + " Web App Error</title></head>");
					ps.print("<h1>Page Error</h1><p>Sorry, an error occured processing your request.</p>");
					ps.print("<h2>Description</h2><p><font color=\"red\">" + x.getMessage() + ".</font></p><br>");

					// The Xalan hint is added only when the second failure's message mentions
					// TransformerFactory or xsl.
					if (x2.getMessage() != null
							&& (x2.getMessage().indexOf("TransformerFactory") >= 0 || x2.getMessage().indexOf("xsl") >= 0)) {
						ps.print("<p>");
						ps.print("The most likely cause of this error is that there is a versioning problem with the \"Xalan transformer\", or the TransformerFactory cannot be found.");
						ps.print("</p>");
					}

					ps.print("<p>");
					ps.print("Please see the " + Branding.getBrand().getAppFilePrefix() + "-server/README.HTML file for troubleshooting, or contact support for assistance.");
					ps.print("</p>");

					ps.print("<h2>Stack Trace</h2><p>");
					x.printStackTrace(ps);
					ps.print("</p>");

					ps.flush();
					// the response output stream is closed in the finally block
				}
			}

		} finally {

			// always close the output stream
			try {
				// Closing is attempted even after an error page was written, and any exception
				// from close is ignored.
				response.getOutputStream().close();
			} catch (Exception x) {
			}

		}

	}

	/**
	 * Render an error page
	 * 
	 * @param pageRequest
	 *          the failed page request
	 * @param response
	 *          the servlet response
	 * @param ex
	 *          the error to report
	 * @exception Exception
	 */
	protected void renderErrorPage(com.miretra.seaview.pages.PageRequest pageRequest, HttpServletResponse response, Throwable ex) throws Exception {

		// Unlike doGet, the rendered document's root is the error element chain, not a page
		// element, and the failing page's name is added as xsl-error.
		Element error = buildErrorElement(ex, true);
		XmlUtil.addValue(error, "xsl-error", pageRequest.getPageName());

		Renderer returnType = pageRegistry.getRenderer(pageRequest);
		if (returnType == null)
			returnType = htmlPageType;

		// set the content type
		response.setContentType(returnType.getContentType());

		returnType.render(pageRegistry, pageRequest, new Document(error), response.getOutputStream());

	}

	/**
	 * Builds one error element per throwable and nests the cause's element inside it, so an
	 * exception wrapping an IOException yields an error element containing another error element;
	 * each element also holds the full stack trace text.
	 */
	private Element buildErrorElement(Throwable x, boolean isLast) {

		Element errorElem = new Element("error");
		XmlUtil.addValue(errorElem, "classname", x.getClass());
		XmlUtil.addValue(errorElem, "class", ClassNames.simpleName(x));
		XmlUtil.addValue(errorElem, "string", x.toString());
		XmlUtil.addValue(errorElem, "message", x.getMessage());

		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		x.printStackTrace(new PrintStream(bas));
		errorElem.addContent(bas.toString());

		if (x.getCause() != null)
			errorElem.getChildren().add(buildErrorElement(x.getCause(), false));

		return errorElem;
	}

}
