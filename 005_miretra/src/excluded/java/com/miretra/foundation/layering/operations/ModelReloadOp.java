package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.LayerAction;

/**
 * Replaces the context's current models with the grids stored in the given element.
 */
public class ModelReloadOp extends LayerAction {

	public final Context model;
	public final org.jdom.Element element;

	public ModelReloadOp(Context model, org.jdom.Element element) {

		this.model = model;
		this.element = element;
	}


	/**
	 * @return always true
	 */
	@Override
	public boolean isApplicable() {

		return true;
	}


	@Override
	public Container2 getModel() {

		return null;
	}


	@Override
	public void execute() {

		// Existing models are cleared first so the reload replaces them instead of adding to them.
		model.clearModels(false);
		model.loadGrids(element);
	}
}
