/*
 * Toolbar action that runs the create-diagram wizard and, unless the user cancels, starts a
 * background thread to build the diagram. The two wizard panels are created lazily on first use
 * and then reused across runs. disable disposes and drops the scope panel, so the next run builds
 * a fresh one against the regional controller's current hierarchy model.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.foundation.layering.runtime.MutableRuntime;

class CreateNewDiagramAction extends DiagramSelectorAction {
    
	DiagramScopePanel diagramPanel ;
	NewDiagramPanel modelPanel;
    
    final DiagramSelectorWindowlet windowlet;
    
    CreateNewDiagramAction(DiagramSelectorWindowlet windowlet) {
        super(windowlet, windowlet.controller.getApplication().getActionFactory().createAction("Create new architecture diagram", "diagram-new.gif"));
        this.windowlet = windowlet;
    }
    
    @Override
    void performAction(MutableRuntime runtimeView) {
        // Reusing the panels keeps their state between runs, since DiagramScopePanel.load does not
        // reset anything.
        if (modelPanel == null) {
            modelPanel = new NewDiagramPanel(windowlet.controller) ;
        }
        if (diagramPanel == null) {
            diagramPanel = new DiagramScopePanel(windowlet.controller, windowlet.regionalController.getHierarchyModel());
        }        
        // The wizard reads its panels from this action's modelPanel and diagramPanel fields, so
        // both must be set before it is built.
        CreateDiagramWizard wizard = new CreateDiagramWizard(this, windowlet.controller.getApplication().getFrame());                
        wizard.setTitle("Create new diagram");
        
        //  Our selection context broker is just a BreakoutBuilder
        BreakoutBuilder selectionContext = new BreakoutBuilder(windowlet.controller.getWorkspace().getProject()) ;        
        // The builder is the settings object handed to the panels. DiagramScopePanel.apply writes
        // its roots, depth and edge option into it.
        wizard.showWizard(selectionContext) ;            
                
        //  unless cancelled, create the diagram in the background
        if (!wizard.isCancelled()) {                                
            // The thread gets the runtime passed to performAction, so the diagram is created in
            // the view that was current when the action was triggered.
            new CreateDiagramThread(this, wizard, selectionContext, runtimeView).start() ;
        }        
    }
    
    @Override
    void disable() {
    	super.disable() ;
        // Only the scope panel is disposed here; the model panel is kept for the next run.
        if (diagramPanel != null) {
        	diagramPanel.dispose() ;
        }
        diagramPanel = null ;        
    }
}
