package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.runtime.ModelCopier;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;

/**
 * This is used to create a model, copying the supplied model if it is non-null.
 *
 */

public class CreateModelOp extends LayerAction {

	public final Context model;
	public final Container2 parent;
	private Container2 createdModel;

	public CreateModelOp(Context model, Container2 parent) {

		this.model= model;
		this.parent= parent;
	}


	/**
	 * Always false.
	 */

	@Override
	public boolean isAllowed() {

		// Always false.
		return false;
	}


	/**
	 * Always true.
	 */

	@Override
	public boolean isApplicable() {

		return true;
	}


	@Override
	public boolean isRecordable() {

		// This op is never recorded.
		return false;
	}


	@Override
	public com.miretra.foundation.layering.Container2 getModel() {

		// the created model is only known once the op has been performed

		if (createdModel != null)
			return createdModel;

		HeadwayLogger.info("Call to OpCreateModel::getModel before op performed, so will have to return null");

		return null;
	}


	@Override
	public void execute() {

		// either copy the supplied model, or create an empty one

		createdModel= parent != null ?
			ModelCopier.copyContainer(parent, model, new HashMap()) :
			model.addGrid();
	}
}
