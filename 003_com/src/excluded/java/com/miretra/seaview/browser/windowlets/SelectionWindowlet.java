package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.ViewSpec;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationEventProxy;
import com.miretra.seaview.browser.NavigationPolicy;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.HierarchyMenu;

import javax.swing.JMenu;

import org.jdom.Element;

/**
 * A selection windowlet enables the user to select one of a set of {@link com.miretra.foundation.filter.ViewSpec}s
 * to be displayed.
 */
public abstract class SelectionWindowlet extends AbstractWindowlet implements NavigationPolicy {
	/** The menu for selecting what should be displayed **/
	protected final HierarchyMenu selector;

	/** Set to non-null while an event is pending rendering **/
	private NavigationEvent pendingEvent;

	public SelectionWindowlet(RegionalController host, Element config, boolean delayedLoad) {
		super(host, config, delayedLoad);

		// Only the exact attribute value "true" enables flat items. A missing attribute means
		// false.
		boolean acceptFlat = "true".equals(config.getAttributeValue("accept-flat"));
		selector = new HierarchyMenu(browserContext, new SelectorListener(), acceptFlat);
		// The first item is selected at construction, so the menu must hold at least one item.
		selector.setSelectedItem(selector.getItem(0));

	}

	/** Adds the selector items to the tool bar when there is more than one **/
	protected final void addSelectorItems() {
		// With a single item there is nothing to choose, so no buttons are added.
		if (selector.getItemCount() > 1) {
			for (int i = 0; i < selector.getItemCount(); i++) {
				toolBar.add(selector.getButton(i));
			}
		}
	}

	/** Adds a menu with the selector items when there is more than one **/
	protected final void addSelectorMenu(String caption) {
		if (selector.getItemCount() > 1) {
			JMenu selectMenu = addMenu(caption);
			selector.populateMenu(browserContext, selectMenu);
		}
	}

	/** Select the given item in the selection dialog **/
	public final void selectItem(ViewSpec type) {
		selector.setSelectedItem(type);
	}

	/** {@inheritDoc} */
	public final void performExternal(NavigationEvent event) {
		Graph node = event.getNode();

		// With no view yet, or an event for a node of another view type, the event is parked and
		// that view type is selected. getInitialEventFor then hands the event out once. Otherwise
		// the host navigates directly.
		if (host.getHiView() == null || !(node == null || node.options == host.getViewType())) {
			pendingEvent = event;
			if (node != null) {
				selectItem(node.options);
			}
		}
		else {
			host.navigate(event);
		}
	}

	/** {@inheritDoc} */
	public final NavigationEvent getInitialEventFor(Graph node, NavigationEventProxy proxy) {
		// Order of precedence: a proxy event that can be performed, then the parked event (which
		// is consumed), then the subclass default.
		if (proxy != null) {
			NavigationEvent event = proxy.resolve(node);
			if (canPerformExternal(event)) {
				return event;
			}
		}
		if (pendingEvent != null) {
			NavigationEvent event = pendingEvent;
			pendingEvent = null;
			return event;
		}
		else {
			return getStandardInitialEventFor(node);
		}
	}

	public final NavigationEventProxy getProxyEvent() {
		return new NavigationEventProxy(host.getCurrentEvent());
	}

	protected abstract NavigationEvent getStandardInitialEventFor(Graph node);

	/** Called when the selected item has changed **/
	protected void onSelectionChanged() {
	}

	/**
	 * Applies the view type chosen in the selector
	 */
	private class SelectorListener implements com.miretra.widgets.actions.ItemSelectionListener {

		public void itemSelected(Object item) {
			if (item instanceof ViewSpec) {
				// The host view type changes before onSelectionChanged, so overrides see the new
				// type. Items that are not a ViewSpec are ignored.
				host.setViewType((ViewSpec) item);
				onSelectionChanged();
			}
		}

	}
}
