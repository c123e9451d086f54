package com.miretra.seaview.browser.common.providers;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Contributes the windowlet's own entry to its popup menus: the context help of the windowlet,
 * through the browser's "ihelp" action, once the windowlet is the current view.
 */
public class WindowletProvider implements PopupContributor {

	final BrowserController browser;

	final Windowlet windowlet;

	public WindowletProvider(BrowserController browser, Windowlet windowlet) {
		this.browser = browser;
		this.windowlet = windowlet;
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext context) {
		// Without a help action the menu gets no help entry at all.
		final CommandAction help = browser.getSettings().getProvider().getAction("ihelp");
		if (help == null)
			return;

		JMenuItem item = new JMenuItem("Help on " + windowlet.getTitle());
		item.setIcon(help.getIcon());
		// The windowlet registers when the item is clicked, not when the menu is built, so the
		// help action finds it as the current view.
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// the help action looks up the current view
				windowlet.registerWindowlet();
				help.perform();
			}
		});

		// As in the other contributors: a separator only after existing items.
		if (menu.getComponentCount() > 0)
			menu.addSeparator();
		menu.add(item);
	}
}
