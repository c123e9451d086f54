package com.miretra.seaview.pages.chart;

import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.jdom.Document;

/**
 * A generic interface to be implemented by all document output formats.
 */
public interface OutputFormat {
    /**
     * Returns the mime-type of the document to be output, e.g., "text/xml"
     */
    public String getMimeType();

    /**
     * Returns the preferred extensions of the document to be output, e.g.,
     * "html"
     */
    public String[] getExtensions();

    /**
     * Writes a result document produced for the page being viewed.
     *
     * @param registry a reference to the page-presenter registry
     * @param context  the current request/context
     * @param page     the page context structure
     * @param result   the document to write
     * @param out      the stream to write to
     */
    public void write(PresenterRegistry registry, Request2 context, PageContext page,
                      Document result, OutputStream out) throws IOException, TransformException;

    /**
     * Writes an output <i>[Document]</i> to an output stream.
     */
    public void writeDocument(PresenterRegistry registry, Request2 context, Document result, OutputStream out)
            throws IOException, TransformerException;
}
