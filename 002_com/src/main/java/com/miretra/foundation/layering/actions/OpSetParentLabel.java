/*
 * Folds each invalid selected cell into its parent cell: the cell's pattern is appended to the
 * parent's after a comma, or replaces it when the parent's pattern is null or blank, and the cell
 * is then deleted with the inherited deleteCell.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;

public class OpSetParentLabel extends OpDeleteItems {

	/**
	 * @param items
	 *            list of LayeringCells
	 */
	public OpSetParentLabel(Collection items) {
		super(items);
	}

	@Override
	public String getLabel() {
		for (Object item : items) {
			if (item instanceof LayeringCell) {
				LayeringCell cell = (LayeringCell) item;
				LayeringCell parent = cell.getParentCell();
				// transfer the name to the parent pattern
				if (!cell.isValid() && (parent != null)) {
					String currentPattern = null;
					if (parent.getPattern() != null)
						currentPattern = parent.getPattern().toString();
					if ((currentPattern != null)
							&& (!(currentPattern.trim().length() == 0)))
						parent.setPatternText(currentPattern + "," //$NON-NLS-1$
								+ cell.getPattern());
					else
						parent.setPattern(cell.getPattern());

					// now delete the cell...
					deleteCell(cell);

				}
			}
		}
		return null;
	}

}
