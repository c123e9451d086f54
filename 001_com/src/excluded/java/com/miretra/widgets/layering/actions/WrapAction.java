package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.WrapOperation;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class WrapAction extends ViewAction {

	final LayeringContext host;
	
  public WrapAction(LayeringContext host) {
		super(host,host.actionFactory.create(host.wrapperMode?"Create wrapper cell":"Wrap selected","wrap.gif"));
		this.host = host;
  }

  @Override
  public void updateEnabled(LayeringItem[] sel) {
    // Any non-empty selection enables wrapping while a diagram is loaded.
    boolean enabled =false;
    if (sel!=null && sel.length>0) {
    	enabled = true;
    }
    setActionEnabled(host.canvas.getDiagram()!=null&&enabled);
  }
  
  @Override
  public void perform(Action action) {
  	WrapOperation op = null;
  	// A constructor exception is shown as a message and leaves op null, so nothing runs.
  	try {
  		op = new WrapOperation(host.canvas.getSelection());
  	} catch (Exception e) {
  		JOptionPane.showMessageDialog(host.canvas,e.getMessage(),"Wrap ...",JOptionPane.INFORMATION_MESSAGE);
  	}
  		if (op!=null) {
  			String err = op.getError();
  			// Runs through the diagram history only when the operation reports no error; otherwise
  			// the error is shown instead.
  			if (err==null) {
  				host.canvas.getDiagram().getHistory().execute(op);
  			} else 
  				JOptionPane.showMessageDialog(host.canvas,err,"Wrap ...",JOptionPane.INFORMATION_MESSAGE);
  			
  		}
  }
  

}
