/*
 * View action that builds an OpUnwrapCells from the selection, checks it with checkUnwrappable and
 * passes it to the diagram model's update. allowEdit decides the label and the enabling rule: in
 * edit mode every selected item must be a LayeringCell with a sub-grid, otherwise any non-empty
 * selection suffices. Errors from construction or checking appear in an information dialog instead
 * of changing the model.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.OpUnwrapCells;

import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class UnwrapAction extends ViewAction {

	final LayeringContext host;
	
  public UnwrapAction(LayeringContext host) {
		super(host,host.toolbar.createAction(host.allowEdit?"Remove wrapper cell":"Unwrap selected","unwrap.gif"));
		this.host = host;
  }

  @Override
  public void updateEnabledState(LayeringItem[] sel) {
    boolean enabled =false;
    if (sel!=null && sel.length>0) {
    	if (host.allowEdit) {
      List cells = host.canvas.getSelectedItems();
      if (cells!=null) {
      	// The canvas selection is scanned, not sel. One item that is not a cell with a sub-grid
      	// disables the action and stops the scan, so [cell with sub-grid, plain cell] ends false.
      	// An empty list leaves it false.
      	for (Iterator i=cells.iterator();i.hasNext();) {
      		Object s = i.next();
      		if (s instanceof LayeringCell && ((LayeringCell)s).hasSubGrid()) 
      			enabled = true;
      		else {
      			enabled = false;
      			break;
      		}
      	}
      }
    	} else enabled = true;
    }
    setActionEnabled(host.canvas.getDiagram()!=null&&enabled);
  }
  
  @Override
  public void performAction(Action action) {
  	OpUnwrapCells op = null;
  	try {
  		op = new OpUnwrapCells(host.canvas.getSelectedItems());
  	} catch (Exception e) {
  		JOptionPane.showMessageDialog(host.canvas,e.getMessage(),"Unwrap ...",JOptionPane.INFORMATION_MESSAGE);
  	}
  		// op stays null if the constructor threw, so only the dialog above was shown.
  		if (op!=null) {
  			String err = op.checkUnwrappable();
  			// A null result from checkUnwrappable means the unwrap may go ahead; any other string
  			// is shown to the user.
  			if (err==null) {
  				host.canvas.getDiagram().getModel().update(op);
  			} else 
  				JOptionPane.showMessageDialog(host.canvas,err,"Unwrap ...",JOptionPane.INFORMATION_MESSAGE);
  			
  		}
  }
  

}
