package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.ItemSelection;

/**
 * Class AbstractCodemapAction.
 */
public abstract class AbstractCodemapAction extends ItemSelection {

	/**
	 * The other three ItemSelection arguments are always passed as null.
	 */
	public AbstractCodemapAction(Object owner) {
		super(owner, null, null, null);
	}

}
