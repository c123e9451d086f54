package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewSpec;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationEventProxy;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.HierarchyMenu;
import com.miretra.widgets.actions.SelectionListener;

import javax.swing.JMenu;

import org.jdom.Element;

/**
 * Windowlet that wraps a HierarchyMenu.
 * <p>
 * A note on NavigationEvents:
 * someone else tells us about an event as a NavigationEventProxy, and
 * we return a specific NavigationEvent based on that.
 */
public abstract class HierarchyWindowlet2 extends WindowletFrame implements NavigationHandler {

    protected final HierarchyMenu hierarchy;

    /**
     * if one of the hierarchy menu nodes is selected during an external
     * navigation, the initial event cannot just be returned (because
     * the view has not yet been created). Therefore we save it, and the
     * next request for an initial event returns it.
     */
    private NavigationEvent pendingEvent;

    public HierarchyWindowlet2(final RegionalController host, Element config, boolean accept2D) {
        super(host, config, accept2D);

        // Build hierarchy menu...
        boolean acceptFlat = "true".equals(config.getAttributeValue("accept-flat"));
        hierarchy = new HierarchyMenu(browser, new ItemSelectionHandler(), acceptFlat,
                getConfig().getAttributeValue("hierarchy"));
        // Starts with the first hierarchy entry selected, so the menu must hold at least one
        // entry.
        hierarchy.setSelectedValue(hierarchy.getValue(0));
    }

    /**
     * Adds the hierarchy buttons to the toolbar.
     */
    final protected void populateMenu() {
        // With a single hierarchy no buttons are added, since there is nothing to choose between.
        if (hierarchy.size() > 1) {
            for (int i = 0; i < hierarchy.size(); i++)
                toolBar.add(hierarchy.getButton(i));
        }
    }

    final protected void addHierarchyMenu(String arg) {
        // As with the toolbar, the menu is only built when there is more than one hierarchy.
        if (hierarchy.size() > 1) {
            JMenu menu = createMenu(arg);
            hierarchy.buildMenu(browser, menu);
        }

    }

    /**
     * Called when someone else selects a specific node,
     * which changes the selection in the hierarchy buttons so that we know
     * what view to present next time.
     */
    @Override
    final public void selectNode(ViewSpec event) {
        hierarchy.setSelectedValue(event);
    }

    /**
     * Builds the initial event for this view.
     */
    final public NavigationEvent getInitialEventFor(ItemTree graph, NavigationEventProxy proxy) {
        NavigationEvent event = null;

        // A proxy event that this windowlet can perform externally takes priority over any pending
        // or standard event.
        if (proxy != null) {
            event = proxy.createEventFor(graph);
            if (canPerformExternal(event))
                return event;
        }

        // The pending event is consumed only once; clearing it makes later requests fall back to
        // the standard event.
        if (pendingEvent != null) {
            // saved by performExternal
            event = pendingEvent;
            pendingEvent = null;
        } else
            event = getStandardInitialEventFor(graph);

        return event;
    }

    /**
     * Builds the standard initial event for the given tree.
     */
    protected abstract NavigationEvent getStandardInitialEventFor(ItemTree graph);

    /**
     * Ensure the menu is correct and then do the external navigation.
     */
    @Override
    final public void performExternal(NavigationEvent event) {
        ItemTree eventGraph = event.getRevision();
        // Navigates directly only when a view exists and the event either has no revision or
        // targets the current view builder. Otherwise the event is parked and the hierarchy
        // selection is changed; that rebuilds the view, and getInitialEventFor then returns the
        // parked event.
        if (host.getCurrentView() != null && (eventGraph == null || eventGraph.viewSpec == host.getViewBuilder())) {
            host.navigateTo(event);
        } else {
            //select the matching hierarchy entry first
            pendingEvent = event;
            //selecting a menu item should reinitialise the view, grabbing the pendingEvent
            if (eventGraph != null)
                selectNode(eventGraph.viewSpec);
        }
    }

    private class ItemSelectionHandler implements SelectionListener {

        public void itemSelected(Object obj) {
            if (obj instanceof ViewSpec) {
                // Only ViewSpec selections reload the project; any other object is ignored.
                host.onProjectLoaded((ViewSpec) obj);
                afterSelection();
            }
        }
    }

    /**
     * Hook for subclasses, called after a selection has reloaded the project.
     */
    protected void afterSelection() {
        // Do nothing
    }

    @Override
    final public NavigationEventProxy getProxyEvent() {
        NavigationEvent event = host.getCurrentEvent();
        return new NavigationEventProxy(event);
    }


}
