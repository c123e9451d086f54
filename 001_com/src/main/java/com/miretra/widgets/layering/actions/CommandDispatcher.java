package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.MarkCellsOp;
import com.miretra.foundation.layering.operations.MarkSelectionOp;

import java.util.List;

/**
 * Runs the operations requested through the markers of the cells in the
 * layering diagram.
 */
public class CommandDispatcher {
	
	final PatternRenderer model;
	
	final boolean allowCollapse;

	final boolean allowExpand;

	public CommandDispatcher(PatternRenderer model, boolean allowCollapse, boolean allowExpand) {
		this.model = model;
		this.allowCollapse = allowCollapse;
		this.allowExpand = allowExpand;
	}
	
	/**
	 * @return A boolean value indicating if the command was handled
	 */
	public boolean handleCommand(CellNode cell, boolean override) {
		// check node markers
		if (cell.marker.label.equals(ExpandCollapseOp.COLLAPSE)) {
			applyEdgeCommand(cell, override);
			return true;
		}
		// check node markers
		else if (cell.marker.label.equals(ExpandCollapseOp.EXPAND)) {
			applyEdgeExpand(cell, override);
			return true;
		} else if (allowExpand && cell.marker.label.equals(ExpandCollapseOp.PHYSICAL_EXPAND)) {
			// Honoured only when allowExpand is set; the base expandFromPhysical throws, so a
			// subclass must override it then.
			expandFromPhysical(cell, override);
			return true;
		}
		
		// Any other label, or physical expand while allowExpand is off, is reported as unhandled.
		return false;
	}

	/**
	 * 
	 */
	public void dispatchList(CellNode cell, boolean override, List<LayeringCell> items) {
		// check node markers
		if (cell.marker.label.equals(ExpandCollapseOp.COLLAPSE)) {
			// The collapse and expand markers act on the given cells rather than the marker's
			// cell; physical expand still uses the cell.
			applyListCommand(items, override);
		}
		// check node markers
		else if (cell.marker.label.equals(ExpandCollapseOp.EXPAND)) {
			applyListExpand(items, override);
		} else if (allowExpand && cell.marker.label.equals(ExpandCollapseOp.PHYSICAL_EXPAND))
			expandFromPhysical(cell, override);
	}
	
	/**
	 * 
	 */
	public void dispatchItem(CellMarker marker, boolean override) {
		// check node markers
		if (marker.label.equals(ExpandCollapseOp.COLLAPSE)) {
			applyEdgeCommand(marker.cell, override);
		}
		// check node markers
		else if (marker.label.equals(ExpandCollapseOp.EXPAND)) {
			applyEdgeExpand(marker.cell, override);
		} else if (allowExpand && marker.label.equals(ExpandCollapseOp.PHYSICAL_EXPAND))
			expandFromPhysical(marker.cell, override);
	}	
	
	/**
	 * 
	 */
	protected void applyEdgeCommand(CellNode cell, boolean override) {
		// In all three entry points collapse labels map to MarkSelectionOp and expand labels to
		// MarkCellsOp.
		ExpandCollapseOp cmd = new MarkSelectionOp(cell.layer);
		cmd.getRowSource().getModel().update(cmd);
	}

	/**
	 * 
	 */
	protected void applyListCommand(List<LayeringCell> items, boolean override) {
		ExpandCollapseOp cmd = new MarkSelectionOp(items);
		cmd.getRowSource().getModel().update(cmd);
	}

	/**
	 * 
	 */
	protected void applyEdgeExpand(CellNode cell, boolean override) {
		ExpandCollapseOp cmd = new MarkCellsOp(cell.layer);
		cmd.getRowSource().getModel().update(cmd);
	}

	/**
	 * 
	 */
	protected void applyListExpand(List<LayeringCell> cells, boolean override) {
		ExpandCollapseOp cmd = new MarkCellsOp(cells);
		cmd.getRowSource().getModel().update(cmd);
	}

	/**
	 * Called on a single click on a cell. With updateHighlight set, the click switches the
	 * highlight of the cell's layering cell.
	 */
	protected void handleCellClick(CellNode cell, boolean updateHighlight) {
		if (updateHighlight && cell.layer != null)
			cell.layer.setHighlighted(!cell.layer.isHighlighted());
	}

	/**
	 * To be overridden by subclasses that support it
	 */
	protected void expandFromPhysical(CellNode cell, boolean override) {
		// Reached only through the physical expand label, which is dispatched only when
		// allowExpand is set.
		throw new RuntimeException("EXPAND_FROM_PHYSICAL implemented at a higher level");
	}
}
