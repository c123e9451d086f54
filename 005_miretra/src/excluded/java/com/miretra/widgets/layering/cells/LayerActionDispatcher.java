/*
 * Turns clicks on a layer's header bar or on a label into expand or collapse operations queued on
 * the model, choosing by comparing the caption with labels defined on ExpandCollapseOp. A caption
 * of collapseLabel leads to expandLayer, which queues a ClearSelectionOp, and expandLabel leads to
 * collapseLayer, which queues a SelectionOp; any other caption does nothing. The physical-expand
 * case throws here and must be handled by a subclass.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.operations.ClearSelectionOp;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.SelectionOp;

import java.util.List;

/**
 * Dispatches on various layering related events
 * 
 */
public class LayerActionDispatcher {
	
	final PatternProvider layeringModel;
	final boolean readOnly;
	
	public LayerActionDispatcher(PatternProvider layeringModel, boolean readOnly) {
		this.layeringModel = layeringModel;
		this.readOnly = readOnly;
	}
	
	public void dispatchLayer(CellNode layer, final boolean ctrlClick) {
		
		// The caption must be non-null, since equals is called on it.
		if(layer.topBar.caption.equals(ExpandCollapseOp.collapseLabel)) {
			expandLayer(layer, ctrlClick);
		} else if(layer.topBar.caption.equals(ExpandCollapseOp.expandLabel)) {
			collapseLayer(layer, ctrlClick);
		} else if(layer.topBar.caption.equals(ExpandCollapseOp.physicalExpandLabel)) {
			expandFromPhysical(layer, ctrlClick);
		}
	}
	
	/**
	 * Same mapping as dispatchLayer, but the expand and collapse cases act on every layer in
	 * allLayers while the physical case acts only on the clicked layer.
	 */
	public void dispatchLayers(CellNode layer, final boolean ctrlClick, List allLayers) {
		
		if(layer.topBar.caption.equals(ExpandCollapseOp.collapseLabel)) {
			expandLayers(allLayers, ctrlClick);
		} else if(layer.topBar.caption.equals(ExpandCollapseOp.expandLabel)) {
			collapseLayers(allLayers, ctrlClick);
		} else if(layer.topBar.caption.equals(ExpandCollapseOp.physicalExpandLabel)) {
			expandFromPhysical(layer, ctrlClick);
		}
	}
	
	public void dispatchNode(LabelNode node, final boolean ctrlClick) {

		if(node.caption.equals(ExpandCollapseOp.collapseLabel)) {
            expandLayer(node.cell, ctrlClick);
        } else if(node.caption.equals(ExpandCollapseOp.expandLabel)) {
            collapseLayer(node.cell, ctrlClick);
        } else if(node.caption.equals(ExpandCollapseOp.physicalExpandLabel)) {
            expandFromPhysical(node.cell, ctrlClick);
        }
	}

	protected void expandLayer(CellNode layer, boolean ctrlClick) {
		
		ExpandCollapseOp op = new ClearSelectionOp(layer.element);
		
		// The model is found through the operation's own container, not through layeringModel.
		op.getContainer().getModel3().addOperation(op);
	}
	
	protected void collapseLayer(CellNode layer, boolean ctrlClick) {
		
		ExpandCollapseOp op = new SelectionOp(layer.element);
		
		op.getContainer().getModel3().addOperation(op);
	}

	protected void expandLayers(List layers, boolean ctrlClick) {
		
		ExpandCollapseOp op = new ClearSelectionOp(layers);
		
		op.getContainer().getModel3().addOperation(op);
	}
	
	protected void collapseLayers(List layers, boolean ctrlClick) {
		
		ExpandCollapseOp op = new SelectionOp(layers);
		
		op.getContainer().getModel3().addOperation(op);
	}
	
	/*
	 * 	expand as in a physical diagram; left to subclasses
	 */
	protected void expandFromPhysical(CellNode layer, boolean ctrlClick) {
		
		throw new RuntimeException("EXPAND_FROM_PHYSICAL implemented at a higher level");
	}
}
