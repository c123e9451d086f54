package com.miretra.seaview.pages.chart;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

/**
 * An {@code XslFormat} takes a {@code Document} and applies a stylesheet
 * with a given extension (e.g., .html.xsl) to it.
 */
public class XslFormat implements OutputFormat {
    /**
     * Both fields are fixed at construction; the extensions array is kept by reference, not
     * copied.
     */
    protected final String mimeType;
    protected final String[] extensions;

    /**
     * The extensions array must hold at least one entry, because getPrimaryExtension reads index
     * 0.
     */
    public XslFormat(String type, String[] exts) {
        mimeType = type;
        extensions = exts;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if the format was built with an empty extensions
     * array.
     */
    public String getPrimaryExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    /**
     * Key by which we look for the stylesheet, by default it is the same
     * as the extension. You should override this if all extensions don't share
     * the same stylesheet.
     *
     * @return the key
     */
    protected String getStylesheetKey() {
        return getPrimaryExtension();
    }

    /**
     * Unlike the XML formats, this swallows IOException from the output stream instead of
     * propagating it.
     */
    public void write(PresenterRegistry registry,
                      Request2 context,
                      PageContext data,
                      Document result,
                      OutputStream out) throws TransformException {

        try {
            // The stylesheet is located and compiled first, so a missing file surfaces as a
            // TransformException before any output is written.
            Transformer transformer =
                    createTransformer(findStylesheet(registry, context), context);
            // The error listener stores compile errors on the request, so a stylesheet that
            // compiled with reported errors is rejected here, before the transform runs.
            if (context.getError() != null) {
                throw new TransformException(context.getError());
            }
            // The JDOM document is wrapped as a JAXP Source so the standard Transformer can read
            // it.
            transform(context, transformer, new JDOMSource(result), out);
        } catch (FileNotFoundException e) {
            throw new TransformException("XSL processing error", e);
        } catch (IOException e) {
            String msg = e.getMessage();
            // A null message counts as not an abort, so it is still logged.
            if (msg == null || !msg.contains("aborted by the software in your host machine")) {
                // a client aborting the connection is not worth logging
                HeadwayLogger.info("[Info] " + e.getMessage());
            }
        } catch (Exception e) {
            // Every other failure, including configuration errors, is
            // wrapped with its cause kept.
            throw new TransformException("XSL processing error", e);
        }
    }

    /**
     * Finds the appropriate stylesheet to translate the supplied
     * data into HTML.
     *
     * @param registry the presenter registry
     * @param context  the current request
     * @return a {@code File} reference for the stylesheet
     * @throws FileNotFoundException if the stylesheet could not be found
     */
    private File findStylesheet(PresenterRegistry registry, Request2 context) throws FileNotFoundException {
        // For example, page "summary" with key "html" gives "summary.html.xsl".
        String fname = context.getPageName() + "." + getStylesheetKey() + ".xsl";
        // A null result means no such file exists, which is turned into FileNotFoundException.
        File stylesheetFile = registry.getServices().findFile(fname);
        if (stylesheetFile == null) {
            throw new FileNotFoundException(fname);
        }
        return stylesheetFile;
    }

    /**
     * Creates the initial Transformer instance used to perform the
     * page-specific transform.
     *
     * @param stylesheet the stylesheet
     * @param request    the current request
     * @return the configured transformer
     * @throws TransformerConfigurationException if the stylesheet cannot be compiled
     */

    private Transformer createTransformer(File stylesheet, Request2 request) throws TransformerConfigurationException {


        // A new factory is created per request, and its error listener writes errors onto this
        // request.
        TransformerFactory tf = TransformerFactory.newInstance();
        // The listener is set before compiling so that stylesheet compile errors reach the
        // request.
        tf.setErrorListener(new XslErrorListener(this, request));
        Transformer transformer =
                tf.newTransformer(new StreamSource(stylesheet));

        // is there a named property storing a stylesheet parameter to
        // be set now?
        String xslParam = request.getProperty("xslparam");
        // Two-level lookup: the "xslparam" property names another property, and that property's
        // value is passed to the stylesheet under the same name. For example, xslparam=mode with
        // mode=brief sets parameter mode to "brief".
        if (xslParam != null) {
            String xslParamValue = request.getProperty(xslParam);
            if (xslParamValue != null)
                try {
                    // Any exception from setting the parameter is discarded, so the transform goes
                    // ahead without it.
                    transformer.setParameter(xslParam, xslParamValue);
                } catch (Exception e) {
                    // the parameter is optional; ignore failures
                }
        }

        return transformer;
    }

    /**
     * Performs the actual transformation, using the properties and
     * parameter set/configured in <tt>trans</tt>
     */
    protected void transform(Request2 context, Transformer trans, Source source, OutputStream out) throws TransformerException {
        // Subclasses may override this to configure the transformer before output is written.
        trans.transform(source, new StreamResult(out));
    }

    public void writeDocument(PresenterRegistry registry,
                              Request2 context,
                              Document result,
                              OutputStream out) throws TransformerException {

        // Always renders with the fixed "error.html.xsl" stylesheet, whatever the format's
        // extension.
        File stylesheetFile = registry.getServices().findFile("error.html.xsl");
        TransformerFactory tFactory = TransformerFactory.newInstance();

        // This factory has no error listener attached, so errors surface only as thrown
        // exceptions.
        Transformer transformer =
                tFactory.newTransformer(new StreamSource(stylesheetFile));
        StreamResult sResult = new StreamResult(out);

        transformer.transform(new JDOMSource(result), sResult);
    }

}
