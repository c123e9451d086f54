package com.miretra.widgets.frames;

import com.miretra.widgets.titled.TitledItem;
import com.miretra.widgets.titled.TitledPanel;

/**
 * Component which presents the windowlet inside the frame.
 * Behaviour is to delegate to the underlying frame
 */
public class WindowletFrameComponent extends TitledPanel {

	//the frame delegated to
    private final WindowletFrame windowletFrame;

	public WindowletFrameComponent(WindowletFrame windowletFrame, TitledItem item) {
		if(windowletFrame==null) throw new IllegalArgumentException("Null WindowletFrame passed to WindowletFrameComponent");
        this.windowletFrame = windowletFrame;
		setItem(item);
	}

	/**
	 * Only a request to highlight a component that is not yet highlighted selects the frame. The
	 * highlight itself is then set through setSelected.
	 */
	public void highlight(boolean highlight) {
		if(highlight && !isHighlighted()) {
			windowletFrame.setSelected(true);
		}
	}

	/**
	 * The windowlet's active flag follows the maximized state, and only when the layout actually
	 * changed.
	 */
	public void onDoubleClick() {
		if(windowletFrame.toggleMaximized())
            windowletFrame.getWindowlet().setActive(windowletFrame.isMaximized());
	}

    public WindowletFrame getWindowletFrame() {
        return windowletFrame;
    }
}
