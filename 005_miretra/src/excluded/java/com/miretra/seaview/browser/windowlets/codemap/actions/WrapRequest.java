/*
 * Wraps the selected items into a new folder whose name the user enters. execute turns each
 * selected cell into model nodes: a named-pattern cell contributes its branch nodes through
 * LeafCollector, and any other cell contributes its own item, added only once. The new folder goes
 * into the parent of the first collected node. The name prompt repeats until the user cancels or
 * enters a name that passes the view's name rules and does not clash in that parent. Then one wrap
 * action is performed through the host's action manager, and its outcome is shown in a dialog.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.action.Action2;
import com.miretra.foundation.action.ActionFactory;
import com.miretra.foundation.action.ActionUtils;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Request to wrap a collection of nodes into a new folder.
 */
class WrapRequest extends CodeMapAction {

  private final RegionalController window;
  /**
   * Selected cells; execute casts every element to Cell.
   */
  private final List items;

  /**
   * @param window
   *          the view
   * @param items
   *          the selected items
   * @param parent
   *          the layering container
   */
  WrapRequest(
      final RegionalController window,
      final List items, 
      final Container2 parent
      ) {
    super(parent);
    this.window = window;
    this.items = items;
  }

  @Override
  public boolean allowsEmpty() {
    return false;
  }  

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void execute () {
    try {
	    // A null or empty selection returns without any dialog.
	    if (items!=null && items.size()>0) {
        // Obtain list of nodes for each cell in selection
        ArrayList nodes = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
          Cell cell = (Cell) items.get(i);
	  		  // Branch cells hand their collected nodes to the shared list.
	  		  if (cell.hasNamedPattern()) {
	            // A branch cell: collect its nodes
	            LeafCollector.collectBranchNodes(cell, nodes);
	  		  }
	  		  else if (cell.getPattern() != null && cell.getPattern().getItem() != null && !nodes.contains(cell.getPattern().getItem())) {
	  			  nodes.add(cell.getPattern().getItem());
	  		  }
  		  }
        // Thrown when no cell yields a node; the catch below shows "No nodes to move" in an error
        // dialog.
        if (nodes.size() == 0) {
          throw new RuntimeException("No nodes to move");
        }
        
	    // We assume the parent is the parent of the first node selected.
        Item parent = ((Item)nodes.get(0)).getParent2();
	        
        // Ensure name is unique inside it
        String name = null;
        // The loop ends only on cancel or when a name passes both checks; each failure shows its
        // message and prompts again.
        while (true) {
	        name = JOptionPane.showInputDialog(
	                window.getHost().getMainFrame().getComponent(),
	                "Name", "Wrap to", JOptionPane.INFORMATION_MESSAGE
	            );
	        if (name == null)
	          break;
	        else if (!AddAction.isValidName(name, window.getViewBuilder().getNameRules())) {
	          JOptionPane.showMessageDialog(
	              window.getHost().getMainFrame().getComponent(),
	              AddAction.nameRuleMessage(), "Wrap",
	              JOptionPane.ERROR_MESSAGE 
	          );
	        } 
	        else if (ActionUtils.containsChild(parent, name, "folder", nodes)) {
	          JOptionPane.showMessageDialog(
	              window.getHost().getMainFrame().getComponent(),
	              "Name already exists in parent.", "Wrap",
	              JOptionPane.ERROR_MESSAGE 
	          );
	        }
	        else {
	        	break;
	        }
        }
        // Cancelling sets valid and returns without performing any action.
        if (name == null) {
        	valid = true; // cancelled
          return;
        }
          
        Action2 action = ActionFactory.createWrap(nodes, parent, name);
        // perform returns null on success, or a refusal message.
        final String ret = window.getHost().getActionManager().perform(action);
        if (ret != null) {
          SwingUtilities.invokeLater(
          		new Runnable() {
          			public void run() {
          				JOptionPane.showMessageDialog(
                  	              window.getHost().getMainFrame().getComponent(),
                  	              ret, "Wrap", 
                  	              JOptionPane.ERROR_MESSAGE
          					);
          			}
          		}
          	);
        } 
        else {
    		// Builds a summary such as "Successfully completed:\n- " followed by the action's text
    		// and a newline.
    		StringBuffer buf = new StringBuffer("Successfully completed:\n");
    		buf.append("- ");
    		buf.append(action.toString());
    		buf.append("\n");
        	final String toShow = buf.toString();
          	// The dialog is only queued, so the node is added to results before it appears.
          	SwingUtilities.invokeLater(
        		new Runnable() {
        			public void run() {
		              JOptionPane.showMessageDialog(
		                  window.getHost().getMainFrame().getComponent(),
		                  toShow, "Wrap", 
		            	  JOptionPane.INFORMATION_MESSAGE
		              );
        			}
        		}
          	);  
          results.add(action.getNode());
        }
	    }
    }
    catch (Exception ex) {
    	HeadwayLogger.info("[Error] " + ex.getMessage());
    	HeadwayLogger.logStackTrace(ex);
    	// Covers the "No nodes to move" case as well as failures from the factory and perform.
    	SwingUtilities.invokeLater(
    			new Runnable() {
    				public void run() {
		    			JOptionPane.showMessageDialog(
		  	              window.getHost().getMainFrame().getComponent(),
		  	              ex.getMessage(), "Wrap", 
		  	              JOptionPane.ERROR_MESSAGE
		  			);
    				}
    			}
    		);
    }
    
  }
  
}
