package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.birdseye.BirdsEyeHost;

import java.util.ArrayList;

/**
 * Holds the references shared by the actions of the layering view and keeps
 * the list of registered actions, which are told about changed elements.
 */
public class ListenerDispatcher {
	final public DiagramCanvas canvas;
	
	final public LayeringEditorPanel presenter;
	
	final public BirdsEyeHost modelView;

	final public ActionFactory toolbar;

	final public ArrayList listeners = new ArrayList();

	public ListenerDispatcher(DiagramCanvas canvas, LayeringEditorPanel presenter, ActionFactory toolbar) {
		this.canvas = canvas;
		this.presenter = presenter;
		// The presenter's toolbar must be a BirdsEyeHost, or construction throws ClassCastException.
		this.modelView = (BirdsEyeHost) presenter.getToolbar();
		this.toolbar = toolbar;
	}

	public void notifyListeners(LayeringItem[] elements) {
		for (int i = 0; i < listeners.size(); i++) {
			// Every entry must be a ButtonAction; only ViewActions are updated, others are passed
			// over.
			ButtonAction a = (ButtonAction) listeners.get(i);
			if (a instanceof ViewAction)
				((ViewAction) a).updateEnabledState(elements);
		}
	}
}
