package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.GraphRequest;

/**
 * Class AbstractCodemapAction.
 */
public abstract class AbstractCodemapAction extends GraphRequest {

	/**
	 * The other three GraphRequest arguments are always passed as null.
	 */
	public AbstractCodemapAction(Object owner) {
		super(owner, null, null, null);
	}

}
