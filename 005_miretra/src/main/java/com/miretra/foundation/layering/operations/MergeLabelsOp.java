/*
 * For each item that is an invalid cell with a parent, folds the cell's pattern into the parent's
 * pattern and then removes the cell with the inherited deleteCell. Other items are left alone. All
 * of this runs when getLabel is called, which returns null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;

import java.util.Collection;

public class MergeLabelsOp extends DeleteOp {

	public MergeLabelsOp(LayeringCell comp) {

		super(comp);
	}

	public MergeLabelsOp(Override comp) {

		super(comp);
	}
	
	public MergeLabelsOp(Collection comps) {

		super(comps);
	}

	@java.lang.Override
	public String getLabel() {

		for (Object obj: items) {
			if (obj instanceof LayeringCell) {
				LayeringCell cell= (LayeringCell)obj;

				LayeringCell parentCell= cell.getParentCell();
				if(!cell.isValid() && parentCell != null) {

					String labelString= null;
					if(parentCell.getPattern() != null) {
						labelString= parentCell.getPattern().toString();						
					}
					
					// do some work to concatenate
					if(labelString != null && labelString.trim().length() > 0) {
						// A non-blank parent pattern gets a comma and the child's pattern
						// appended, so patterns printing as "a" and "b" give "a,b". Otherwise the
						// child's pattern replaces the parent's.
						parentCell.setPatternText(labelString + "," + cell.getPattern()); 
					}
					else {
						parentCell.setPattern(cell.getPattern());
					}
			
					deleteCell(cell);	
				}
			}	
		}
		return null;
	}		
}
