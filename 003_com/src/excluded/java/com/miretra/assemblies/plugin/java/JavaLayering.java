/*
 * Diagram selector panel for Java: both constructors pass straight to the superclass, and its
 * state listener is a PageIconFactory built from a new Java language pack and the panel's own icon
 * factory.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.foundation.layering.GridCollection;
import com.miretra.seaview.pages.PageIconFactory;
import com.miretra.widgets.layering.LayeringConfig;
import com.miretra.widgets.layering.violations.DiagramSelectorPanel;

public class JavaLayering extends DiagramSelectorPanel {
	
	public JavaLayering() {
		super();
	}

	public JavaLayering(GridCollection grids) { 
		super(grids);
	}	
	
	@Override
	protected LayeringConfig createStateListener() {
		return new PageIconFactory(new JLanguagePack(), getIconFactory(), false);
	}

}
