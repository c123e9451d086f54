package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.action.Action2;
import com.miretra.foundation.action.CompositeAction;
import com.miretra.foundation.layering.Container2;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * An action to redo the next action
 */
class RedoRequest extends CodeMapAction {

  /**
   * Protected so that subclasses such as FilterToPreviousRequest can reach the view.
   */
  protected final RegionalController window;

  /**
   * Redoes the next action in the action list if allowed
   * 
   * @param window
   *          the view
   * @param parent
   *          the layering container, not used here
   */
  RedoRequest(
      final RegionalController window,
      final Container2 parent
      ) {
    super(parent);
    this.window = window;
  }
  
  // overriden - performed once only, not on children
  @Override
  public boolean allowsMultiple () {
	  return true;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  // overriden - note our cell isn't used
  @Override
  public void execute () {
	try {
		// Does nothing when there is nothing to redo, and results stay empty.
		if (!window.getHost().getActionManager().getHistory().getActionList().canRedo()) 
			return;
		// See what the next action on the undo list is
		Action2 nextAction = window.getHost().getActionManager().getHistory().getActionList().nextAction();
		// See if we're allowed to redo this one
	    String s = window.getHost().getActionManager().checkRedo();
	    // A non-null check result refuses the redo. Detailed mode wraps it in an explanation;
	    // otherwise the raw text is shown.
	    if (s != null) {
	    	if (window.getHost().getOptions().isDetailed()) {
	    		SwingUtilities.invokeLater(
		        		new Runnable() {
		        			public void run() {
			    				JOptionPane.showMessageDialog(
			    						window.getHost().getMainFrame().getComponent(),
			    						"Cannot redo beyond this point, I\'m afraid. Try unfiltering items\n[" + s + "].",
			    						"Redo", 
			    						JOptionPane.WARNING_MESSAGE
			    					);
		        			}
		        		}
		        	);
	    	}
	    	else {
		    	SwingUtilities.invokeLater(
		        		new Runnable() {
		        			public void run() {
			    				JOptionPane.showMessageDialog(
			    						window.getHost().getMainFrame().getComponent(),
			    						s,
			    						"Redo", 
			    						JOptionPane.WARNING_MESSAGE
			    					);
		        			}
		        		}
		        	);
	    	}
	    }
	    else {
	    	// collect the nodes of the redone actions
		    if (nextAction instanceof CompositeAction) {
		      // A composite action reports the node of every leaf action. A plain action reports
		      // only its own node.
		      Iterator it = ((CompositeAction)nextAction).getLeafActions().iterator();
		      while (it.hasNext()) {
		        Action2 curAction = (Action2) it.next();
		        results.add(curAction.getNode());
		      }
		    } 
		    else {
		      results.add(nextAction.getNode());
		    }
	    }
	}
	catch (Exception ex) {
		// Any failure is logged and shown as a warning instead of being rethrown.
		HeadwayLogger.info("[Error] " + ex.getMessage());
		HeadwayLogger.logStackTrace(ex);
	    SwingUtilities.invokeLater(
	    		new Runnable() {
	    			public void run() {
	    				JOptionPane.showMessageDialog(
	    						window.getHost().getMainFrame().getComponent(),
	    						"Cannot redo beyond this point, I\'m afraid. Try unfiltering items \n[" + ex.getMessage() + "].",
	    						"Redo", 
	    						JOptionPane.WARNING_MESSAGE
	    					);
	    			}
	    		}
	    	);		
	}
  }
}
