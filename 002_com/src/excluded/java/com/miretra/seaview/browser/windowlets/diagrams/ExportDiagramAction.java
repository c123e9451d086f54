/*
 * Writes the whole runtime view as XML to a file the user picks, passing the application's version
 * to the serialisation. Any failure while opening, serialising or writing is shown in an error
 * dialog titled with the action's name.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.util.StreamUtils;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.Document;
import org.jdom.Element;

class ExportDiagramAction extends DiagramSelectorAction {
    
    final DiagramSelectorWindowlet windowlet ;
    
    ExportDiagramAction(DiagramSelectorWindowlet windowlet) {
        super(windowlet, windowlet.controller.getApplication().getActionFactory().createAction("Export...", null));
        this.windowlet = windowlet ;
    }

    @Override
    void performAction(MutableRuntime runtimeView) {
        
        // The chooser is shared with the import action, so it is switched to export mode before
        // each use.
        windowlet.importExportChooser.setExportMode(true) ;
        File exportFile = windowlet.importExportChooser.chooseSaveFile(
            windowlet.controller.getApplication().getFrame(), 
            "Export diagrams to XML") ;
        // A null file means the dialog was cancelled, and nothing is written.
        if (exportFile!=null) {
            FileOutputStream fileOut = null ;
            try {
                // Opening the stream creates or truncates the file before toXml runs.
                fileOut = new FileOutputStream(exportFile) ;
                
                Element root = runtimeView.toXml(0, windowlet.controller.getApplication().getProductInfo().getVersion().toString()) ;                
                    
                XmlUtil.OUTPUTTER.output(new Document(root), fileOut) ;
            } catch (Exception ex) {                
                createErrorReporter().showError(
                    "Error exporting architecture", 
                    ex) ;
            } finally {
                // Runs in finally, so the stream is closed after both success and failure.
                StreamUtils.closeQuietly(fileOut) ;
            }
        }
    }
}
