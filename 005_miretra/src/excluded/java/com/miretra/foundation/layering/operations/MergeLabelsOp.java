package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Link;

import java.util.Collection;

public class MergeLabelsOp extends DeleteOp {

	public MergeLabelsOp(Cell comp) {

		super(comp);
	}

	public MergeLabelsOp(Link comp) {

		super(comp);
	}
	
	public MergeLabelsOp(Collection comps) {

		super(comps);
	}

	@Override
	public void execute() {

		for (Object obj: items) {
			if (obj instanceof Cell) {
				Cell cell= (Cell)obj;

				Cell parentCell= cell.getParentCell();
				// Only invalid cells that have a parent are merged and deleted; all other items
				// are left in place.
				if(!cell.isValid2() && parentCell != null) {

					String labelString= null;
					if(parentCell.getPattern() != null) {
						labelString= parentCell.getPattern().toString();						
					}
					
					// do some work to concatenate
					if(labelString != null && labelString.trim().length() > 0) {
						parentCell.setPatternText(labelString + "," + cell.getPattern()); 
					}
					else {
						parentCell.setPattern(cell.getPattern());
					}
			
					deleteCell(cell);	
				}
			}	
		}
	}		
}
