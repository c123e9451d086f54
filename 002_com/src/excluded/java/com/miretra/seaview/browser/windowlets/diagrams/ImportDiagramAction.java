/*
 * Reads an XML file the user picks and restores diagram state from its root element by executing a
 * RestoreStateAction on the runtime view. Any parse or restore failure is shown in an error
 * dialog, and the stream is closed in finally.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.actions.RestoreStateAction;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

class ImportDiagramAction extends DiagramSelectorAction {
    
    final DiagramSelectorWindowlet windowlet ;
    
    ImportDiagramAction(DiagramSelectorWindowlet windowlet) {
        super(windowlet, windowlet.controller.getApplication().getActionFactory().createAction("Import...", null));
        this.windowlet = windowlet ;
    }
                
    @Override
    void performAction(MutableRuntime runtimeView) {
        
        // The chooser is shared with the export action, so it is switched to open mode before each
        // use.
        windowlet.importExportChooser.setExportMode(false) ;
        File importFile = windowlet.importExportChooser.chooseOpenFile(
            windowlet.controller.getApplication().getFrame(), 
            "Import diagrams from XML") ;
        // A null file means the dialog was cancelled, and nothing is read.
        if (importFile!=null) {
            
            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(importFile);
                
                // external entities are not resolved
                SAXBuilder builder = new SAXBuilder() ;
                // These two SAX features turn off external general and external parameter
                // entities, so entity references in the file are not fetched while parsing.
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false) ;
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false) ;
                Document doc = builder.build(fileIn) ;
                // The restore action is built on the layering manager's runtime, fetched here, but
                // executed on the runtimeView argument.
                RestoreStateAction restoreEvent = new RestoreStateAction(windowlet.controller.getLayeringManager().getRuntime(), doc.getRootElement()) ;                
                // The tracker's layering listener sees this RestoreStateAction and forces
                // selection back to the first diagram.
                runtimeView.execute(restoreEvent) ;
                                                
            } catch (Exception ex) {
                // Errors from opening, parsing and restoring all end here.
                createErrorReporter().showError(
                    "An error occurred importing the architecture", 
                    ex) ;
            } finally {
                StreamUtils.closeQuietly(fileIn) ;
            }
        }
    }
}
