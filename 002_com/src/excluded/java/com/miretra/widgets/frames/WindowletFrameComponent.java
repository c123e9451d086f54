/*
 * A titled panel that wraps a windowlet's Section content and ties collapsing and double-clicks to
 * the windowlet's active state.
 */
package com.miretra.widgets.frames;

import com.miretra.widgets.titledpanel.Section;
import com.miretra.widgets.titledpanel.TitledPanel;

public class WindowletFrameComponent extends TitledPanel {

	public WindowletFrameComponent(WindowletFrame2 windowlet, Section content) {
		if (windowlet == null) {
			throw new IllegalArgumentException(
					"Null WindowletFrame passed to WindowletFrameComponent");
		}
		this.windowlet = windowlet;
		setContent(content);
	}

	public void applyCollapsed(boolean collapsed) {
		// Only a change from expanded to collapsed activates the windowlet; expanding does
		// nothing.
		if (collapsed && !isCollapsed()) {
			windowlet.setActive(true);
		}
	}

	public void onDoubleClick() {
		// false means the windowlet is not toggleable, so the collapse state stays as it is.
		if (windowlet.toggleActive()) {
			windowlet.getWindowlet().setCollapsed(windowlet.isActive());
		}
	}

	public WindowletFrame2 getWindowlet() {
		return windowlet;
	}

	private final WindowletFrame2 windowlet;
}
