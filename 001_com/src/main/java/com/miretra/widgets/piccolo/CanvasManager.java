package com.miretra.widgets.piccolo;

import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackView;

/**
 * A feedback view that draws its graph on a piccolo {@link GraphCanvas}. The canvas' input and
 * context menu handlers pass the picked elements to this view's feedback state.
 */
public abstract class CanvasManager extends FeedbackView
{
	/**
	 * The input handlers fetch the canvas through getCanvas on each event instead of keeping their
	 * own reference.
	 */
	public CanvasManager(FeedbackController controller)
	{
		super(controller);
	}

	/**
	 * The canvas this view draws on.
	 */
	public abstract GraphCanvas getCanvas();
}
