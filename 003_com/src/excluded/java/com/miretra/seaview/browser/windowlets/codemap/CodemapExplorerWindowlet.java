/*
 * Shows a layering model's contents in four tabbed tables: all items, tagged items, dependency
 * links and feedback links. A LayeringNavigation from the browser stores the layering, fills every
 * table and selects the event's items in each one, while a DependencyNavigation only changes the
 * selection. When the user selects rows, a listener on each table sends a TableSelectionNavigation
 * carrying the selected items and a code node found by walking up the container hierarchy. The
 * updatingSelection flag stops selections made by code from being sent back as navigations, and
 * layering edits replay the last stored navigation.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.NodeAdapter;
import com.miretra.foundation.model.ProjectEvent;
import com.miretra.foundation.layering.LayerItem;
import com.miretra.foundation.layering.LayeringEvent;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.ContainerItem;
import com.miretra.foundation.layering.LayerLink;
import com.miretra.foundation.layering.runtime.RuntimeDependency;
import com.miretra.foundation.layering.runtime.RuntimeTag;
import com.miretra.foundation.model.CodeElement;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.Project;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.BrowserSelections;
import com.miretra.seaview.browser.NodeSelection;
import com.miretra.seaview.browser.RefreshFlags;
import com.miretra.seaview.browser.common.listeners.CommonBrowserListener;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.pages.ReportContext;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.SelectionDelay;
import com.miretra.widgets.actions.WidgetAction;
import com.miretra.widgets.table.ItemTable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Listens for layering edits, for row selection in its own tables, and for the delayed-selection
 * callback from SelectionDelay.
 */
public class CodemapExplorerWindowlet extends BaseWindowlet implements LayeringListener, ListSelectionListener, SelectionDelay.SelectionDelayListener {

    /**
     * Holds every item of the layering; action handlers are installed on this table only, and
     * getSingleSelectedNode reads its lead row.
     */
    private final CodemapTablePanel itemsTable;
    /**
     * Filled by loadDependencies with both RuntimeDependency and RuntimeTag links.
     */
    private final CodemapTablePanel dependsTable;
    /**
     * Filled by loadDependencies with RuntimeTag links only.
     */
    private final CodemapTablePanel feedbackTable;
    private final CodemapTablePanel tagsTable;

    /**
     * Holds back this window's own selection events and then calls eventBounced.
     */
    private final SelectionDelay selectionDelay;

    private final ReportContext pageModel;

    private final JTabbedPane tabs = new JTabbedPane();

    /**
     * True while selectItems changes table selections from code, so the table listeners ignore
     * those changes instead of navigating again.
     */
    private boolean updatingSelection = false;

    /**
     * The last layering or dependency navigation received; editPerformed replays it, and it is
     * reset to null when the project closes or a new one starts.
     */
    private CodemapNavigation navigation;

    /**
     * The layering the tables show, taken from the last LayeringNavigation; null means nothing is
     * loaded, and loadItems and loadDependencies need it to be non-null.
     */
    private LayeringModel layering;

    public CodemapExplorerWindowlet(BrowserContext bc, Element conf) {

        super(bc, conf);

        // One report context shared by all four table panels.
        pageModel = new ReportContext(browser.getSettings().getPageSettings(), browser.getProjectManager().getProject(), true);

        itemsTable = new CodemapTablePanel(bc, pageModel, false, this);
        dependsTable = new CodemapTablePanel(bc, pageModel, true, this);
        feedbackTable = new CodemapTablePanel(bc, pageModel, true, this);
        selectionDelay = new SelectionDelay(200);

        tagsTable = new CodemapTablePanel(bc, pageModel, false, this);

        // layout tabs

        tabs.addTab("Items", null, itemsTable, "Items");
        tabs.addTab("Tags", null, tagsTable, "Tags");
        tabs.addTab("Depends", null, dependsTable, "Depends");
        tabs.addTab("Feedback", null, feedbackTable, "Feedback");
        // Switching tabs refreshes the view, because the navigation target and the help id both
        // depend on which tab is visible.
        tabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateView();
            }
        });

        // handle selection

        addSelectionListener(itemsTable, false);
        addSelectionListener(tagsTable, false);
        addSelectionListener(dependsTable, false);
        addSelectionListener(feedbackTable, false);

        // register handlers
        handlers.add(new WidgetAction());
        handlers.install(itemsTable.getTable());
        handlers.add(new CommonBrowserListener(bc, this));

    }

    /**
     * Adds a selection listener to the table panel that will alert
     * us when the currently selected row changes.
     *
     * @param panel the table to work with
     */
    private void addSelectionListener(CodemapTablePanel panel, boolean sel) {

        // Each table gets its own listener object, so lastEvent is tracked separately for each
        // table.
        panel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            ListSelectionEvent lastEvent = null;

            @Override
            public void valueChanged(ListSelectionEvent e) {

                if (e.getSource() == this)
                    return;

                // ignore while dragging!
                if (e.getValueIsAdjusting())
                    return;

                // ignore if we're just updating the selection!
                if (updatingSelection)
                    return;

                // Skips the same event object if it is delivered to this listener a second time.
                if (this.lastEvent == e) // avoid infinite loop
                    return;
                else
                    this.lastEvent = e;

                // inform the Navigator
                if (tabs.getSelectedComponent() instanceof CodemapTablePanel) {

                    // fix up selected objects
                    LayerItem[] tagged = toItemArray(((CodemapTablePanel) tabs.getSelectedComponent()).getSelectedItems());

                    // navigate to the selected items
                    CodeElement cn = null;
                    // With no rows selected, cn stays null and the navigation carries an empty
                    // array.
                    if (tagged != null && tagged.length > 0) {
                        cn = findNode(tagged);
                    }

                    navigator.navigate(new TableSelectionNavigation(this, cn, layering, tagged));
                }

            }

            // Never returns null: a null or empty list gives a zero-length array.
            private LayerItem[] toItemArray(List list) {

                LayerItem[] array;
                if (list != null && !list.isEmpty()) {
                    array = new LayerItem[list.size()];
                    list.toArray(array);
                } else
                    array = new LayerItem[0];

                return array;
            }

            /**
             * Finds the code node to navigate to for the given items.
             */
            private CodeElement findNode(LayerItem tagged[]) {

                CodeElement cn = null;

                if (tagged != null && tagged.length > 0) {

                    // Only the first selected item is used, and only when it is a ContainerItem;
                    // for any other item type the result stays null.
                    if (tagged[0] instanceof ContainerItem) {

                        ContainerItem te = (ContainerItem) tagged[0];

                        // Walks up the parents until one has a mapped node; for example, an
                        // unmapped item whose parent maps to node X yields X.
                        while (cn == null && te != null) {
                            cn = te.getMapping().getNode();
                            te = te.getParent();
                        }

                        // Falls back to the navigator model's root when no item in the chain has a
                        // mapped node.
                        if (cn == null) // try the root model
                            cn = CodemapExplorerWindowlet.this.navigator.getModel().root;

                    }

                } else {
                    // use the root model
                    cn = CodemapExplorerWindowlet.this.navigator.getModel().root;
                }

                return cn;
            }

        });

    }

    /**
     * Applies the same selection to all four tables, so each tab shows the items that came with
     * the navigation.
     */
    private void selectInAllTables(LayerItem[] tagged) {

        selectItems(tagsTable, tagged);
        selectItems(itemsTable, tagged);
        selectItems(dependsTable, tagged);
        selectItems(feedbackTable, tagged);
    }

    private void selectItems(CodemapTablePanel panel, LayerItem te[]) {

        // The flag is raised before clearing the selection, because clearing fires selection
        // events that the listeners must ignore.
        updatingSelection = true;
        panel.getTable().getSelectionModel().clearSelection();

        // select te[] in panel
        if (te != null && te.length > 0) {

            // A mutable copy, so each matched item can be removed; this ensures every item selects
            // at most one row and lets the scan stop early.
            ArrayList ids = new ArrayList(Arrays.asList(te));
            int index0 = -1;

            for (int row = 0; row < panel.getTableModel().getRowCount(); row++) {

                LayerItem entry = (LayerItem) panel.getTableModel().getRowItem(row);

                // check to see if current row belongs in select group
                for (int n = 0; n < ids.size(); n++) {

                    // Rows are matched by object identity, not by equals, so only the same
                    // LayerItem instances as the table rows are selected.
                    if (ids.get(n) == entry) {

                        panel.getTable().getSelectionModel().addSelectionInterval(row, row);

                        if (index0 == -1)
                            index0 = row;

                        ids.remove(n);
                        break;
                    }
                }

                // Stops scanning rows once every requested item has been found.
                if (ids.size() == 0)
                    break;
            }

            // Scrolls to the first selected row, if at least one item matched a row.
            if (index0 >= 0) {
                panel.getTable().scrollRectToVisible(panel.getTable().getCellRect(index0, 0, true));
            }

        }

        panel.getTable().repaint();

        updatingSelection = false;
    }

    @Override
    public String getDefaultTitle() {
        return "Map contents";
    }

    @Override
    public Component getContent() {
        return tabs;
    }

    @Override
    public String getHelpId() {

        // Each tab has its own help topic; any other component falls back to the inherited id.
        if (tabs.getSelectedComponent() == itemsTable)
            return ("visible-items");

        if (tabs.getSelectedComponent() == dependsTable)
            return ("visible-dependency");

        if (tabs.getSelectedComponent() == feedbackTable)
            return ("vfd");

        if (tabs.getSelectedComponent() == tagsTable)
            return ("visible-tagged-items");

        return super.getHelpId();
    }

    @Override
    public void editPerformed(LayeringEvent evt) {
        // A dependency navigation only selects, so the tables are first reloaded from the layering.
        if (navigation instanceof DependencyNavigation && layering != null) {
            // After reloading, the stored navigation is replayed so the selection is restored
            // against the fresh tables.
            loadItems();
        }
        if (navigation != null) {
            navigated(navigation);
        }
    }

    @Override
    protected void onOpened(ProjectEvent evt) {
        // listen for layering edits
        browser.getLayeringSupport().getEditor().addLayeringListener(this);
        //If the navigation has already happened, reuse that info
        if (layering != null) {
            loadItems();
        }
    }

    @Override
    protected void onClosed(ProjectEvent evt) {
        // Keeps the layering so that onOpened can reload the tables from it later.
        clearLists(false);
        navigation = null;
    }

    @Override
    protected void onUpdated(ProjectEvent evt, RefreshFlags flags) {
        if (layering != null) {
            // Only the parts named by the refresh flags are reloaded; the tags table takes the
            // layering's own tagged-item list here.
            if (flags.tagsChanged()) {
                tagsTable.setItems(layering.getTaggedItems());
            }
            if (flags.dependenciesChanged()) {
                loadDependencies();
            }
            if (tabs != null) {
                tabs.updateUI();
            }
        }
    }

    @Override
    protected void onNew(ProjectEvent evt) {
        // stop listening for layering edits
        if (browser.getLayeringSupport().getEditor() != null) {
            browser.getLayeringSupport().getEditor().removeLayeringListener(this);
        }
        // Unlike onClosed, this also drops the layering, so nothing is reloaded until a new
        // LayeringNavigation arrives.
        clearLists(true);
        navigation = null;
    }

    private void clearLists(boolean reloadLayering) {
        // reset
        itemsTable.setItems((List) null);
        dependsTable.setItems((List) null);
        feedbackTable.setItems((List) null);
        tagsTable.setItems((List) null);
        if (reloadLayering) {
            layering = null;
        }
    }

    /**
     * Requires a non-null layering; the items list must hold only ContainerItems, because the loop
     * below casts each entry.
     */
    private void loadItems() {
        // first tab lists the items
        List items = layering.getItems(true, true);
        itemsTable.setItems(items);
        loadDependencies();
        if (layering != null) {
            List tagged = new ArrayList();
            for (ContainerItem entry : (List<ContainerItem>) items) {
                // An item goes on the Tags tab if it is tagged itself or has a tagged child.
                if (entry.isTagged() || entry.hasTaggedChildren()) {
                    tagged.add(entry);
                }
            }
            tagsTable.setItems(tagged);
        }
    }

    /**
     * Sorts the layering's links by type: a RuntimeDependency goes only to Depends, a RuntimeTag
     * goes to both Depends and Feedback, and other link types are dropped; for example, two
     * dependencies and one tag give three Depends rows and one Feedback row.
     */
    private void loadDependencies() {
        List deps = new ArrayList();
        List feeds = new ArrayList();
        List links = layering.getLinks();

        if (links != null) {
            for (LayerLink entry : (List<LayerLink>) links) {
                if (entry instanceof RuntimeDependency) {
                    deps.add(entry);
                } else if (entry instanceof RuntimeTag) {
                    deps.add(entry);
                    feeds.add(entry);
                }
            }
        }
        dependsTable.setItems(deps);
        feedbackTable.setItems(feeds);
    }

    @Override
    public void navigated(BrowserEvent evt) {

        // Ignores events this windowlet sent itself.
        if (evt.getSource() == this)
            return;

        if (evt != null && evt instanceof LayeringNavigation) {

            // store context
            LayeringNavigation lv = (LayeringNavigation) evt;
            navigation = lv;
            this.layering = lv.getLayering();

            // load navigation content
            if (layering != null) {
                loadItems();
                selectInAllTables(lv.getSelectedItems());
            } else {
                // A navigation with no layering empties the tables and forgets any previous
                // layering.
                clearLists(true);
            }

        } else if (evt != null && evt instanceof DependencyNavigation) {

            // Changes only the selection in the tables already loaded; the layering is kept.
            navigation = (DependencyNavigation) evt;
            selectInAllTables(((DependencyNavigation) evt).getSelectedItems());
        }

    }

    @Override
    public NodeSelection getHiSelection() {
        return BrowserSelections.createSelection(getSingleSelectedNode());
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

        // Only settled selections are scheduled; intermediate drag changes are skipped.
        if (!e.getValueIsAdjusting())
            selectionDelay.schedule(e, this, true);
    }

    @Override
    public void eventBounced(Object source) {
        // Navigates to the node of the items table's lead row; any exception is dropped and no
        // navigation is sent.
        try {

            CodeElement cn = getSingleSelectedNode();
            if (cn != null)
                navigator.navigate(new BrowserEvent(this, cn));

        } catch (Exception e) {
        }
    }

    /**
     * Returns the node for the lead selected row of the items table.
     */
    public CodeElement getSingleSelectedNode() {
        // Any exception while looking up the lead row or converting it yields null.
        try {
            ItemTable nrt = (ItemTable) this.itemsTable.getTable();
            return NodeAdapter.toNode(
                    nrt.getRowObject(nrt.getSelectionModel().getLeadSelectionIndex()));
        } catch (Exception e) {
            return null;
        }
    }

    public void projectOpened(Project project) {

    }

    public void projectLoaded(Project project) {
    }

    public void projectCompared(Project project, Snapshot ahead) {
    }

    public void projectDecorated(Project project) {
    }

    public void projectUnloaded(Project project) {
    }

    public void projectUpdated(Project project) {
    }

    public void projectClosed(Project project) {
    }

    public void projectPerspectiveChanged(Perspective perspective) {
    }

    private class DoubleClickHandler extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {

            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
                eventBounced(null);
        }
    }

}
