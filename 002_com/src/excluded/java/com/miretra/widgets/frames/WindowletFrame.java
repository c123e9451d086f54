package com.miretra.widgets.frames;

import org.jdom.Element;

/**
 * Convenience superclass for frames which function as windowlets.
 */
public abstract class WindowletFrame extends Frame2 {

	public WindowletFrame(Element source, FrameContainer parent, boolean addDefaultId) {
		super(source, parent, addDefaultId);
	}

	/**
	 * Only a change to active tells the perspective, which then deactivates the previous
	 * windowlet; deactivation never notifies.
	 */
	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			if (active) {
				PerspectiveFrame perspective = getPerspective();
				if (perspective != null) {
					perspective.setActiveWindowlet(this);
				}
			}
		}
	}

	/** Whether this frame is the "active window" in a given perspective */
	private boolean active = false;
}
