/*
 * Toolbar action that resets the colors of the current selection through ResetColorsOp. It is
 * enabled when a diagram exists and the selection contains at least one LayeringCell.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.ResetColorsOp;

public class SetSelectedColorAction extends LayerAction {

	final LayeringContext host;
	
  public SetSelectedColorAction(LayeringContext host) {
		// Uses the default label; the second constructor accepts a different label.
		this(host,"Set default color (selected cells)");
	}

	public SetSelectedColorAction(LayeringContext host,String name) {
		super(host,host.toolbar.createAction(name));
		this.host = host;
	}

  @Override
  protected void updateEnabledState(LayeringItem[] sel) {
  	boolean enabled =false;
  	// One LayeringCell anywhere in the selection is enough: one non-cell item plus one cell
  	// enables the action. A null or empty selection leaves it disabled.
  	for (int i = 0; sel!=null && i < sel.length; i++) {
			if (sel[i] instanceof LayeringCell) {
				enabled = true;
				break;
			}
		}
    setActionEnabled(host.canvas.getDiagram()!=null&& enabled);
  }

	@Override
	protected LayeringNode createOperation() {
		return new ResetColorsOp(host.canvas.getSelectedItems());
	}

	
}
