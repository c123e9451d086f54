/*
 * Writes the given JDOM document as XML using XmlUtil.OUTPUTTER, with content type text/xml and
 * the single extension "flex". Both export variants ignore the registries and the request and
 * produce identical output.
 */
package com.miretra.seaview.pages.export;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;

import com.miretra.io.codec.XmlUtil;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.PageRequest;

/**
 * 
 * Exports page presenter contents as a flex file. 
 *
 */
public class XmlExporter implements Exporter {
    
    private static final String[] EXTENSIONS = new String[] { "flex" };

    public String[] getExtensions() {
        // Returns the shared static array itself, so any change to its contents is seen by every
        // later call and by getExtension2.
        return EXTENSIONS;
    }

    public String getContentType() {
        return "text/xml";
    }
    
    public String getExtension2() {
        return EXTENSIONS[0];
    }
    
    public void export(PresenterRegistry pageRegistry, PageRequest pageRequest,
            Document doc, OutputStream output) throws Exception {
        XmlUtil.OUTPUTTER.output(doc, output);
    }

    public void export(PresenterRegistry pageRegistry, PageRequest pageRequest,
            PageRegistry pageRegistry2, Document doc, OutputStream output) throws PresenterDataException,
            IOException {
        XmlUtil.OUTPUTTER.output(doc, output);
    }

}
