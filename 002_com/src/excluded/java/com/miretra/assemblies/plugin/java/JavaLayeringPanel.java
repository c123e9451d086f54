/*
 * Java diagram selector panel whose layering context is an embedded LayeringPanel built with a new
 * JLanguagePack and this panel's image source.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.foundation.layering.GridSource;
import com.miretra.seaview.pages.LayeringPanel;
import com.miretra.widgets.layering.LayeringContext;
import com.miretra.widgets.layering.views.DiagramSelectorPanel;

public class JavaLayeringPanel extends DiagramSelectorPanel {

	public JavaLayeringPanel() {
		super();
	}

	public JavaLayeringPanel(GridSource gridSource) {
		super(gridSource);
	}

	@Override
	protected LayeringContext createContext() {
		LayeringPanel tempLayeringPanel = new LayeringPanel(new JLanguagePack(), getImageSource(), false);

		tempLayeringPanel.setEmbedded(true);
		return tempLayeringPanel;
	}
}
