package com.miretra.seaview.pages.export;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;

import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.PageRequest;

/**
 * Encapsulates a page content exporter.  Strategy for presenting content (XML
 * or diagram) in a given format.
 */
public interface Exporter {
    
    /**
     * Returns the extensions for all formats this exporter can handle.
     */
    public String[] getExtensions();

    /**
     * Returns the content type to use when exporting.
     */
    public String getContentType();
    
    /**
     * Returns the extension used when exporting.
     */
    public String getExtension2();
    
    /**
     * Exports the given pages.
     * 
     * @param pageRegistry Presenters for pages to be exported.
     * @param pageRequest The request which specified arguments.
     * @param outputPageRegistry Registry of the pages being output.
     * @param doc The document to write to output stream.
     * @param output The output stream to which to write.
     * @throws PresenterDataException
     * @throws IOException
     */
    public void export(PresenterRegistry pageRegistry, 
            PageRequest pageRequest, PageRegistry outputPageRegistry,
            Document doc, OutputStream output) throws PresenterDataException,
            IOException;
    
    /**
     * Used to get export stream to single page.
     * 
     * @param presenters Presenters for page to be exported.
     * @param pageRequest The request which specified arguments.
     * @param doc The document to write to output stream.
     * @param output The output stream to which to write.
     * @throws Exception
     */
    public void export(PresenterRegistry presenters, 
            PageRequest pageRequest,
            Document doc, OutputStream output) throws Exception;
    
}
