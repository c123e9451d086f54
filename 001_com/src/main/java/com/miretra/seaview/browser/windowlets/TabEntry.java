/*
 * Holds one tab's name, tooltip and perspectives frame; perspectives is set by TabbedWindowlet
 * after construction, and getPerspective returns that frame's current perspective.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesFrame;

public class TabEntry {

	final String tabName;
	final String tooltip;
	public PerspectivesFrame perspectives;

	final TabbedWindowlet owner;

	public TabEntry(TabbedWindowlet owner, String name, String tooltip) {
		this.owner = owner;
		tabName = name;
		this.tooltip = tooltip;
	}

	public PerspectiveFrame getPerspective() {
		return this.perspectives.requirePerspectivesPanel().getCurrent();
	}
}
