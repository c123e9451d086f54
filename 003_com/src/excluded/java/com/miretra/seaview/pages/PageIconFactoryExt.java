/*
 * Produces icons the same way as PageIconFactory, but hands out a PageNodeRenderer in place of the
 * base LayeringLabel as its layout adapter.
 */
package com.miretra.seaview.pages;

import com.miretra.seaview.ProjectContext;
import com.miretra.widgets.icon.IconFactory;
import com.miretra.widgets.layering.ElementRenderer;

public class PageIconFactoryExt extends PageIconFactory {

	public PageIconFactoryExt(ProjectContext seaview, IconFactory w,
			boolean tagged) {
		super(seaview, w, tagged);
	}

	@Override
	public ElementRenderer createLayoutAdapter() {
		return new PageNodeRenderer(this);
	}

}
