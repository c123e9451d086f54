package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationEventProxy;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.HierarchyMenu;

import org.jdom2.Element;

/**
 * Windowlet whose content follows a selectable hierarchy. It also builds and resolves navigation
 * events.
 */
public abstract class AbstractHierarchyWindowlet extends Windowlet implements NavigationHandler {

	protected final HierarchyMenu hierarchyModel;
	private GraphRequest pendingPerspective;

	public AbstractHierarchyWindowlet(RegionalController controller, Element conf, boolean standardInfo) {

		super(controller, conf, standardInfo);

		// Only the exact value "true" enables flat hierarchies. An absent attribute or any other
		// value means false.
		boolean acceptFlat = "true".equals(conf.getAttributeValue("accept-flat"));

		this.hierarchyModel = new HierarchyMenu(this.browser,
			new HierarchyChangeListener(this), acceptFlat, getConfig().getAttributeValue("hierarchy"));

		// Starts on the first hierarchy. When none exist, nothing is selected.
		if (this.hierarchyModel.getCount() > 0)
			this.hierarchyModel.select(this.hierarchyModel.getValue(0));
	}

	/**
	 * Adds one sidebar entry per hierarchy when there is more than one to choose from.
	 */
	protected final void addChildNodes() {

		// With only one hierarchy there is nothing to choose between, so no sidebar entries are
		// added.
		if (this.hierarchyModel.getCount() > 1)

			for (int i = 0; i < this.hierarchyModel.getCount(); i++)

				this.sideBar.add(this.hierarchyModel.getButton(i));

	}

	@Override
	public final GraphRequest createEventFor(HierarchyModel viewTree, NavigationEventProxy proxy) {

		GraphRequest event = null;

		// test proxy first

		if (proxy != null) {
			// A proxy's event is returned only if this windowlet accepts it; otherwise the default
			// path is taken.
			event = proxy.createEvent(viewTree);

			if (this.accepts(event))
				return event;
		}

		// if no valid proxy, proceed to create default event
		if (this.pendingPerspective != null) {
			// A pending perspective is used once and then cleared, so the next call builds a fresh
			// one.
			event = this.pendingPerspective;
			this.pendingPerspective = null;
		} else {
			event = this.createPerspective(viewTree);
		}

		return event;

	}

	/**
	 * Empty by default. It is called again after each hierarchy selection.
	 */
	protected void refreshTitle() {
	}

	@Override
	public final NavigationEventProxy getEventProxy() {

		// Wraps the regional controller's last item so it can be resolved against a view tree
		// later.
		GraphRequest event = this.regionalController.getLastItem();

		return new NavigationEventProxy(event);
	}

	/**
	 * Creates the default perspective for this windowlet.
	 * <p/>
	 * Called by createEventFor(HierarchyModel,NavigationEventProxy) if there is no appropriate GraphRequest obtained
	 * from a navigation event proxy.
	 *
	 * @param viewTree the view tree for this perspective
	 */
	protected abstract GraphRequest createPerspective(HierarchyModel viewTree);
}
