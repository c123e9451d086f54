/*
 * Copies each selected cell's leaves into the hierarchy node that is the parent of its first leaf,
 * keeping the cell's name but making it unique among that node's children. The work runs in two
 * passes. The first builds a RealiseEntry per cell from MoveCommand.collectLeaves, and the second
 * applies one copy operation per entry through the host's restructurer, showing any returned error
 * message in a dialog. An exception in either pass is printed to standard error, and entries not
 * yet applied are dropped.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.operations.LayeringOperation;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.foundation.restructure.RestructureOp;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Realise intent task.
 * 
 */

class RealiseTask extends LayeringOperation {
    
    private final RegionalController browser;
    private final List items;
    
	RealiseTask(RegionalController browser, List items, Grid g){
		
        super(g);
        this.browser = browser;
        this.items = items;
		
	}
    
    
    
    
    @Override
    public boolean acceptsMultipleItems() {

        return true;

    }
    
    
    @Override
    public boolean isInteractive() {
        
        return true;
        
    }

    
    @Override
    public void perform() {

        try {
            
            // Entries are built in a separate pass before any copy is applied, so each cell's
            // leaves are gathered before this task makes its own copies.
            ArrayList l = new ArrayList();
            
            // A null or empty item list leaves no entries, so nothing is applied.
            if ( items != null && items.size()>0 ) {
                
                for ( int i = 0; i < items.size(); i++ ) {
                    
                    ArrayList line = new ArrayList();

                    MoveCommand.collectLeaves((Cell)items.get(i), line);
                    
                    l.add(new RealiseEntry(((Cell)items.get(i)).getName(), ((HierarchyNode)line.get(0)).getParent2(), line));
                    
                }
                
                
            }
            
//          apply change(s)
            for ( int i = 0; i < l.size(); i++ ) {
                
                RealiseEntry re = (RealiseEntry)l.get(i);
                
                
                
                // The suffix counter restarts at 2 for each entry. If "Core" is taken, the loop
                // tries "Core_2", then "Core_3", and so on, until nameExists reports the name is
                // free.
                int index = 2;
                
                String baseName = re.name;
                
                while(RenameTask.nameExists(re.node, re.name))
                    re.name = baseName +"_"+ index++;
                
                
                RestructureOp op = OpFactory.newCopy(re.path, re.node, re.name);

                String errorMsg = browser.getHost().getRestructurer().apply(op);

                // An error is reported for this entry only; the loop continues with the remaining
                // entries.
                if (errorMsg != null)
                    JOptionPane.showMessageDialog(browser.getHost().getDesktop().getParentWindow(), errorMsg, "Realise",
                            JOptionPane.ERROR_MESSAGE);
                
            }
            
        }
        catch (Exception e) { System.err.println("[Error] "+ e.getMessage()); e.printStackTrace(); }
        
    }
    
    
    private class RealiseEntry {
        
        /**
         * Not final, because the uniqueness loop in perform rewrites it.
         */
        String name;
        final HierarchyNode node;
        final List path;
        
        public RealiseEntry(String name, HierarchyNode node, List path) {
            this.name = name;
            this.node = node;
            this.path = path;
        }
        
        
        
    }
    
}
