/*
 * Adds a dependency edge from the first item to the second through the host's action manager.
 * execute acts only when both items are non-null and stateful, and otherwise returns without doing
 * anything. A non-null string from perform is a refusal, shown in an error dialog queued on the
 * Swing event thread, while success adds the new edge action's node to results. Exceptions are
 * logged and shown in the same way. The overrides declare the request as allowing multiple
 * targets, requiring a target and always enabled.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.action.ActionFactory;
import com.miretra.foundation.action.AddEdgeAction;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** 
 * Request to add a new reference edge
 */
class DependencyRequest extends CodeMapAction {
  
  private final RegionalController window;
  /**
   * Edge start; must be stateful for the edge to be created.
   */
  private final Item first;
  /**
   * Edge end; must be stateful for the edge to be created.
   */
  private final Item second;

  /**
   * @param window
   *          the view
   * @param first
   *          edge start
   * @param second
   *          edge end
   * @param parent
   *          the layering container
   */
  DependencyRequest(
      final RegionalController window,
      final Item first, 
      final Item second,
      final Container2 parent
      ) {
    super(parent);
    this.window = window;
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean allowsMultiple() {
    return true;
  }

  @Override
  public boolean requiresTarget() {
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
    // A null or non-stateful item on either end makes execute a silent no-op, and results stay
    // unchanged.
    if (first!=null && second!=null)  {
    if (first.isStateful() && second.isStateful())  {	  
      AddEdgeAction action = ActionFactory.createDependency(first, second);
      // perform returns null on success, or a message explaining why the edge was not added.
      final String ret = window.getHost().getActionManager().perform(action);
      if (ret != null) {
        SwingUtilities.invokeLater(
        		new Runnable() {
        			public void run() {
	                  JOptionPane.showMessageDialog(
		                      window.getHost().getMainFrame().getComponent(),
		                      ret, "Add dependency", 
		                      JOptionPane.ERROR_MESSAGE
	  					);
        			}
        		}
        	);  
      } else {
        results.add(action.getNode());
      }
    }}} catch (Exception ex) {
    	HeadwayLogger.info("[Error] " + ex.getMessage());
    	HeadwayLogger.logStackTrace(ex);
      SwingUtilities.invokeLater(
    		new Runnable() {
    			public void run() {
	              JOptionPane.showMessageDialog(
		                  window.getHost().getMainFrame().getComponent(),
		                  ex.getMessage(), "Add dependency", 
		                  JOptionPane.ERROR_MESSAGE
					);
    			}
    		}
      	);  
    }
  }
}
