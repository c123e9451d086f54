/*
 * Writes a JDOM document to the stream as text/xml through the shared XmlUtil outputter, under the
 * "flex" extension. Both write paths give the same output and ignore the registry, request and
 * page arguments.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;
import com.miretra.util.xml.XmlUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;

/**
 * {@code OutputFormat} for writing XML destined for Flex.
 */
public class FlexFormat implements OutputFormat {
    /**
     * One array instance shared by every FlexFormat and returned as is by getExtensions.
     */
    private static final String[] extensions = new String[]{"flex"};

    public String[] getExtensions() {
        return extensions;
    }

    public String getMimeType() {
        return "text/xml";
    }

    public void writeDocument(PresenterRegistry registry, Request2 context, Document doc, OutputStream os)
            throws IOException {
        XmlUtil.OUTPUTTER.output(doc, os);
    }

    public void write(PresenterRegistry registry, Request2 context, PageContext page, Document result,
                      OutputStream out) throws IOException {
        XmlUtil.OUTPUTTER.output(result, out);
    }

}
