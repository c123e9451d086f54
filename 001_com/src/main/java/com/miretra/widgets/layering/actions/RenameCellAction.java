/*
 * Toolbar action, with mnemonic R, that opens an in-place CellEditor on one selected LSRCell.
 * createOperation finds the cell's display node and shifts its bounds by the camera's view
 * translation. It then converts the top-left corner to screen coordinates so the editor can be
 * placed over the cell.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.CellEditor;
import com.miretra.foundation.layering.runtime.LSRCell;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.util.PAffineTransform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RenameCellAction extends LayerAction {

	final LayeringContext host;
	
  public RenameCellAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Rename Cell","rename.gif"));
		this.host = host;
		super.getAction().putValue(Action.MNEMONIC_KEY,new Integer(KeyEvent.VK_R));
	}

	@Override
	public void updateEnabledState(LayeringItem[] sel) {
		boolean enabled =false;
		// Exactly one LSRCell is required because createOperation casts and reads only index 0 of
		// the selected items.
		if (sel!=null && sel.length==1 && sel[0] instanceof LSRCell )
			enabled = true;
		
		setActionEnabled(host.canvas.getDiagram()!=null&& enabled );
	}
	
	@Override
	protected LayeringNode createOperation() {
		LSRCell cell = (LSRCell)host.canvas.getSelectedItems().get(0);
		CellNode display = (CellNode) host.canvas.getModel().getItem(cell);
		PCamera cam = host.canvas.getCamera();
		PAffineTransform paft = cam.getViewTransform();
		Rectangle bds = new Rectangle(display.getBounds().getBounds());
		// Only the translation of the view transform is applied, not its scale. For example,
		// bounds at (40,30) with a view translation of (100,-20) become (140,10).
		bds.translate((int)paft.getTranslateX(),(int)paft.getTranslateY());
		Point p = new Point(bds.x,bds.y);
		SwingUtilities.convertPointToScreen(p,host.canvas.getComponent());
		// The editor receives the screen point and the translated bounds. The boolean argument is
		// true when names are hidden.
		return new CellEditor(host.canvas.getComponent(),host.canvas.getDiagram(),cell,p,bds,!host.canvas.getDiagramFactory().isShowNames(),host.canvas);
		
	}

}
