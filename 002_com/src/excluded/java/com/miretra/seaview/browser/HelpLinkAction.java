/*
 * Action that opens a fixed help address in the system browser, parented to the frame supplied by
 * a frame provider.
 */
package com.miretra.seaview.browser;

import com.miretra.util.BrowserLauncher;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.dialogs.FrameProvider;

import javax.swing.Action;

public class HelpLinkAction extends ActionHandler {

	final FrameProvider frameProvider;

	final String url;

	final ActionRegistry registry;

	public HelpLinkAction(ActionRegistry registry, FrameProvider frameProvider,
			String url) {
		this.registry = registry;
		this.frameProvider = frameProvider;
		this.url = url;
	}

	@Override
	public void execute(Action action) {
		// The frame is fetched when the action runs, not when it is built, so the current frame is
		// used.
		BrowserLauncher.openUrl(frameProvider.getFrame(), url);
	}

}
