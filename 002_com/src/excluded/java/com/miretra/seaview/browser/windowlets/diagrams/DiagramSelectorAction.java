/*
 * Base for the diagram selector's toolbar actions. handleAction runs performAction with the
 * tracker's current runtime view, or only logs when there is none. Subclasses supply
 * performAction, and createErrorReporter gives them a message dialog titled with the action's name
 * and parented on the application frame.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.dialogs.MessageDialogs;

import javax.swing.Action;

/**
 * Base handler for the diagram selector's actions, which run against
 * the current runtime view.
 */

abstract class DiagramSelectorAction extends BoundActionHandler {

	final DiagramSelectorWindowlet windowlet ;
    
    DiagramSelectorAction(DiagramSelectorWindowlet windowlet, HandledAction action) {
    	super(action) ;
		this.windowlet = windowlet ;        	    	
    }
    
	@Override
	public final void handleAction(Action action) {
        // handleAction is final, so this null check runs before every subclass's performAction
        // when triggered through the action.
        if (windowlet.selection.runtimeView!=null) {
    		performAction(windowlet.selection.runtimeView) ;            
        } else {
            HeadwayLogger.info("CreateDiagramHandler cannot run because the runtime is null (so button should be disabled)");
        }
    }
    
    abstract void performAction(MutableRuntime runtime) ;
    
    MessageDialogs createErrorReporter() {
        return new MessageDialogs(getAction().getName(), windowlet.controller.getApplication().getFrame());
    }
    
    /**
     * Disables the action
     */
    void disable() {
        // When getAction returns null, disabling does nothing.
        if (getAction() != null) {
            getAction().setEnabled(false);
        }
    }    
}
