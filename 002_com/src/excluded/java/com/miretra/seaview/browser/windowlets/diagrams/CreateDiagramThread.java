/*
 * Builds a new diagram off the event thread from the BreakoutBuilder the wizard filled in, then
 * hands the result back to the Swing event thread. On success, ShowDiagramTask adds the diagram to
 * the runtime. On any exception, ShowCreationErrorTask reports it through the owning action's
 * error dialog. The wizard is finished in either case.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.util.cancel.CancellableThread;

import javax.swing.SwingUtilities;

class CreateDiagramThread extends CancellableThread {
    
    final CreateNewDiagramAction owner;
    private final CreateDiagramWizard wizard;
    private final BreakoutBuilder selectionContext ;
    private final MutableRuntime runtime;

    CreateDiagramThread(CreateNewDiagramAction owner, CreateDiagramWizard wizard, BreakoutBuilder selectionContext, MutableRuntime runtime) {
        this.owner = owner;
        this.wizard = wizard;
        this.selectionContext = selectionContext ;
        this.runtime = runtime;
    }
    
    @Override
    protected void execute() {

        try {            
            
            //  Create a new layering
            Diagram layering = selectionContext.createBreakoutView(runtime) ;                
            // The diagram is built here, but the runtime is changed only on the event thread,
            // where ShowDiagramTask executes.
            SwingUtilities.invokeLater(new ShowDiagramTask(this, runtime, layering)) ;
            
        } catch (Exception ex) {
            SwingUtilities.invokeLater(new ShowCreationErrorTask(this, ex)) ;
        } finally {
         	// Placing this in finally makes the wizard finish whether creation succeeded or threw.
         	wizard.finish() ;
        }
    }
}
