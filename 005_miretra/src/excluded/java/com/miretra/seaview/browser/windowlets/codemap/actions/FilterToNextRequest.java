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
 * An action to redo the next filter
 */
class FilterToNextRequest extends CodeMapAction {

  protected final RegionalController window;

  /**
   * Redoes the next filter action if allowed
   * 
   * @param window
   *          the view
   * @param parent
   *          the layering container, not used here
   */
  FilterToNextRequest(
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
		// Does nothing when there is no filter to redo, and results stay empty.
		if (!window.getHost().getActionManager().getHistory().getActionList().canRedoFilter()) 
			return;
		// See what the next action on the undo list is
		Action2 nextAction = window.getHost().getActionManager().getHistory().getActionList().nextFilter();
		// See if we're allowed to redo this one
	    String s = window.getHost().getActionManager().checkRedoFilter();
	    // A non-null check result means the redo is refused. The detailed option chooses between
	    // the wrapped explanation and the raw text.
	    if (s != null) {
	    	if (window.getHost().getOptions().isDetailed()) {
	    		SwingUtilities.invokeLater(
		        		new Runnable() {
		        			public void run() {
			    				JOptionPane.showMessageDialog(
			    						window.getHost().getMainFrame().getComponent(),
			    						"Cannot redo filter beyond this point, I\'m afraid. Try unfiltering items \n[" + s + "].",
			    						"Redo filter", 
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
			    						"Redo filter", 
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
		      // A composite filter reports the node of each leaf action. A plain action reports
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
		// Failures, including those from the history lookups, are logged and shown as a warning
		// rather than rethrown. No results are added after the point of failure.
		HeadwayLogger.info("[Error] " + ex.getMessage());
		HeadwayLogger.logStackTrace(ex);
	    SwingUtilities.invokeLater(
	    		new Runnable() {
	    			public void run() {
	    				JOptionPane.showMessageDialog(
	    						window.getHost().getMainFrame().getComponent(),
	    						"Cannot redo filter beyond this point, I\'m afraid. Try unfiltering items \n[" + ex.getMessage() + "].",
	    						"Redo filter", 
	    						JOptionPane.WARNING_MESSAGE
	    					);
	    			}
	    		}
	    	);		
	}
  }
}
