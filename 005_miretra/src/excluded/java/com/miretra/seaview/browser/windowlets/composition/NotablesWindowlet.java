/*
 * Lists the items found by one of several configured seekers in a single-selection table, with a
 * radio menu item per seeker to switch between them. Each seeker is built from a "seeker" element
 * of the windowlet config. Choosing a seeker swaps its ItemRowModel into the table, and if that
 * seeker has no root yet, a seek runs on a background thread through the job runner. Selecting a
 * row, through the debouncer or by double click, navigates the host to that Item, and navigation
 * from elsewhere selects the matching row. Structural model changes reset the snapshot seekers and
 * switch to or from a snapshot seeker as a comparison starts or ends.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.ModelChangeEvent;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.common.notables.CompositeSeeker;
import com.miretra.seaview.browser.common.notables.MetricSeeker;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.common.notables.SnapshotSeeker;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.util.Equality;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.xml.node.NodeException;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.ValueButtonGroup;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.dialogs.ErrorDialog;
import com.miretra.widgets.table.PlaceholderRow;
import com.miretra.widgets.table.ScrollTable;
import com.miretra.widgets.table.TableUpdateHandler;
import com.miretra.widgets.toolbar.ToolbarListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Windowlet showing various sets of 'notable' items in the model.
 */
public class NotablesWindowlet extends WindowletFrame implements SelectionListener, ListSelectionListener, Debouncer.DebounceListener {

    private final JPanel contentPanel4;
    private final ScrollTable notablesTable = new ScrollTable(false);

    private final ValueButtonGroup seekers;

    private final Debouncer selectionHandler;

    /**
     * currentSeeker is the one shown. previousSeeker holds the seeker that was current when a
     * snapshot comparison began, so that it can be restored when the comparison ends.
     */
    private Seeker currentSeeker, previousSeeker;

    /**
     * The latest seek thread started by refreshTable; isSeeking reads it, and each runner compares
     * itself to it when it finishes.
     */
    private SeekThreadRunner seekThread;

    public NotablesWindowlet(RegionalController browser, Element windowConfig) throws NodeException {

        super(browser, windowConfig);

        // The handler is not stored. It receives notablesTable through TableUpdateHandler, and its
        // update hooks detach this windowlet as selection listener while the table updates.
        new NotablesSelectionHandler();

        notablesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        selectionHandler = new Debouncer(200);
        notablesTable.getSelectionModel().addListSelectionListener(this);

        notablesTable.addMouseListener(new NotablesClickListener());

        contentPanel4 = new JPanel(new BorderLayout());
        contentPanel4.add(notablesTable.getScrollPane(), BorderLayout.CENTER);

        seekers = new ValueButtonGroup(this);

        // The menu is titled by the config's name attribute, or "Notables" when that attribute is
        // absent.
        addSeekers(windowConfig, createMenu(windowConfig.getAttribute("name") != null && windowConfig.getAttribute("name").getValue() != null ? windowConfig.getAttribute("name").getValue() : "Notables"));

        notablesTable.getSelectionModel().addListSelectionListener(new SelectionRefresher(this, true));

        // Seekers that fail to build are only logged, so this can throw even when seeker elements
        // exist.
        if (seekers.size() < 1) {
            throw new NodeException("No seekers defined for NotablesWindowlet!?");
        }

        // Makes the first seeker the group's chosen value; the group was given this windowlet as
        // its SelectionListener, and getDefaultTitle depends on the currentSeeker that
        // itemSelected sets.
        seekers.setSelectedValue(seekers.getValue(0));

        providers.addAction(new ToolbarListener());
        providers.register(notablesTable);

        getGoToProvider().setMnemonic(62);

        providers.addAction(new ExcludeAction(browser, this));

    }

    /**
     * Gets the seeker types defined in the XML and adds them to this windowlet (as selectable menu items).
     */
    private void addSeekers(Element config, JMenu tag) {

        // read each seeker defined in the config for this windowlet
        for (Object noti : config.getChildren("seeker")) {
            Element notable = (Element) noti;

            //  create a seeker
            String metricName = notable.getAttributeValue("metric");
            String scopeName = notable.getAttributeValue("scope");
            String colName = notable.getAttributeValue("colname");

            // There are three cases. Metric and scope give one MetricSeeker. A metric alone gives
            // a CompositeSeeker with one MetricSeeker per "delegate" child, each on that child's
            // scope. Without a metric, the seeker class is loaded by name, so a scope with no
            // metric also falls to the class-name case.
            if (metricName != null && scopeName != null) {

                try {
                    MetricSpec metric = browser.getContext().getSettings().getMetricFactory().get(metricName);
                    NodePredicate scope = browser.getContext().getSettings().getScopeFactory().get(scopeName);
                    addSeekerMenuItem(new MetricSeeker(scope, metric, colName), notable, tag);
                } catch (Exception e) {
                    // A failure skips only this seeker, and the loop goes on with the next
                    // element.
                    HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeName + " and metric " + metricName);
                    HeadwayLogger.logStackTrace(e);
                }

            } else if (metricName != null) {

                try {
                    MetricSpec metric = browser.getContext().getSettings().getMetricFactory().get(metricName);
                    CompositeSeeker seeker = new CompositeSeeker(metric);
                    seeker.configure(notable, browser);

                    List delegates = notable.getChildren("delegate");
                    for (Object delegate1 : delegates) {
                        Element delegate = (Element) delegate1;
                        scopeName = delegate.getAttributeValue("scope");
                        NodePredicate scope = browser.getContext().getSettings().getScopeFactory().get(scopeName);
                        MetricSeeker d0 = new MetricSeeker(scope, metric, colName);
                        d0.configure(delegate, browser);
                        seeker.addDelegate(d0);
                        // The codemap's seeker listener, when one is set, is told of each delegate
                        // as it is built.
                        if (browser.getCodemapHandler().getSeekerListener() != null) {
                            browser.getCodemapHandler().getSeekerListener().seekerAdded(d0);
                        }
                    }
                    addSeekerMenuItem(seeker, notable, tag);
                } catch (Exception e) {
                    // Here scopeName holds the last delegate scope read, or the seeker's own scope
                    // attribute if no delegate was read.
                    HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeName + " and metric " + metricName);
                    HeadwayLogger.logStackTrace(e);
                }

            } else {
                // try to read a class name
                String className = notable.getAttributeValue("classname");
                try {
                    // With no classname attribute, Class.forName gets null and throws, which is
                    // logged like any other failure.
                    addSeekerMenuItem((Seeker) Class.forName(className).newInstance(), notable, tag);
                } catch (Exception e) {
                    HeadwayLogger.info("Failed to instantiate seeker " + className);
                    HeadwayLogger.logStackTrace(e);
                }
            }

        }

    }

    private void addSeekerMenuItem(Seeker seeker, Element config, JMenu tag) {

        // The seeker is configured before its name and description are read for the action.
        seeker.configure(config, browser);

        HandlerAction handler = browser.getApp().getActionFactory().createAction(seeker.getName(), null, seeker.getDescription());
        JRadioButtonMenuItem mi = browser.getApp().getMenuFactory().addRadioItem(tag, handler, -1, null);
        seekers.addItem(mi, seeker);

    }

    public String getDefaultTitle() {
        return currentSeeker.getName();
    }

    public Component getContent() {
        return contentPanel4;
    }

    @Override
    protected void onModelChanged(ItemTree model) {
        refreshTable();
    }

    /**
     * Every seeker is reset for the newly loaded model before the title is refreshed.
     */
    @Override
    protected void onModelLoaded(ItemTree model) {

        // re-set all seekers
        for (int i = 0; i < seekers.size(); i++) {
            ((Seeker) seekers.getValue(i)).reset();
        }
        setTitle2(getDefaultTitle());
    }

    @Override
    protected void repaintContent(ItemTree model, ModelChangeEvent event) {

        getContent().repaint();

        if (event.isStructureChange()) {

            // Will hold the first SnapshotSeeker found in group order; all snapshot seekers are
            // reset in the loop.
            Seeker snap = null;

            // force refresh of any existing snapshot seekers
            for (int i = 0; i < seekers.size(); i++) {
                Seeker seeker = (Seeker) seekers.getValue(i);
                if (seeker instanceof SnapshotSeeker) {
                    seeker.reset();
                    if (snap == null) {
                        snap = seeker;
                    }
                }
            }

            // select a new snapshot seeker

            if (browser.getComparedSnapshot() == null && previousSeeker != null) {

                // we were previously comparing, so go back to the previous seeker
                seekers.setSelectedValue(previousSeeker);
                // Cleared so that a later comparison saves the seeker current at that time.
                // Because this branch is tested first, ending a comparison returns to the saved
                // seeker even while a snapshot seeker is showing. For example, with M current,
                // starting a comparison saves M and selects the first snapshot seeker, and ending
                // it reselects M.
                previousSeeker = null;

            } else if (currentSeeker instanceof SnapshotSeeker) {

                // push current seeker to table
                refreshTable();

            } else if (browser.getComparedSnapshot() != null && snap != null) {

                // we have just started comparing - so switch to the first snapshot seeker

                previousSeeker = currentSeeker;

                // select the first seeker which deals with snapshots
                seekers.setSelectedValue(snap);

            }

        }
    }

    public void navigated(NavigationEvent evt) {
        // Events this windowlet sent are ignored. Selecting a row here fires a navigation with
        // this as source, which therefore does not loop back into the table.
        if (evt.getSource() != this) {
            // select the appropriate row in the table
            try {

                // Selects the first row whose item equals the event's primary. Any exception is
                // swallowed, and with no match the selection is left as it is.
                ItemRowModel tm = currentSeeker.getView();
                for (int i = 0; i < tm.getRowCount(); i++) {
                    if (Equality.areEqual(tm.itemAt(i), evt.getPrimary())) {
                        notablesTable.getSelectionModel().setSelectionInterval(i, i);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void itemSelected(Object item) {
        Seeker sel = (Seeker) item;
        // Choosing the current seeker again does nothing. Otherwise the listener is detached while
        // the model is swapped, so the selection change this causes does not navigate.
        if (currentSeeker != sel) {
            currentSeeker = sel;
            notablesTable.getSelectionModel().removeListSelectionListener(this);
            refreshTable();
            notablesTable.getSelectionModel().addListSelectionListener(this);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events that are still adjusting are dropped, and only the settled selection is
        // scheduled.
        if (!e.getValueIsAdjusting()) {
            selectionHandler.schedule(e, this, true);
        }
    }

    public void eventBounced(Object src) {

        // Navigation failures are swallowed, and with no selected Item nothing happens.
        try {
            Item entry = getSingleSelectedNode();
            if (entry != null) {
                host.navigate(new NavigationEvent(this, entry));
            }
        } catch (Exception e) {
        }

    }

    public Item getSingleSelectedNode() {
        try {
            // Any exception, including a row object that is not an Item, yields null.
            return (Item) notablesTable.getRowObject(notablesTable.getSelectionModel().getLeadSelectionIndex());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public HighlightSelection getHiSelection() {
        return SelectionSet.singleton(getSingleSelectedNode());
    }

    private void refreshTable() {

        // While a seek is running only the table's model changes; a seeker chosen meanwhile is
        // sought when that seek finishes.
        if (currentSeeker != null) {

            ItemRowModel tm = currentSeeker.getView();
            notablesTable.setModel(tm);
            if (isSeeking()) return;

            // A seeker without a root has not searched yet, so a SeekTask is started in a new
            // runner and the title shows only the name. A seeker with a root shows its count at
            // once.
            if (!currentSeeker.hasRoot()) {

                setTitle2(currentSeeker.getName());

                SeekTask task = new SeekTask();
                seekThread = new SeekThreadRunner(task);
                seekThread.start();

            } else {
                setTitle2(currentSeeker.getName() + " " + currentSeeker.describeCount());
            }
        }

    }

    private boolean isSeeking() {
        // A finished thread counts as not seeking even while seekThread still refers to it.
        if (seekThread != null && seekThread.isAlive()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Runs a {@link SeekTask} and reports any failure in an error dialog.
     */
    private class SeekThreadRunner extends CancellableThread {

        final Job task;
        /**
         * The seeker that was current when this runner was created; it is compared at the end to
         * detect a switch made during the seek.
         */
        final Seeker seeker = currentSeeker;

        SeekThreadRunner(Job task) {
            this.task = task;
        }

        @Override
        protected void execute() throws Exception {
            try {
                // Blocks this thread until the job finishes; a failure is reported in a dialog on
                // the EDT.
                browser.getContext().getJobRunner().run(task);
            } catch (final Exception e) {
                SwingThreads.runOnEdt(new CancellableThread() {
                    @Override
                    protected void execute() throws Exception {
                        ErrorDialog h2 = new ErrorDialog("Notables error", browser.getApp().getFrame());
                        h2.showError("An error occurred during processing", e);
                    }
                });
            } finally {
                SwingThreads.runOnEdt(new CancellableThread() {
                    @Override
                    protected void execute() throws Exception {
                        // Only the latest runner acts, and only if another seeker was chosen
                        // meanwhile. seekThread is cleared first because this thread may still be
                        // alive when the EDT runs this, and isSeeking would then stop refreshTable
                        // from seeking for the new seeker.
                        if (seekThread == SeekThreadRunner.this && seeker != currentSeeker) {
                            seekThread = null;
                            refreshTable();
                        }
                    }
                });
            }
        }
    }

    private class SeekTask extends Job {

        /**
         * Captured at construction so the seek keeps its seeker if the user switches seekers
         * during the run.
         */
        private final Seeker seeker = currentSeeker;

        SeekTask() {
            super("Seeking...", false, false);
        }

        @Override
        protected Object execute() throws Exception {

            // With no host root the job does nothing, starts no Task and returns null.
            if (host.getRoot() != null) {

                Task task = new Task(this, "Looking for " + seeker.getName().toLowerCase());
                onTaskStart(task);

                // setRoot runs on the job thread; only the title and view updates are posted to
                // the EDT.
                seeker.setRoot(host.getRoot());

                SwingThreads.runOnEdt(new CancellableThread() {

                    @Override
                    protected void execute() throws Exception {

                        // The title is updated only if this seeker is still the one shown.
                        if (seeker == currentSeeker)
                            setTitle2(seeker.getName() + " " + seeker.describeCount());

                        ItemRowModel table = seeker.getView();
                        // An empty result gets a single placeholder row instead of an empty table.
                        if (table.getRowCount() == 0) {
                            List<Object> itemList = new ArrayList<Object>(1);
                            itemList.add(PlaceholderRow.create());
                            table.setRows(itemList);
                        }

                        // The Task is ended on the EDT only after the view update, which may be
                        // after execute has returned.
                        SeekTask.this.onTaskEnd(task);
                    }
                });

            }

            return null;
        }

    }

    private class NotablesClickListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // A left double click navigates at once through eventBounced, without going through
            // the debouncer.
            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                eventBounced(null);
            }
        }
    }

    private class NotablesSelectionHandler extends TableUpdateHandler {

        private Item selectedNode = null;

        NotablesSelectionHandler() {
            super(notablesTable);
        }

        @Override
        protected void beforeUpdate(JTable table) {
            // Remembers the selected node and detaches this windowlet, so that table updates do
            // not trigger navigation.
            selectedNode = getSingleSelectedNode();
            table.getSelectionModel().removeListSelectionListener(NotablesWindowlet.this);
        }

        @Override
        protected void afterUpdate(JTable table) {
            // The remembered node is only logged and forgotten; no row is reselected.
            if (selectedNode != null) {
                HeadwayLogger.info("Ought to reselect " + selectedNode);
                selectedNode = null;
            }

            // Reattached after every update, matching the detach in beforeUpdate.
            table.getSelectionModel().addListSelectionListener(NotablesWindowlet.this);
        }

    }
}
