/*
 * Renames the hierarchy node behind a single selected cell. It keeps prompting until the user
 * cancels or enters an alphanumeric name that is either unchanged or not used by any sibling, then
 * applies a rename operation through the host's restructurer. Cancelling, or an error message
 * returned by apply, sets aborted. The static nameExists check is shared with RealiseTask.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.operations.LayeringOperation;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.foundation.restructure.RenameOp;
import com.miretra.seaview.browser.RegionalController;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Rename model task.
 * 
 */

class RenameTask extends LayeringOperation {
    
    private final RegionalController browser;
    private final List items;
    
	RenameTask(RegionalController browser, List items, Grid g){
		
        super(g);
        this.browser = browser;
        this.items = items;
		
	}
    
    
    @Override
    public boolean isInteractive() {
        
        return true;
        
    }

    
    
    
    @Override
    public void perform() {

        try {
            
            HierarchyNode node = null;
            
            // Anything other than exactly one item leaves node null, so the task returns without
            // prompting and without setting aborted.
            if ( items != null && items.size()==1 ) {
                
                cell = (Cell)items.get(0);

                node = cell.getPattern().getNode();
                
            }
            
            if ( node == null )
                return;
            
    //      get new name
            String name = null;

            while (true) {
                
                // The dialog is pre-filled with getLabel(true); the duplicate check compares
                // against getLabel(false).
                name = JOptionPane.showInputDialog(browser.getHost().getDesktop().getParentWindow(), "New name",
                        node.getLabel(true));

                if (name == null)
                    break;                
                
                else if ( !AddCommand.isAlphanumeric(name) ) {
                    
                    JOptionPane.showMessageDialog(browser.getHost().getDesktop().getParentWindow(),
                            "Name may only be alphanumeric.", "Rename", JOptionPane.ERROR_MESSAGE);
                    
                    continue; 
                }
                
                else if ( node.getParent() == null || name.equals(node.getLabel(false))
                        || !nameExists((HierarchyNode) node.getParent(), name) )
                    break;
                
                else 
                    JOptionPane.showMessageDialog(browser.getHost().getDesktop().getParentWindow(),
                            "Name already exists in parent.", "Rename",
                            JOptionPane.ERROR_MESSAGE);
                
            }
            
    //      if name, construct and perform rename
            if (name != null ) {
                
                RenameOp op = OpFactory.newRename(node, name);
                
                String errorMsg = browser.getHost().getRestructurer().apply(op);
                
                if ( errorMsg != null ) { 
                    
                    aborted = true;
                    
                    JOptionPane.showMessageDialog(browser.getHost().getDesktop().getParentWindow(), errorMsg,
                            "Rename", JOptionPane.ERROR_MESSAGE);
                    
                }
                
            } else 
                aborted = true;
            
        }
        catch (Exception e) { System.err.println("[Error] "+ e.getMessage()); e.printStackTrace(); }
        
    }
    
    
    
    /**
     * Compares each direct child's getLabel(false) using equals, so the match is exact and
     * case-sensitive: "Core" and "core" count as different names.
     */
    static boolean nameExists(HierarchyNode n, String name) {
        
        for ( HierarchyNode t: (List<HierarchyNode>) n.getChildren() )
            if (t.getLabel(false).equals(name))
                return true;
        
        return false;
        
    }
    
}
