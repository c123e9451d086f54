/*
 * Unwraps the folders behind the selected cells, using one move-group action per folder. execute
 * collects the model item of each Cell that has a pattern with an item and no named pattern, then
 * performs an unwrap for each item through the host's action manager. A refused unwrap shows an
 * error dialog and the loop continues. A successful one adds the node of each of its leaf actions
 * to results. An exception stops the remaining unwraps and is logged and shown.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.action.Action2;
import com.miretra.foundation.action.ActionFactory;
import com.miretra.foundation.action.MoveGroupOperation;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Request to unwrap one or more folders */
class UnwrapRequest extends MultiTargetAction {
  
  public UnwrapRequest(
      final RegionalController window,
      final List nodes,
      final Container2 parent
      ) {
    super(window, nodes, parent, true);
  }

  /**
   * Factory hook used by execute to build the unwrap for one item.
   */
  @Override
  protected MoveGroupOperation toActionBase(Item subject) {
    return ActionFactory.createUnwrap(subject);
  }

  @Override
  public void execute() {
	  try {
		  // Find top level components from which to work out the results.
		  ArrayList topLevel = new ArrayList();
		  if (nodes!=null && nodes.size()>0) {
			  for (int i=0; i<nodes.size(); i++) {
				  // Entries that are not cells are skipped.
				  if (nodes.get(i) instanceof Cell) {
					  Cell cell = (Cell) nodes.get(i);
					  // Named-pattern cells and cells without an item contribute nothing.
					  if (!cell.hasNamedPattern() && cell.getPattern()!=null && cell.getPattern().getItem()!=null) {
						  topLevel.add(cell.getPattern().getItem());
					  }
				  }
			  }
		  }
		  
		  Iterator nit = topLevel.iterator();
		  while (nit.hasNext()) {
			  	 Item subject = (Item) nit.next();
			  	 MoveGroupOperation action = toActionBase(subject);
			     final String ret = window.getHost().getActionManager().perform(action);
			     if (ret != null) {
			        SwingUtilities.invokeLater(
		            		new Runnable() {
		            			public void run() {
		            				JOptionPane.showMessageDialog(
		            						window.getHost().getMainFrame().getComponent(),
		            						ret, "Unwrap",
		            						JOptionPane.ERROR_MESSAGE 
		            					);
		            			}
		            		}
		            	);
			        // A refusal skips only this folder; later ones are still attempted.
			        continue;
			     }
			     else {
			    	// Each leaf action of a successful unwrap contributes its node to results.
			    	Iterator ait = action.getLeafActions().iterator();
			    	while (ait.hasNext()) {
			    		results.add(((Action2)ait.next()).getNode());
			    	}
			     } 
		  }
	  }
	  catch (Exception ex) {
		  HeadwayLogger.info("[Error] " + ex.getMessage());
		  HeadwayLogger.logStackTrace(ex);
		  SwingUtilities.invokeLater(
		    		new Runnable() {
		    			public void run() {	    				   
		    				JOptionPane.showMessageDialog(
		    						window.getHost().getMainFrame().getComponent(),
		    						ex.getMessage(), "Unwrap",
		    						JOptionPane.ERROR_MESSAGE 
		    					);
		    			}
		    		}
		    	);   		    		  
	  }
  }
}
