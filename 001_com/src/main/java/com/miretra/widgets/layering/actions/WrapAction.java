/*
 * View action that wraps the selected cells. It builds an OpWrapCells from the selection, checks
 * it with checkWrappable and, if no error is returned, passes it to the diagram model's update.
 * The label depends on allowEdit, and any non-empty selection with a loaded diagram enables it.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.OpWrapCells;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class WrapAction extends ViewAction {

	final LayeringContext host;
	
  public WrapAction(LayeringContext host) {
		super(host,host.toolbar.createAction(host.allowEdit?"Create wrapper cell":"Wrap selected","wrap.gif"));
		this.host = host;
  }

  @Override
  public void updateEnabledState(LayeringItem[] sel) {
    boolean enabled =false;
    // Only non-emptiness is checked here. Whether the items can be wrapped is decided by
    // checkWrappable when the action runs.
    if (sel!=null && sel.length>0) {
    	enabled = true;
    }
    setActionEnabled(host.canvas.getDiagram()!=null&&enabled);
  }
  
  @Override
  public void performAction(Action action) {
  	OpWrapCells op = null;
  	try {
  		op = new OpWrapCells(host.canvas.getSelectedItems());
  	} catch (Exception e) {
  		JOptionPane.showMessageDialog(host.canvas,e.getMessage(),"Wrap ...",JOptionPane.INFORMATION_MESSAGE);
  	}
  		// If construction threw, op is null and only its message was shown. A non-null
  		// checkWrappable result is shown instead of applying the operation.
  		if (op!=null) {
  			String err = op.checkWrappable();
  			if (err==null) {
  				host.canvas.getDiagram().getModel().update(op);
  			} else 
  				JOptionPane.showMessageDialog(host.canvas,err,"Wrap ...",JOptionPane.INFORMATION_MESSAGE);
  			
  		}
  }
  

}
