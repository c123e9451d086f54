/*
 * Builds one kind of "Go to" menu item: the label is the message format applied to the node's
 * short name, and when the item is enabled its handler is a GoToAction for the request. The target
 * perspective is looked up by name on first use and then cached. Items stay disabled when the
 * perspective is missing, the request is null, or the perspective's request handler cannot handle
 * the request.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ConfigurableActionItem;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.widgets.action.HandledAction;

import java.text.MessageFormat;

import javax.swing.JMenu;

class GoToProvider {

	final int flag;
	final MessageFormat format;
	final String icon;
	final String perspectiveName;
	final GoToMenu owner;

	/**
	 * Stays null until loadPerspective finds the perspective; after a failed lookup it is still
	 * null, so every later item retries the lookup and logs the warning again.
	 */
	ConfigurableActionItem perspective;

	GoToProvider(GoToMenu owner, int flag, MessageFormat format, String icon,
			String perspective) {
		this.owner = owner;
		this.flag = flag;
		this.format = format;
		this.icon = icon;
		this.perspectiveName = perspective;
	}

	HandledAction createMenuItem(HiNode node, GraphRequest req) {
		Object[] formatArgs = new Object[] { node.getName(false) };
		HandledAction item = this.owner.controller.getApplication().getActionFactory().createAction(
			this.format.format(formatArgs), this.icon);

		// Clears the accelerator so the menu item carries no keyboard shortcut.
		item.setAccelerator(null);

		if (perspective == null)
			loadPerspective();

		item.setEnabled(this.perspective != null && req != null
			&& this.perspective.getController().getRequestHandler().canHandle(req));

		if (item.isEnabled())
			item.setHandler(new GoToAction(this.owner, this.perspective, req));

		return item;
	}

	/**
	 * Adds an item only when the owner's mask contains this provider's flag and the item comes out
	 * enabled; the return value tells the caller whether anything was added.
	 */
	boolean addTo(JMenu menu, HiNode node, GraphRequest req) {
		if ((owner.mask & this.flag) != 0) {
			HandledAction item = createMenuItem(node, req);
			if (item.isEnabled()) {
				menu.add(item);
				return true;
			}
		}
		return false;
	}

	/**
	 * Any exception from the lookup, including a failed cast, is swallowed and then handled like a
	 * missing perspective.
	 */
	void loadPerspective() {
		try {
			this.perspective = (ConfigurableActionItem) this.owner.controller
				.getModel().getPerspective(this.perspectiveName);
		} catch (Exception x) {
		}

		if (this.perspective == null)
			HeadwayLogger.warning("[GoToProvider] Failed to find perspective called "
				+ perspectiveName);
	}

}
