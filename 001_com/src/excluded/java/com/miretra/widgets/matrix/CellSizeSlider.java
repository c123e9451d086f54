package com.miretra.widgets.matrix;

import com.miretra.widgets.grid.Grid;
import com.miretra.widgets.grid.GridListener;

import java.awt.Dimension;

import javax.swing.JSlider;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * A slider for changing the cell size of the matrix grid. 
 */
class CellSizeSlider extends JSlider implements GridListener, ChangeListener {

	final MatrixPanel owner;
		
	CellSizeSlider(MatrixPanel parent) {
		
		// The range runs from 1 to the highlighter's maximum cell size, which MatrixPanel sets to
		// 40 before creating the slider; the starting value is the grid's current size.
		super(1, parent.view.getHighlighter().getMaxCellSize(), parent.view.getSelection().getCellSize());
					
		this.owner = parent;
		
		setSnapToTicks(true);
		setMajorTickSpacing(4);
		setMinorTickSpacing(1);
		
		setPreferredSize(new Dimension(108, this.getPreferredSize().height));

		// Registration lets the overridden getToolTipText be asked, since no tooltip text is ever
		// set.
		ToolTipManager.sharedInstance().registerComponent(this);

		addChangeListener(this);
		parent.view.getSelection().addGridListener(this);
		
	}

	
	@Override
	public String getToolTipText() { 
		return "Current size: " + this.getValue(); 
	}
	
	
	@Override
	public void stateChanged(ChangeEvent e) {		
		// The slider and grid update each other; the loop stops because JSlider's default model
		// fires no change event when setValue gets the value it already holds.
		owner.view.getSelection().setCellSize(this.getValue());		
	}


	@Override
	public void cellSizeChanged(Grid selection) {		
		this.setValue(selection.getCellSize());		
	}

	@Override
	public void gridModelChanged(Grid selection) { }
	@Override
	public void gridSelectionChanged(Grid selection) { }

	
}
