package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.OverrideChecker;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.ModelCopier;
import com.miretra.foundation.layering.runtime.RuntimeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Moves a unit to a new place: into a model, into a unit, between two units or into a
 * new row between two rows.
 *
 */

public class LinkOp extends LayerAction {

	/** The unit that will be moved. */
	protected final Cell target;

	/** The target itself, or the destination unit when moving into a unit. */
	protected final com.miretra.foundation.layering.Cell source;

	/**
	 * The optional mapping: if specified, it is copied into the target's grid after the move.
	 */

	protected final Grid2 mapping;

	/**
	 * The strategy for moving the target unit.
	 */

	final AttachStrategy strategy;

	/**
	 * Defaults to false, so getAnchor and getParent return null until setAllowDetach(true) is
	 * called.
	 */
	private boolean allowDetach= false;

	/*
	 *  The constructors do not check whether the operation is valid.
	 */

	/**
	 * Construct to detach a unit to a model (i.e. top level move).
	 *
	 * @param target the target to move
	 * @param model the destination model
	 * @param mapping optional mapping
	 */

	public LinkOp(Cell target, Container2 model, Grid2 mapping) {

		this.target= target;
		this.source= target;
		this.mapping= mapping;
		strategy= new AttachToModel(model);
	}


	/**
	 * Construct to move a unit between two units.
	 *
	 * @param target the target to move
	 * @param before the destination unit - the target will be attached after this
	 * @param after the destination unit - the target will be attached before this
	 * @param mapping optional mapping
	 */

	public LinkOp(Cell target, Cell before, Cell after, Grid2 mapping) {

		this.target= target;
		this.source= target;
		this.mapping= mapping;
		strategy= new AttachBetweenUnits(before, after);
	}


	/**
	 * Construct to move the target unit to as the child of a unit.
	 *
	 * @param target the target to move
	 * @param unit the destination unit
	 * @param mapping optional mapping
	 */

	public LinkOp(Cell target, Cell unit, Grid2 mapping) {

		this.target= target;
		this.source= unit;
		this.mapping= mapping;
		strategy= new AttachToUnit(unit);
	}


	/**
	 * Construct to move a unit to a new row between two rows.
	 *
	 * @param target the target to move
	 * @param before the destination row - the unit will be inserted after this
	 * @param after the destination row - the unit will be inserted before this
	 * @param mapping optional mapping
	 */

	public LinkOp(Cell target, Row before, Row after, Grid2 mapping) {

		this.target= target;
		this.source= target;
		this.mapping= mapping;
		strategy= new AttachBetweenVertices(before, after);
	}


	/**
	 * Always true.
	 */

	@Override
	public boolean isApplicable() {

		return true;
	}


	@Override
	public Component2 getParent() {

		return getAnchor();
	}


	@Override
	public Container2 getModel() {

		// The model the target currently lives in wins; the strategy's destination model is used
		// only when the target has no row or hierarchy.
		if (target.getRow() != null && target.getRow().getHierarchy() != null)
			return target.getRow().getHierarchy().getModel();

		return strategy.getModel();
	}


	@Override
	public void execute() {

		// The strategy rechecks canApply itself, so executing an invalid move changes nothing. The
		// returned row is not used here.
		strategy.apply();
	}


	/**
	 * Get the target unit.
	 *
	 * @return the target unit.
	 */

	public Cell getTarget() {

		return target;
	}


	/**
	 * Get the anchor - the unit at one end of the link. This may be not-null even when the
	 * move is invalid.
	 *
	 * @return the anchor unit
	 */

	public Cell getAnchor() {

		// Depends on allowDetach: null whenever detaching is not allowed.
		return strategy.getDestination();
	}


	/**
	 * Checks whether the move is valid.
	 *
	 * @return true if the operation is valid
	 */
	public boolean canLink() {

		return strategy.canApply();
	}


	/**
	 * Set whether the anchor is reported; if false the anchor is null.
	 *
	 * @param b true to report the anchor
	 */
	public void setAllowDetach(boolean b) {

		allowDetach= b;
	}


	/**
	 * Call this after the move has been made. It can be used to reprocess the assignment of
	 * leaves to re-layout the remainder of the model.
	 */

	private void refreshLayout() {

		// reprocess the mapping for the moved cell

		if (mapping != null)
			ModelCopier.copyScope(mapping, target.getGrid(), new HashMap());

		// now reprocess the whole model

		List problems= new ArrayList();

		// Only a runtime model is updated before the problem check; other model types go straight
		// to it.
		if (getModel().getModel3() instanceof RuntimeModel)
			((RuntimeModel)getModel().getModel3()).updateModel(getModel());

		OverrideChecker.collectModelProblems(getModel(), false, problems);

		if (problems.size() > 0)
			for (int i= 0; i < problems.size(); i++);
	}

	/**
	 * Base strategy to attach the target unit.
	 */

	private abstract class AttachStrategy {

		/**
		 * Get the model where the move will occur.
		 *
		 * @return the destination model
		 */

		abstract com.miretra.foundation.layering.Container2 getModel();


		/**
		 * Get the anchor - the unit at one end of the link, or null if detaching
		 * is not allowed.
		 *
		 * @return the anchor unit.
		 */

		Cell getDestination() {

			// By default the reported anchor is the moved unit itself; subclasses with a separate
			// destination override this.
			return allowDetach ? target : null;
		}


		/**
		 * Return true if the operation is valid.
		 *
		 * @return true if the operation is valid
		 */

		abstract boolean canApply();


		/**
		 * Apply the transformation.
		 * @return the row holding the target, or null if nothing was moved
		 */
		abstract Row apply();
	}

	/**
	 * Moves the target unit into the grid of the destination unit.
	 */

	private class AttachToUnit extends AttachStrategy {

		final Cell unit;

		/**
		 * Construct to move the target into this unit.
		 *
		 * @param unit the unit to link.
		 */

		AttachToUnit(Cell unit) {

			this.unit= unit;
		}


		@Override
		com.miretra.foundation.layering.Container2 getModel() {

			if (unit != null && unit.getRow() != null && unit.getRow().getHierarchy() != null)
				return unit.getRow().getHierarchy().getModel();

			return null;
		}


		@Override
		Cell getDestination() {

			return allowDetach ? unit : null;
		}


		@Override
		boolean canApply() {

			// The null check must come first, because the later checks compare against the unit.
			if (unit == null)
				return false;

			// see if the unit is already attached

			if (target.getParentCell() == unit)
				return false;

			// see if the unit is a self move

			if (unit == target)
				return false;

			// see if the unit is in the target's hierarchy

			if (target.isInSameHierarchy(unit))
				return false;

			return true;
		}


		@Override
		Row apply() {

			// keep a ref to the old row: it may need removing

			Row oldRow= target.getRow();

			// if it's not valid, just return

			if (!canApply())
				return null;

			// collapse the unit if it has no grid

			if (!unit.hasGrid())
				unit.setExpanded(false);

			// now insert the target into the unit's grid

			Grid grid= unit.getGrid();
			Row newRow= null;

			// A unit without a grid receives nothing: the target stays where it is, refreshLayout
			// still runs and null is returned.
			if (grid != null) {

				// remove the old row

				if (oldRow != null) {

					// Removing the last cell also removes the row, so the source grid never keeps
					// an empty row.
					oldRow.removeCell(target);

					// if the old row has no cells, remove it

					if (oldRow.getCellCount() == 0)
						oldRow.getHierarchy().removeRow(oldRow);
				}

				// add the row to the grid

				newRow= grid.insertRow(0);

				// and insert the cell

				newRow.insertCell(0, target);
			}

			// refresh the layout will reassign any leaves

			refreshLayout();

			return newRow;
		}
	}

	/**
	 * Moves the target unit to the destination model.
	 */

	private class AttachToModel extends AttachStrategy {

		final Container2 model;

		/**
		 * Construct to move the target to the destination model.
		 */

		AttachToModel(Container2 model) {

			this.model= model;
		}


		@Override
		com.miretra.foundation.layering.Container2 getModel() {

			return model;
		}


		@Override
		boolean canApply() {

			// see if the model is in the target's hierarchy

			if (target.isInSameHierarchy(model))
				return false;

			if (target.isInSameHierarchy(model))
				return false;

			// if there's no model, don't allow

			if (model == null)
				return false;

			return true;
		}


		@Override
		Row apply() {

			// keep a ref to the old row: it may need removing

			Row oldRow= target.getRow();

			// if it's not valid, just return

			if (!canApply())
				return null;

			// remove the target from its old row

			if (oldRow != null) {

				// An emptied old row is removed here, before the new row is added to the
				// destination model.
				oldRow.removeCell(target);

				// if the old row has no cells, remove it

				if (oldRow.getCellCount() == 0)
					oldRow.getHierarchy().removeRow(oldRow);
			}

			// add the row to the model and insert the target

			Row newRow= model.addRow();

			newRow.insertCell(0, target);

			// refresh the layout will reassign any leaves

			refreshLayout();

			return newRow;
		}
	}

	/**
	 * Moves the target unit between the two destination units.
	 */

	private class AttachBetweenUnits extends AttachStrategy {

		/**
		 * At least one of before and after must be non-null for canApply to accept the move.
		 */
		final Cell before;
		final Cell after;

		/**
		 * Construct to move the target between these units.
		 *
		 * @param before the unit the target goes after
		 * @param after the unit the target goes before
		 */

		AttachBetweenUnits(Cell before, Cell after) {

			this.before= before;
			this.after= after;
		}


		@Override
		com.miretra.foundation.layering.Container2 getModel() {

			if (before != null && before.getRow() != null && before.getRow().getHierarchy() != null)
				return before.getRow().getHierarchy().getModel();

			if (after != null && after.getRow() != null && after.getRow().getHierarchy() != null)
				return after.getRow().getHierarchy().getModel();

			return null;
		}


		@Override
		boolean canApply() {

			// see if the units are in the target's hierarchy

			if (target.isInSameHierarchy(before) || target.isInSameHierarchy(after))
				return false;

			// if both units are null, don't allow

			if (before == null && after == null)
				return false;

			// don't allow if one of the attach units is the target

			if (before == target || after == target)
				return false;

			// if there are two units, see if they are in the same row and adjacent

			if (before != null && after != null) {

				// must be in the same row

				if (before.getRow() != after.getRow())
					return false;

				// cells must be in adjacent columns

				if (before.getRowIndex() + 1 != after.getRowIndex())
					return false;
			}

			return true;
		}


		@Override
		Row apply() {

			// keep a ref to the old row: it may need removing

			Row oldRow= target.getRow();

			// if it's not valid, just return

			if (!canApply())
				return null;

			// now insert this unit after the link-to unit

			int index= 0;
			Row row= null;

			if (before != null) {

				row= before.getRow();
				index= before.getRowIndex() + 1;
			}

			// When both units are given, after overrides before. Adjacency makes both give the
			// same index, e.g. before at 2 gives 3 and after at 3 gives 3.
			if (after != null) {

				row= after.getRow();
				index= after.getRowIndex();
			}

			// if the old row is the same one and the new index is greater than the old one,
			// decrement the new index as the old cell is removed before the insert

			if (oldRow != null && oldRow == row && index > target.getRowIndex())
				index--;

			// remove the old cell

			if (oldRow != null)
				oldRow.removeCell(target);

			// insert the target

			row.insertCell(index, target);

			// if the old row has no cells, remove it

			if (oldRow != null && oldRow.getCellCount() == 0)
				oldRow.getHierarchy().removeRow(oldRow);

			refreshLayout();

			return row;
		}
	}

	/**
	 * Moves the target unit to a new row between the two input rows. This requires a new
	 * row and puts it between the supplied ones.
	 */

	private class AttachBetweenVertices extends AttachStrategy {

		/**
		 * Both rows must share one hierarchy and be adjacent when both are given; either one alone
		 * is enough.
		 */
		final Row before;
		final Row after;

		/**
		 * Construct to move the target to a new row between these rows.
		 *
		 * @param before the row the new row goes after
		 * @param after the row the new row goes before
		 */

		AttachBetweenVertices(Row before, Row after) {

			this.before= before;
			this.after= after;
		}


		@Override
		com.miretra.foundation.layering.Container2 getModel() {

			if (before != null && before.getHierarchy() != null)
				return before.getHierarchy().getModel();

			if (after != null && after.getHierarchy() != null)
				return after.getHierarchy().getModel();

			return null;
		}


		@Override
		boolean canApply() {

			if (target.isInSameHierarchy(before) || target.isInSameHierarchy(after))
				return false;

			// if both units are null, don't allow

			if (before == null && after == null)
				return false;

			// don't allow if one of the rows is the target's own single-cell row

			if (target.getRow() != null && target.getRow().getCellCount() == 1)
				if (before == target.getRow() || after == target.getRow())
					return false;

			// if there are two units, see if they are in the same model and adjacent

			if (before != null && after != null) {

				// must be in the same model

				if (before.getHierarchy() != after.getHierarchy())
					return false;

				// rows must be adjacent

				if (before.getIndex() + 1 != after.getIndex())
					return false;
			}

			return true;
		}


		@Override
		Row apply() {

			// keep a ref to the old row: it may need removing

			Row oldRow= target.getRow();

			// if it's not valid, just return

			if (!canApply())
				return null;

			// work out where the new row goes

			int index= 0;
			Grid2 model= null;

			if (before != null) {

				model= before.getHierarchy();
				index= before.getIndex() + 1;
			}

			// after overrides before. Adjacency makes the index equal, e.g. before at 4 gives 5
			// and after at 5 gives 5.
			if (after != null) {

				model= after.getHierarchy();
				index= after.getIndex();
			}

			// remove the old cell

			if (oldRow != null)
				oldRow.removeCell(target);

			// add the row to the model and insert the target

			Row newRow= model.insertRow(index);
			newRow.insertCell(0, target);

			// if the old row has no cells, remove it

			if (oldRow != null && oldRow.getCellCount() == 0)
				oldRow.getHierarchy().removeRow(oldRow);

			refreshLayout();

			return newRow;
		}
	}
}
