/*
 * Concrete ObjectAction that passes its wrapped object straight to the superclass constructor.
 */
package com.miretra.seaview.browser.windowlets.codemap;

/**
 * Concrete subclass of ObjectAction.
 *  
 */
public class CodemapObjectAction extends ObjectAction {

	public CodemapObjectAction( Object wrapped) {
		super( wrapped);
	}

}
