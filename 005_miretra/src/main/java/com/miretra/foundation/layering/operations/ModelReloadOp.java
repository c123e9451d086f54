/*
 * Reloads a model's diagrams from a stored JDOM element when getLabel runs. It clears the current
 * diagrams first, then loads from the element, and returns null. No row source is reported.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringNode;

public class ModelReloadOp extends LayeringNode {

	public final LayeringModel model;
	public final org.jdom.Element element;

	public ModelReloadOp(LayeringModel model, org.jdom.Element element) {

		this.model = model;
		this.element = element;
	}


	/**
	 * @return always true
	 */
	@Override
	public boolean isLeaf() {

		return true;
	}


	@Override
	public Diagram getRowSource() {

		return null;
	}


	@Override
	public String getLabel() {

		model.clearDiagrams(false);
		model.loadDiagrams(element);
		return null;
	}
}
