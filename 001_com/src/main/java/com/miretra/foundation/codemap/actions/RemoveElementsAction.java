/*
 * Turns the selected diagram items into one group restructuring, a delete by default, and runs it
 * through the tangle context. Items are stored through addItem in the constructor, and getLabel
 * sorts them by kind: group cells expand to their member nodes, regular cells give their model
 * node, runtime edges become a relation, and model nodes are taken as they are. Subclasses choose
 * the operation through buildRestructuring. On success every cell or value of the model is added
 * to the result cells; otherwise the context's error text is returned.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.operations.LayeringOp;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.actions.NodeCollector;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.foundation.restructuring.RestructureAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Highly icky code that basically duplicates the "remove element" at  the codemap level, to handle restructuring via groups
 */
public class RemoveElementsAction extends LayeringOp {

	protected TangleMetrics restructuring;

	public RemoveElementsAction(TangleMetrics restructuring, Diagram grid, Collection<Object> items) {

		super(grid);
		this.restructuring = restructuring;

		if (items != null) {
			for (Object o : items) {
				addItem(o); 
			}
		}
		
	}

	public boolean isExpansion() {
		return false;
	}

	public boolean usesNodeList() {
		return false;
	}

	public boolean isRecordable() {
		return true;
	}

	public boolean isRefreshing() {
		return true;
	}

	public String getLabel() {
		String errorMsg = null;

		// Keys act as a set, so an item reached twice yields one entry; items of any other type
		// are ignored.
		Map<Object, Object> elements = new HashMap<Object, Object>();

		Iterator<Object> i = items.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			
			if (o instanceof LayeringCell) {
				if(((LayeringCell)o).hasLiteralPattern()) {
					NodeCollector.collectInto((LayeringCell) o, elements);
				}
				else {
					if(((LayeringCell)o).getPattern()!=null && ((LayeringCell)o).getPattern().getModel()!=null) {
						elements.put(((LayeringCell)o).getPattern().getModel(),null);
					}
				}
			}
			else if(o instanceof RuntimeEdge) {
				RelationBuilder builder = new RelationBuilder((RuntimeEdge) o);
				elements.put(builder.buildRelation(true), null);
			}
			else if(o instanceof HiNode) {
				elements.put((HiNode) o, null);
			}
		}

		// When no item produced an element, nothing is built and the label stays null.
		if (elements.size() > 0) {
			try {
				// model element removal

				RestructureAction a = buildRestructuring(new ArrayList(elements.keySet()));

				errorMsg = restructuring.summarizeAction(a);
				if (errorMsg == null) {
					getCells().addAll((List) model.collectCellsOrValues(true, true, true));
				}
			} catch (Exception e) {
				// A failure while building or summarizing is rethrown unchecked instead of being
				// returned as an error message.
				throw new RuntimeException(e);
			}
		}

		return errorMsg;

	}

	protected RestructureAction buildRestructuring(List<Object> collected) {
		return RSOpFactory.createDeleteGroup(collected);
	}

	protected void addCell(LayeringCell cell) {
		// This operation accepts items only through addItem; adding a cell or an override through
		// these hooks throws.
		throw new IllegalStateException("Should never be called");
	}

	protected void addOverride(Override o) {
		throw new IllegalStateException("Should never be called");
	}

}
