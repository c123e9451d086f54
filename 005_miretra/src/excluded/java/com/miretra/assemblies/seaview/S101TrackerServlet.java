/*
 * Serves tracker pages over HTTP by turning the request path into a template, a page model and a
 * renderer. init locates WEB-INF/pages, which must be a real directory on disk, and builds the
 * PageEngine that every doGet relies on. doGet fills the template from the model against a file
 * repository source and wraps the model in a "page" element with request, version and first-dicer
 * details, then renders it. Any failure is logged and rendered as an error document instead. The
 * response stream is closed in every case.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.dicing.Dicer;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileRepositorySource;
import com.miretra.seaview.pages.PageModel;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.engine.PageEngine;
import com.miretra.seaview.pages.engine.PageRenderer;
import com.miretra.seaview.pages.engine.SimpleRenderer;
import com.miretra.util.ClassUtil;
import com.miretra.util.files.LocalizedDirectory;
import com.miretra.util.xml.XmlHelper;
import com.miretra.util.xml.XmlTemplate;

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

public class S101TrackerServlet extends TrackerServletBase {

    /**
     * The HTML fallback output
     */
    private final PageRenderer htmlFallbackOutput = new SimpleRenderer("text/html", new String[]{"html"});

    /**
     * The page engine
     */
    private PageEngine pageEngine;

    @Override
    public void init(ServletConfig cfg) throws ServletException {

        super.init(cfg);

        // An explicit webinf-path context parameter takes precedence over the container's real
        // path for WEB-INF.
        String webinfDir = getServletContext().getInitParameter("webinf-path");
        if (webinfDir == null) {
            webinfDir = getServletContext().getRealPath("WEB-INF");
        } else {
            HeadwayLogger.info("[Info] Using hard-wired path to web-inf:  " + webinfDir);
        }

        File pages = null;

        if (webinfDir != null) {
            File webinf = new File(webinfDir);
            if (webinf.exists() && webinf.isDirectory()) {
                pages = new File(webinf, "pages");
            }
        }

        // getRealPath returns null when the container cannot map the path to disk, as with a
        // packed war; pages then stays null and init fails here.
        if ((pages == null) || (!pages.isDirectory()) || (!pages.exists())) {
            throw new ServletException(Branding.getBrand().getAppName()
                    + " Tracker Servlet not correctly installed (please note that "
                    + "the war file MUST be unpacked for the servlet to function correctly)");
        }

        try {
            // Pages are resolved through a LocalizedDirectory in the application's language. Any
            // failure while building the engine is rethrown with its cause attached.
            LocalizedDirectory root = new LocalizedDirectory(pages, app.getLanguage());
            pageEngine = new PageEngine(app, root);
        } catch (Exception e) {
            throw new ServletException(Branding.getBrand().getAppName()
                    + " Tracker Servlet not correctly installed . See root cause section "
                    + "in stack trace below for more details", e);
        }

    }

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {

        //parse the trailing request path
        PageRequest pageReq = new PageRequest(req.getPathInfo());
        // Attached before the template and model are created from pageReq.
        pageReq.setServletRequest(req);

        try {

            try {

                XmlTemplate theCopy = pageEngine.getTemplate(pageReq);
                PageModel params = pageEngine.createModel(pageReq);

                // A new source is created on each request over the repository held by the base
                // class.
                FileRepositorySource graphoidSource = new FileRepositorySource(pageEngine.getApplication(), this.repository);
                params.setRepositorySource(graphoidSource);


                // The template is populated from the model before the model's element is added to
                // the page.
                theCopy.populate(params);

                //now ready to render

                Element xml = new Element("page");
                XmlHelper.addChild(xml, "context-path", req.getContextPath());
                XmlHelper.addChild(xml, "servlet-path", req.getServletPath());
                XmlHelper.addChild(xml, "request-path", pageReq.toString());
                XmlHelper.addChild(xml, "last-token", pageReq.getLastToken());
                XmlHelper.addChild(xml, "request-ext", pageReq.getExtension());
                XmlHelper.addChild(xml, "query-string", req.getQueryString());
                XmlHelper.addChild(xml, "version", Bootstrap.versionInfo.getVersion());

                Dicer dicer = app.getDicers()[0];
                XmlHelper.addChild(xml, "dicer-caption", dicer.getCaption());
                XmlHelper.addChild(xml, "dicer-scope", dicer.getScope());

                try {
                    URL svuil = new URL(req.getRequestURL().toString());
                    URL serverHome = new URL(svuil.getProtocol(), svuil.getHost(), svuil.getPort(), "");
                    XmlHelper.addChild(xml, "server-home", serverHome);
                } catch (MalformedURLException mue) {
                    //just don't dump the server-home tag.
                }

                // The model element follows the metadata children inside "page".
                xml.getChildren().add(params.getElement());

                //write the page content to the output stream
                PageRenderer renderer = pageEngine.getRenderer(pageReq);
                // The content type is set before any bytes are written.
                res.setContentType(renderer.getContentType());
                renderer.render(pageEngine, pageReq, params, new Document(xml), res.getOutputStream());

            } catch (Throwable renderError) {
                // Catching Throwable turns even errors into an error page. Failures while
                // rendering that page are dropped.
                HeadwayLogger.warning(Branding.getBrand().getAbbrevName() + "TrackerServlet.doGet(..) - Warn: " + renderError.getMessage());
                try {
                    renderError(pageReq, res, renderError);
                } catch (Throwable ignored) {
                }
            }

        } finally {
            //close the response stream even in presence of exception (eg broken pipe)

            try {
                // Closing in finally also covers broken pipes and error pages; a failing close is
                // ignored.
                res.getOutputStream().close();
            } catch (Exception e) {
            }
        }

    }

    protected void renderError(PageRequest req, HttpServletResponse res, Throwable err) throws Exception {
        //build the error dom
        Element xml = buildErrorElement(err, true);
        XmlHelper.addChild(xml, "xsl-error", req.getXslError());

        //attempt to write an "error" document back to the client (in HTML if possible, whether or not requested)           
        PageRenderer renderer = pageEngine.getRenderer(req);

        // If there is no renderer for the requested extension, the error is sent as HTML.
        if (renderer == null) {
            renderer = htmlFallbackOutput;
        }

        res.setContentType(renderer.getContentType());
        renderer.render(pageEngine, req, new Document(xml), res.getOutputStream());
    }

    private Element buildErrorElement(Throwable problem, boolean appendChildren) {
        // Each error element records the class name, short name, toString, message and full stack
        // trace text.
        Element error = new Element("error");

        //3 forms for the error's type
        XmlHelper.addChild(error, "classname", problem.getClass());
        XmlHelper.addChild(error, "class", ClassUtil.getShortName(problem));
        XmlHelper.addChild(error, "string", problem.toString());

        //include the error's message and stack trace as content
        XmlHelper.addChild(error, "message", problem.getMessage());
        ByteArrayOutputStream stackBuffer = new ByteArrayOutputStream();
        problem.printStackTrace(new PrintStream(stackBuffer));
        error.addContent(stackBuffer.toString());

        //recurse into any causes
        if (problem.getCause() != null) {
            // Causes nest one level per cause. For example, a RuntimeException wrapping an
            // IOException gives an error element containing a second error element.
            error.getChildren().add(buildErrorElement(problem.getCause(), false));
        }

        return error;
    }

}
