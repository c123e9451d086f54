package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.RuntimeCopier;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;

/**
 * Creates a diagram when performed: a copy of parentModel into source when one is given, otherwise
 * a fresh diagram added to source.
 */
public class OpCreateModel extends LayeringNode {

	public final LayeringModel source;
	public final Diagram parentModel;

	private Diagram model; // the grand result...

	public OpCreateModel(LayeringModel source, Diagram parentModel) {
		super();
		this.source = source;
		this.parentModel = parentModel;
	}

	/**
	 * we don't present!
	 */
	@Override
	public boolean isPresent() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * our row source is the diagram we create... so log if it is not
	 * created yet!
	 */
	@Override
	public Diagram getRowSource() {
		if (model != null)
			return model;
		else {
			HeadwayLogger
					.info("Call to OpCreateModel::getModel before op performed, so will have to return null"); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * perform the model creation...
	 */
	@Override
	public String getLabel() {

		// getRowSource returns null until this has run.
		if (parentModel != null)
			// copy from the parent model...
			model = RuntimeCopier.copyNode(parentModel, source,
					new HashMap());
		else
			model = source.addDiagram();

		// Only an empty diagram is explicitly unlocked; one with rows keeps whatever lock state it
		// came with.
		if (model.getRowCount() == 0)
			model.setLocked(false);

		return null;
	}

}
