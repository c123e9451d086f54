package com.miretra.seaview.browser;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.NodeResolver;

/**
 * A reduced {@link NavigationEvent} that holds enough information to create
 * new {@link NavigationEvent}s that are applied to a different
 * {@link ItemTree}.
 * 
 */
public class NavigationEventProxy {

	private final NodeResolver primaryNavigator, secondaryNavigator;

	/**
	 * Construct by keeping resolvers for the primary and secondary items of
	 * the given event.
	 */
	public NavigationEventProxy(NavigationEvent source) {
		// A null primary or secondary item gives a null resolver, which later yields a null item.
		primaryNavigator = source.getPrimary() != null ? source.getPrimary()
				.createResolver() : null;
		secondaryNavigator = source.getSecondary() != null
				? source.getSecondary().createResolver()
				: null;
	}

	/**
	 * Generates a new {@link NavigationEvent} based on the given model.
	 */
	public NavigationEvent createEvent(ItemTree model) {

		// An item may fail to resolve in the other model; the event then carries whatever the
		// resolver returns.
		Item main = primaryNavigator == null ? null : primaryNavigator
				.resolve(model);

		Item focus = secondaryNavigator == null
				? null
				: secondaryNavigator.resolve(model);

		// The proxy becomes the source of the event it creates.
		return new NavigationEvent(this, main, focus, null);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("NavigationEventProxy: ");

		sb.append("primary=").append(primaryNavigator).append(" ");
		sb.append("secondary=").append(secondaryNavigator).append(" ");

		return sb.toString();
	}

}
