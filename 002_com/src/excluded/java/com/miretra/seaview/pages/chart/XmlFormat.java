/*
 * Serializes a JDOM document unchanged as text/xml through the shared XmlUtil outputter, under the
 * "xml" extension. The page write and writeDocument behave the same way. Neither reads the
 * registry, request or page context, and an IOException from the outputter reaches the caller.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;
import com.miretra.util.xml.XmlUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;

public class XmlFormat implements OutputFormat {
    /**
     * Returned directly by getExtensions, so every caller sees this one array.
     */
    private static final String[] extensions = new String[]{"xml"};

    public String getMimeType() {
        return "text/xml";
    }

    public String[] getExtensions() {
        return extensions;
    }

    public void write(PresenterRegistry registry,
                      Request2 context,
                      PageContext data,
                      Document result,
                      OutputStream out) throws IOException {
        XmlUtil.OUTPUTTER.output(result, out);
    }


    public void writeDocument(PresenterRegistry registry,
                              Request2 context, Document result,
                              OutputStream out) throws IOException {
        XmlUtil.OUTPUTTER.output(result, out);
    }
}
