/*
 * Shows the contents of the code-map container chosen elsewhere in the browser as three table
 * tabs: the container's components, its dependency and feedback links, and its feedback links
 * alone. Navigation events drive it. A container event rebuilds all three tables, while a
 * selection event only changes which rows are selected. Both kinds of event are kept so that a
 * workspace edit can replay them and refresh the tables. Rows the user selects are sent back out
 * as a navigation event naming the item, the container and the chosen components. The
 * updatingSelection flag stops selections made by the code itself from being sent out again.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.FeedbackLink;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.CodeMapContainerEvent;
import com.miretra.seaview.browser.windowlets.codemap.CodeMapEvent;
import com.miretra.seaview.browser.windowlets.codemap.CodeMapSelectionEvent;
import com.miretra.seaview.browser.windowlets.codemap.ContentsSelectionEvent;
import com.miretra.seaview.browser.windowlets.codemap.MapItemTable;
import com.miretra.seaview.pages.NodeIconRenderer;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.tabs.TabbedPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

public class CodeMapContents extends AbstractWindowlet implements EventBouncer.Listener, ListSelectionListener, EditListener {

    /**
     * Container whose contents are on display. Each container event sets it, clearing the views
     * resets it to null, and it is passed along in outgoing selection events.
     */
    protected Container2 container = null;

    /**
     * Tables in the order their tabs were added, so an index into this list matches a tab index of
     * tabs.
     */
    protected final List views = new ArrayList();

    protected final TabbedPanel tabs = new TabbedPanel();
    private final NodeIconRenderer iconRenderer;
    /**
     * True only while selectInView changes a table's selection, so that valueChanged can ignore
     * the selection events that change raises.
     */
    private boolean updatingSelection;
    private final EventBouncer bouncer;
    private final MapItemTable itemsView;
    private final MapItemTable dependsView;
    private final MapItemTable feedbackView;

    /**
     * Most recent selection or container event, replayed after an edit.
     */
    private CodeMapEvent lastEvent;

    /**
     * Most recent container event, kept apart from lastEvent because a later selection event
     * replaces lastEvent but the tables still have to be rebuilt from the container.
     */
    private CodeMapContainerEvent lastContainerEvent;

    public CodeMapContents(RegionalController regionalController, Element element) {
        super(regionalController, element);
        this.updatingSelection = false;
        this.iconRenderer = new NodeIconRenderer(browser.getProject().getIconScheme(), browser.getApp().getIconFactory(), true);
        this.itemsView = new MapItemTable(this.controller, this.iconRenderer, false, this);
        this.dependsView = new MapItemTable(this.controller, this.iconRenderer, true, this);
        this.feedbackView = new MapItemTable(this.controller, this.iconRenderer, true, this);
        // Tabs are added as Feedback, Depends, Items, giving tab indices 0, 1 and 2 and the same
        // order in views, which getCurrentView depends on.
        addView(this.feedbackView, "Feedback");
        addView(this.dependsView, "Depends");
        addView(this.itemsView, "Items");
        this.bouncer = new EventBouncer(200);
    }

    public Component getContent() {
        return this.tabs;
    }

    @Override
    protected void treeOpened(ItemTree itemTree) {
        // Registers for workspace edits so that editPerformed can refresh the tables while a tree
        // is open.
        browser.getWorkspace().getEditNotifier().addListener(this);
    }

    @Override
    protected void treeClosed(ItemTree itemTree) {
        if (browser.getWorkspace().getEditNotifier() != null) {
            browser.getWorkspace().getEditNotifier().removeListener(this);
        }
        // Drops the remembered events so that a later edit cannot repopulate the views from a
        // closed tree.
        this.lastEvent = null;
        this.lastContainerEvent = null;
        clearViews();
    }

    public void editPerformed(LayerAction layerAction) {
        // Replays the container event first so the tables are rebuilt, then the newer event so its
        // selection is applied last. Example: with container event C followed by selection event
        // S, navigated(C) refills the tables and navigated(S) reselects S's components; when
        // lastEvent is C itself, C is replayed only once.
        CodeMapEvent event = this.lastEvent;
        if (this.lastContainerEvent != null && event != this.lastContainerEvent) {
            navigated(this.lastContainerEvent);
        }
        if (event != null) {
            navigated(event);
        }
    }

    public void navigated(NavigationEvent event) {
        // Events this windowlet sent itself come back here and are dropped, so a user's selection
        // is not applied a second time.
        if (event.getSource() == this) {
            return;
        }
        if (event == null || !(event instanceof CodeMapContainerEvent)) {
            // Selection events leave the table rows as they are and only move the selection; any
            // event that is neither a selection nor a container event is ignored.
            if (event == null || !(event instanceof CodeMapSelectionEvent)) {
                return;
            }
            this.lastEvent = (CodeMapSelectionEvent) event;
            selectInViews(((CodeMapSelectionEvent) event).getSelection());
            return;
        }
        CodeMapContainerEvent containerEvent = (CodeMapContainerEvent) event;
        this.lastEvent = containerEvent;
        this.lastContainerEvent = containerEvent;
        this.container = containerEvent.getContainer();
        if (this.container == null) {
            clearViews();
            return;
        }
        // The items tab lists the container's components as collected with both flags set to true.
        this.itemsView.setItems(this.container.collectComponents(true, true));
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        List links = this.container.getLinks();
        if (links != null) {
            // Dependency links fill the Depends tab, and links that are neither dependency nor
            // feedback links appear in no tab.
            for (Link link : (List<Link>) links) {
                if (link instanceof DependencyLink) {
                    arrayList.add(link);
                } else if (link instanceof FeedbackLink) {
                    // feedback links are listed under both tabs
                    arrayList.add(link);
                    arrayList2.add(link);
                }
            }
        }
        this.dependsView.setItems(arrayList);
        this.feedbackView.setItems(arrayList2);
        // The selection is applied only after the tables are filled, because selectInView matches
        // against the rows now in each table model.
        selectInViews(containerEvent.getSelection());
    }

    private void selectInViews(Component2[] components) {
        selectInView(this.itemsView, components);
        selectInView(this.dependsView, components);
        selectInView(this.feedbackView, components);
    }

    private void clearViews() {
        // Each table is given null as its item list, and the container is forgotten so that later
        // outgoing selection events carry no container.
        this.itemsView.setItems(null);
        this.dependsView.setItems(null);
        this.feedbackView.setItems(null);
        this.container = null;
    }

    public final MapItemTable getCurrentView() {
        // Picks the table under the selected tab, which works only because addView fills views and
        // tabs in the same order.
        return (MapItemTable) this.views.get(this.tabs.getSelectedIndex());
    }

    public final void addView(MapItemTable view, String str) {
        this.views.add(view);
        this.tabs.addTab(str, view.getView(), false, false, false, true);
        // Each table's selection model reports to valueChanged, so a user's selection on any tab
        // is sent out as navigation.
        view.getTable().getSelectionModel().addListSelectionListener(this);
    }

    @Override
    public HighlightSelection getHiSelection() {
        SelectionSet selectionSet = null;
        // Returns null when the current tab reports no selected list, otherwise a SelectionSet
        // built from the selected rows.
        List selected = getCurrentView().getSelectedItems();
        if (selected != null) {
            selectionSet = new SelectionSet(selected);
        }
        return selectionSet;
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (listSelectionEvent.getSource() == this) {
            return;
        }
        // Skips selection events raised by selectInView, which would otherwise turn an incoming
        // navigation into an outgoing one and loop back.
        if (this.updatingSelection) {
            return;
        }
        // Reads only the selected tab, and toComponents yields an empty array rather than null
        // when nothing is selected. An item is looked up only when the first selected component is
        // a Cell; otherwise the event carries a null item.
        Component2[] selection = toComponents(getCurrentView().getSelectedItems());
        Item item = null;
        if (selection != null && selection.length > 0 && (selection[0] instanceof Cell)) {
            item = findItem(selection);
        }
        // This windowlet is the event source, so when the event reaches navigated here it is
        // ignored.
        this.controller.navigate(new ContentsSelectionEvent(this, item, this.container, selection));
    }

    /**
     * Precondition: components[0] must be a Cell, which valueChanged checks before calling. Uses
     * the item of the first cell's pattern, else that of the nearest ancestor cell whose pattern
     * has an item, else the project's root item.
     */
    private Item findItem(Component2[] components) {
        Item item = null;
        if (components != null && components.length > 0) {
            Cell cell = (Cell) components[0];
            item = cell.getPattern().getItem();
            // walk up the parent cells until one maps to an item
            for (Cell parentCell = cell.getParentCell(); item == null && parentCell != null; parentCell = parentCell.getParentCell()) {
                item = parentCell.getPattern().getItem();
            }
        }
        if (item == null) {
            item = this.controller.getProject().rootItem;
        }
        return item;
    }

    public void eventBounced(Object obj) {
    }

    /**
     * Returns an empty array for a null or empty list so that callers can test its length.
     * Elements that are not Component2 would make toArray throw ArrayStoreException.
     */
    private Component2[] toComponents(List list) {
        Component2[] components;
        if (list != null && !list.isEmpty()) {
            components = new Component2[list.size()];
            list.toArray(components);
        } else {
            components = new Component2[0];
        }
        return components;
    }

    /**
     * Selects every row whose item is the same object (==) as one of the given components, then
     * scrolls to the first match found. That match is taken in component order, not row order:
     * with components [B, A] and rows A at 0 and B at 3, both rows are selected but the table
     * scrolls to row 3. Null components only clear the selection.
     */
    private void selectInView(MapItemTable view, Component2[] components) {
        // Set before clearSelection, because that call already fires selection events that
        // valueChanged has to ignore.
        this.updatingSelection = true;
        view.getTable().getSelectionModel().clearSelection();
        int i = -1;
        for (int i2 = 0; components != null && i2 < components.length; i2++) {
            Component2 component2 = components[i2];
            for (int i3 = 0; i3 < view.getTableModel().getRowCount(); i3++) {
                if (component2 == ((Component2) view.getTableModel().getItemAt(i3))) {
                    view.getTable().getSelectionModel().addSelectionInterval(i3, i3);
                    if (i == -1) {
                        i = i3;
                    }
                }
            }
        }
        if (i >= 0) {
            view.getTable().scrollRectToVisible(view.getTable().getCellRect(i, 0, true));
        }
        view.getTable().repaint();
        this.updatingSelection = false;
    }

    public String getDefaultTitle() {
        return "Map contents";
    }
}
