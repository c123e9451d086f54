/*
 * Shows a short description of whatever the mouse is over in the matrix grid or in one of its
 * headers, and blanks it when the mouse leaves. Each instance listens to the grid and to one
 * header, and MatrixPanel creates one for each header. All text passes through the overridden
 * setText, which wraps it in small HTML or blanks it.
 */
package com.miretra.widgets.matrix;

import com.miretra.foundation.model.Node;
import com.miretra.foundation.model.RelationSpec;
import com.miretra.widgets.grid.GridHeader;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;

import javax.swing.JLabel;

class CellInfoLabel extends JLabel implements MouseListener, MouseMotionListener {

	final MatrixPanel owner;
	/**
	 * Decides both which header this label listens to and how mouseMoved turns coordinates into an
	 * index.
	 */
	final boolean cellMode; 
	
	CellInfoLabel(MatrixPanel parent, boolean rowHeaderMode) {
		
		super();

		this.owner = parent;
		this.cellMode = rowHeaderMode;
					
		parent.selection.addMouseListener(this);
		parent.selection.addMouseMotionListener(this);
				
		GridHeader target = (rowHeaderMode? parent.selection.getColumnHeader(): parent.selection.getRowHeader());
		target.addMouseListener(this);
		target.addMouseMotionListener(this);		
		
		setText(null);
		
	}

	
	@Override
	public void mouseClicked(MouseEvent e) {	}
	@Override
	public void mouseEntered(MouseEvent e) { }
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseMoved(MouseEvent e) {
		
		try {
	
			Node node = null;
			RelationSpec spec = null;
			
			Matrix matrix = (Matrix) owner.selection.getModel();

			// Both branches divide a pixel coordinate by the cell size: y = 130 with 20-pixel
			// cells gives index 6. When neither branch matches, node stays null, and without an
			// info listener node.toString() then throws, so the catch blanks the label.
			if (cellMode && e.getY() >= owner.selection.getColumnHeader().getHeaderSize()) {
				
				int row = e.getX() / owner.selection.getCellSize(),
					col = e.getY() / owner.selection.getCellSize();
				
				node = matrix.rows[row].header;
				
				spec = (RelationSpec) matrix.getValueAt(col,row);
				
			} else if (!cellMode && e.getX() >= owner.selection.getRowHeader().getHeaderSize()) {	
				
				int col = e.getY() / owner.selection.getCellSize();
				
				node = matrix.rows[col].header;	
				
				spec = null;
				
			}
			
			if (owner.infoListener != null)
				owner.infoListener.showInfo(this, node, false);
			else
				setText(node.toString());
			
			if (node != null && spec != null) { // cell, append the dependency count

				// getText already carries the HTML prefix, so the count is appended and set
				// through super.setText to avoid adding the prefix twice.
				StringBuffer text = new StringBuffer(getText());
					
				String f = NumberFormat.getIntegerInstance().format(spec.getCount());
				
				text.append(" uses [").append(f).append("]");
					
				super.setText(text.toString());
				
			}

		} catch (Exception x) {		
			setText(null);			
		}
        
	}

	
	@Override
	public void mouseExited(MouseEvent e) {	setText(null);	}
	
	@Override
	public void mouseDragged(MouseEvent e) { }
	
	@Override
	public void setText(String txt) {
		
		if (txt == null) {
		
			// A single space rather than empty text keeps the label's height steady when nothing
			// is shown.
			super.setText(" ");
			setIcon(null);
			
		} else {
			
			super.setText("<html><small>" + txt);
			
		}
		
	}

	
}
