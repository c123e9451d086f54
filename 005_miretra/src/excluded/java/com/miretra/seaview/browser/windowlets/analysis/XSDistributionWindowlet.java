/*
 * Shows the items at the current navigation point as a sortable single-selection table and takes
 * part in navigation both as a listener and as a participant that shapes broadcast events.
 * Incoming navigation events fill the table with a scope, its children or its parent's children
 * and then reselect the event's selection, while the navigating flag keeps that programmatic
 * selection from being broadcast back. User selection, double-click drill-down and the up and root
 * actions all send events through navigator.broadcast. A MetricThreshold supplement arriving
 * without a scope replaces the size column via rebuildModel and refreshes the current view on a
 * new thread; that threshold is then attached to later scoped broadcasts.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.metrics.MetricThreshold;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationEventProxy;
import com.miretra.seaview.browser.NavigationParticipant;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.columns.ItemColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.columns.RelativeSizeColumn;
import com.miretra.seaview.browser.common.columns.SizeAndTotalColumn;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.util.ObjectUtil;
import com.miretra.widgets.actions.ActionCommand;
import com.miretra.widgets.table.DataTable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Displays the child nodes of the navigated node as a table.
 */
public class XSDistributionWindowlet extends AbstractWindowlet implements ListSelectionListener, NavigationParticipant {

    private final DataTable table;
    private ItemRowModel tableModel = null;
    private final JScrollPane scrollPane;
    private final ActionCommand goUpAction;

    /**
     * Null means the table shows relative sizes; once a threshold arrives, sizes are shown with
     * totals for it and it is attached to outgoing scoped events.
     */
    private MetricThreshold selectedMetric = null;
    /**
     * navigating is true only while navigated updates the table, so valueChanged can tell
     * programmatic selection from user selection.
     */
    private boolean navigating = false, outOfScope = false;

    public XSDistributionWindowlet(RegionalController host, Element e) {

        super(host, e);

        this.table = new DataTable(true);
        // Single selection keeps getSingleSelectedNode, the status text and the broadcast node
        // tied to one row.
        table.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);

        // use scroll pane as content, rather than the table
        this.scrollPane = table.createScrollPane();

        goUpAction = new GoUpToRootAction();
        toolbar.add(browser.getApplication().getButtonFactory().createButton(goUpAction.getAction()));

        ToolTipManager.sharedInstance().registerComponent(table);
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(new DrillDownMouseListener());
        table.getSelectionModel().addListSelectionListener(new SelectionRefresher(this, true));

        popupMenu.attachTo(table);
        popupMenu.addItem(new ExcludeAction(host, this));

        // Must run in the constructor because it creates tableModel, which navigated, the
        // selection methods and navigateUp use without a null check.
        rebuildModel();
    }

    /**
     * Returns the scroll pane containing the table
     */
    public Component getContent() {
        return scrollPane;
    }

    public String getDefaultTitle() {
        return "Drilldown";
    }

    @Override
    public HighlightSelection getHiSelection() {
        // With no row selected the node is null, and the singleton then wraps null.
        return SelectionSet.singleton(getSingleSelectedNode());
    }

    /////////  BEGIN ITEMTREE LISTENER METHODS /////////////////

    @Override
    protected void modelTreeChanged(ItemTree modelTree) {
        // Records whether the tree's source passes the project's scope filter.
        outOfScope = !browser.getProject().getScopeFilter().isIncluded(modelTree.source);
    }

    /**
     * Ensures that internal Item references are refreshed.
     */
    @Override
    protected void modelTreeRefreshed(ItemTree modelTree) {
        // refresh internal model with model tree
        if (tableModel != null) tableModel.refresh();
    }

    /////////  END ITEMTREE LISTENER METHODS /////////////////

    /////////  BEGIN NAVIGATION METHODS /////////////////

    public void navigated(NavigationEvent navEvent) {
        // - ensure internal model contains all nodes in scope
        // - if event contains node, then select that node
        if (navEvent.getSource() != this) {

            // Events sent with this windowlet as source are skipped; drill-down events use the
            // mouse listener as source and so are processed here.
            navigating = true;

            try {
                List newNodes = new ArrayList<>();
                if (navEvent.getScope().isContainer()) {
                    // scope is container
                    if (navEvent.getSelection() == null) {
                        // put scope in model
                        newNodes.add(navEvent.getScope());
                    } else {
                        newNodes.addAll(navEvent.getScope().getChildren());
                    } // if
                } else {
                    if (navEvent.getSelection() == navEvent.getScope()) {
                        // put children of the scope's parent in model
                        newNodes.addAll(navEvent.getScope().getParent().getChildren());
                    } else {
                        // put children of scope in model
                        newNodes.addAll(navEvent.getScope().getChildren());
                    } // if
                } // if

                // Replaces all rows in one call; any selection event raised here or below is
                // ignored by valueChanged because navigating is set.
                tableModel.setItems(newNodes);

                if (navEvent.getSelection() != null) {
                    // find node, and select
                    for (int i = 0; i < tableModel.getRowCount(); i++) {
                        // Rows are compared with ObjectUtil.areEqual and the first equal row is
                        // selected; the return still runs the finally block, which clears
                        // navigating.
                        if (ObjectUtil.areEqual(tableModel.rowValueAt(i), navEvent.getSelection())) {
                            table.getSelectionModel().setSelectionInterval(i, i);
                            return;
                        } // if
                    } // for
                } // if
            } catch (Exception e) {
                // Failures while filling rows are logged and swallowed; navigating is reset in any
                // case, so later user selections broadcast again.
                HeadwayLogger.logStackTrace(e);
            } finally {
                navigating = false;
            } // try
        } // if

    }

    private void rebuildModel() {
        // A new model is built each time, so the column set depends only on selectedMetric; the
        // second column, index 1, is the one getStatusText reads.
        tableModel = new ItemRowModel();
        tableModel.addColumn(new ItemColumn(new ElementRenderer(browser, false, true)));
        if (selectedMetric == null) {
            tableModel.addColumn(new RelativeSizeColumn());
        } else {
            tableModel.addColumn(new SizeAndTotalColumn(selectedMetric));
        } // if

        tableModel.setSortable(true);
        table.setModel(tableModel);

        // Registering the header with the tooltip manager lets its tooltips show; this is repeated
        // on each rebuild.
        ToolTipManager.sharedInstance().registerComponent(table.getTableHeader());
    }

    /////////  END NAVIGATION METHODS /////////////////

    /////////  BEGIN SELECTION METHODS /////////////////

    public Item getParentNode() {
        if (tableModel.getRowCount() > 0) {
            Item first = tableModel.itemAt(0);
            // Only the first row is inspected: a container row is taken as the parent itself, a
            // leaf row yields its parent, and an empty table gives null.
            return first.isContainer() ? first : first.getParent();
        } else {
            return null;
        } // if

    }

    public Item getSingleSelectedNode() {
        try {
            // With no selection getSelectedRow returns -1; any exception from the lookup yields
            // null.
            return tableModel.itemAt(table.getSelectedRow());
        } catch (Exception e) {
            return null;
        } // try

    }

    public Item getPrimaryNode() {
        Item primary = getSingleSelectedNode();
        // Falls back to the table's parent node when nothing is selected, so clearing the
        // selection still broadcasts the enclosing item.
        return primary != null ? primary : getParentNode();
    }

    @Override
    public String getStatusText() {
        StringBuffer statusText = new StringBuffer();

        try {
            if (table.getSelectedRow() != -1) {
                statusText.append(getSingleSelectedNode().getDisplayName(false));
                statusText.append(" ");
                // Status is the selected item's display name followed by the second column's
                // display value; any exception leaves the text empty.
                statusText.append(table.getDisplayValueAt(table.getSelectedRow(), 1));
            } // if
        } catch (Exception ignored) {
        } // try

        return statusText.toString();
    }

    public void valueChanged(ListSelectionEvent event) {
        // Skips changes made during navigated and intermediate adjusting events, so only a settled
        // user selection is broadcast.
        if (!navigating && !event.getValueIsAdjusting()) {
            broadcastNode(getPrimaryNode(), this);
            updateStatusText();
            notifySelection(
                    getSingleSelectedNode());
        } // if

    }

    /**
     * Broadcasts the node as scope; a container node is broadcast as selection too.
     */
    private void broadcastNode(Item broadcast, Object src) {
        // check parameter
        Item selection = broadcast;
        Item scope = null;
        if (selection != null) {
            // The node is the event's scope; only a container node is its selection too, so a leaf
            // is broadcast with a null selection.
            scope = selection.isContainer() ? selection : null;
            // The supplement is null here; getEventToBroadcast adds the selected metric once the
            // event has a scope.
            NavigationEvent navEvent = new NavigationEvent(src, selection, scope, null);
            navigator.broadcast(navEvent);
        } // if

    }

    public NavigationEvent getInitialEventFor(ItemTree negotiator, NavigationEventProxy proxy) {
        // Defaults to the tree root; a proxy hint replaces it only when the hinted scope has
        // drillable children.
        Item model = negotiator.getRoot();

        if (proxy != null) {
            // check proxy for hint
            NavigationEvent event = proxy.getEventFor(negotiator);
            if (hasDrillableChildren(event.getScope())) {
                // use hint
                model = event.getScope();
            } // if
        } // if

        // unique object for getSource
        return new NavigationEvent(new Object(), model);

    }

    private boolean hasDrillableChildren(Item node) {
        // A node counts as drillable when it is non-null, expandable, has at least one child and
        // includes its element's target.
        if (node != null && node.isExpandable() && node.getChildren().size() != 0) {
            return node.includes(node.getElement().getTarget());

        } else {
            return false;
        } // if

    }

    public NavigationEvent getEventToBroadcast(NavigationEvent event, NavigationEvent broadcastEvent) {
        if (event.getScope() != null) {
            if (event.getSupplement() != null) {
                HeadwayLogger.info("Unexpected state in XSDistributionWindowlet: " +
                        "proposed broadcast event already has supplements!");
            } // if
            // Scoped events are rebuilt with the current threshold as supplement, which may be
            // null; a supplement already present is replaced after the log line.
            return new NavigationEvent(event.getSource(), event.getScope(), event.getSelection(),
                    selectedMetric);
        } else {
            // A scope-less event carrying a threshold, as sent by
            // XSConfigurationWindowlet.applyConfiguration, switches the size column instead of
            // changing rows.
            if (event.getSupplement() instanceof MetricThreshold) {
                selectedMetric = (MetricThreshold) event.getSupplement();
                rebuildModel();
                if (navigator.getCurrentView() != null) {
                    MetricRefresher refresher = new MetricRefresher(navigator, selectedMetric, navigator.getCurrentView(), navigator.getCurrentEvent());
                    // The refresh runs on a separate thread with the metric and the navigator's
                    // current view and event captured at this moment.
                    new Thread(refresher).start();
                } // if

                // Returns null for the threshold event; any other scope-less event gets the
                // navigator's current event back.
                return null;
            } // if

            // keep the current event
            return navigator.getCurrentEvent();
        } // if

    }

    public NavigationEvent getEventToPush(NavigationEvent current, NavigationEvent broadcastState) {
        // not used
        return null;
    }

    /////////  END SELECTION METHODS /////////////////

    /////////  BEGIN DRILLDOWN METHODS /////////////////

    public Item getNodeAt(MouseEvent event) {
        try {
            int y0 = event.getY();
            // The row comes from the click height, assuming equal row heights: y 45 with rows 16
            // pixels high gives row 2; any lookup failure returns null.
            int row = y0 / table.getRowHeight();
            return tableModel.itemAt(row);
        } catch (Exception e) {
            return null;
        } // try

    }

    private class DrillDownMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            if (event.getClickCount() == 2) {
                Item toDrill = getNodeAt(event);
                // Only double-clicks on items with children drill down, and the listener instance
                // is passed as source so navigated does not skip the event.
                if (toDrill != null && toDrill.getChildren().size() > 0) {
                    broadcastNode(toDrill, this);
                } // if

            } // if

        }
    }

    public boolean canGoUpFrom(NavigationEvent currentEvent) {
        // The test also sets the go-up button's enabled state, so calling canGoUpFrom keeps the
        // toolbar in step.
        return tryGoUp(true);
    }

    public void goUpFrom(NavigationEvent currentEvent) {
        tryGoUp(false);
    }

    private boolean tryGoUp(boolean testOnly) {
        boolean res = navigateUp(testOnly);
        if (testOnly) goUpAction.setEnabled(res);
        return res;
    }

    private boolean navigateUp(boolean testOnly) {

        // Going up is possible only when the first row is a leaf; in test mode nothing is
        // broadcast but true is still returned.
        if (tableModel.getRowCount() > 0) {
            Item first = tableModel.itemAt(0);
            if (!first.isContainer()) {
                if (!testOnly) {
                    // If the parent is a container it becomes the new scope; otherwise the
                    // grandparent becomes the scope with the parent as its selection.
                    if (first.getParent().isContainer()) {
                        navigator.broadcast(new NavigationEvent(navigator, first.getParent(), null, null));
                    } else {
                        navigator.broadcast(new NavigationEvent(navigator, first.getParent().getParent(), first.getParent(), null));
                    } // if
                } // if
                return true;
            } // if
        } // if

        return false;
    }

    public boolean canPerformExternal(NavigationEvent event) {
        // not supported
        return false;
    }

    public void performExternal(NavigationEvent event) {
        // not supported
        throw new UnsupportedOperationException();
    }

    private class GoUpToRootAction extends ActionCommand {
        GoUpToRootAction() {
            super(browser.getApplication().getActionFactory().createAction("Go up to root", "home.gif"));
            // Starts disabled; tryGoUp in test mode sets its enabled state later.
            setEnabled(false);
        }

        @Override
        public void perform(Action context) {
            // set root
            if (getItemTree() != null) {
                // Broadcasts the tree root as scope with no selection, which navigated turns into
                // a one-row table holding the root.
                navigator.broadcast(new NavigationEvent(navigator, getItemTree().getRoot(), null, null));
            } // if

        }
    }

    public NavigationEventProxy getProxyEvent() {
        Item hint = getParentNode();
        // The hint is the table's parent node; an empty table gives no proxy, and the fresh Object
        // source never equals this windowlet.
        return hint == null ? null : new NavigationEventProxy(new NavigationEvent(
                new Object(), hint));
    }

    /////////  END DRILLDOWN METHODS /////////////////
}
