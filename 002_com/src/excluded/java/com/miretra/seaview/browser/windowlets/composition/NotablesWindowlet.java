/*
 * Shows a table of items found by one of several configurable seekers, and lets the user switch
 * between seekers through radio items in a menu named by the recipe. Picking a seeker installs its
 * result panel as the table model. If that seeker is not loaded yet, it starts a SeekWorker thread
 * that runs a SeekTask, and both SeekResultUpdate and the worker's seekEnded callback come back on
 * the EDT. Only one seek runs at a time; a seeker chosen in the meantime is loaded when seekEnded
 * finds that the finished worker's seeker is no longer current. A row selection is delayed 200 ms
 * and then broadcast as navigation to the row's origin node, while navigation from other views
 * selects the matching row. While a focus is present, view updates switch to the first
 * focus-driven seeker, and they switch back once the focus is gone.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.metric.MetricSeeker;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.exclude.ProjectExcludeAction;
import com.miretra.seaview.browser.common.notables.CompoundSeeker;
import com.miretra.seaview.browser.common.notables.FocusSeeker;
import com.miretra.seaview.browser.common.notables.MetricNotablesSeeker;
import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.tables.ResultsTableModel;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.util.Equality;
import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.Callback;
import com.miretra.widgets.DelayedRunner;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectionTarget;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.table.SortableTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

public class NotablesWindowlet
        extends Windowlet
        implements SelectionTarget, Callback, ListSelectionListener {

    private final JPanel container;

    /**
     * Package-visible so that SelectionPreserver can reach the table and attach to it as a header
     * sort listener.
     */
    final SortableTable table;

    /**
     * Holds one radio menu item per seeker, with the seeker as the item's value; index order
     * follows the recipe order of the seekers that were built successfully.
     */
    private final ActionButtonGroup seekerGroup;

    /**
     * Delays navigation after a selection change by 200 ms; this windowlet is the callback, so
     * invoke runs when the timer fires.
     */
    private final DelayedRunner updateTimer;

    /**
     * the current algorithm
     */
    NotablesSeeker seeker;
    /**
     * The non-focus seeker that was current when a focus switched the view to a FocusSeeker;
     * repaintView selects it again once the focus is cleared.
     */
    private NotablesSeeker previousSeeker;

    /**
     * The last worker started by refresh3; seekEnded compares against it so that only the newest
     * worker's end can trigger a reload.
     */
    private SeekWorker seekWorker;

    public NotablesWindowlet(RegionalController regionalController, Element recipe) {
        super(regionalController, recipe);

        //set up a table
        table = new SortableTable(false);
        // The preserver attaches itself to table in its constructor, so the new object is not
        // stored.
        new SelectionPreserver(this);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //update timer
        updateTimer = new DelayedRunner(200);
        table.getSelectionModel().addListSelectionListener(this);

        table.addMouseListener(new NotablesMouseListener(this));

        //layout
        container = new JPanel(new BorderLayout());
        container.add(table.getScrollPane(), BorderLayout.CENTER);

        seekerGroup = new ActionButtonGroup(this);

        //add the seekers
        String name = "Notables";
        // Falls back to "Notables" when the recipe has no name attribute; the name is passed to
        // createMenu.
        if (recipe.getAttribute("name") != null && recipe.getAttribute("name").getValue() != null)
            name = recipe.getAttribute("name").getValue();

        addSeekers(recipe, createMenu(name));

        table.getSelectionModel().addListSelectionListener(new SelectionRefresher(this, true));

        // A recipe whose seeker entries all failed to build also ends up here, because failed
        // entries are logged and skipped.
        if (seekerGroup.getButtonCount() < 1)
            throw rethrow(new ConfigException("No seekers defined for NotablesWindowlet!?"));

        // Makes the first seeker in recipe order the initial one.
        seekerGroup.select(seekerGroup.getValue(0));

        actions.add(new CopyPopupMenuProvider());
        actions.add(table);

        getGoToProvider().setKeyCode(62);

        actions.add(new ProjectExcludeAction(regionalController, this));
    }

    /**
     * Builds one seeker per "seeker" child. A metric plus a scope gives a MetricNotablesSeeker
     * over that scope's filter. A metric alone gives a CompoundSeeker fed by one MetricSeeker per
     * "delegate" child. An entry without a metric gives an instance of the class named by
     * "classname". An entry that throws while being built is logged and skipped, so the remaining
     * entries still load.
     */
    private void addSeekers(Element recipe, JMenu menu) {
        for (Element e : (List<Element>) recipe.getChildren("seeker")) {
            String metric = e.getAttributeValue("metric");
            String scope = e.getAttributeValue("scope");
            String displayName = e.getAttributeValue("colname");
            if (metric != null && scope != null) {
                try {
                    // Any exception from these lookups or from the constructor drops only this
                    // entry.
                    Descriptor md = regionalController.getContext().getSettings().getMetrics()
                            .find(metric);

                    NodeFilter af = regionalController
                            .getContext().getSettings().getScopes()
                            .find(scope);

                    addSeeker(new MetricNotablesSeeker(af, md, displayName), e, menu);
                } catch (Exception ex) {
                    HeadwayLogger.info("Failed to instantiate seeker " + "on " + "scope " + scope
                            + " and metric " + metric);
                    HeadwayLogger.logStackTrace(ex);
                }
            } else if (metric != null) {
                //compound seeker
                try {
                    Descriptor md = regionalController.getContext().getSettings().getMetrics()
                            .find(metric);
                    CompoundSeeker c = new CompoundSeeker(
                            md);
                    // The compound seeker reads its own settings from the seeker element before
                    // its delegates are added.
                    c.configure(e, regionalController);

                    for (Element e2 : (List<Element>) e.getChildren("delegate")) {
                        // Reuses scope, so a failure logged for this entry names the scope of the
                        // delegate being built, not a scope attribute on the seeker element.
                        scope = e2.getAttributeValue("scope");

                        NodeFilter af = regionalController
                                .getContext().getSettings().getScopes()
                                .find(scope);

                        MetricSeeker s = new MetricSeeker(af, md);
                        // Each delegate is configured from its own element but shares the compound
                        // seeker's metric descriptor.
                        s.configure(e2);

                        c.addSource(s);

                        // Registered with the session's metric cache only when the session has
                        // one.
                        if (regionalController.getSession().getMetricCache() != null)
                            regionalController.getSession().getMetricCache().add(s);
                    }

                    addSeeker(c, e, menu);
                } catch (Exception ex) {
                    HeadwayLogger.info("Failed to instantiate seeker " + "on " + "scope " + scope
                            + " and metric " + metric);
                    HeadwayLogger.logStackTrace(ex);
                }
            } else {
                String classname = e.getAttributeValue("classname");
                try {
                    // A missing classname attribute makes forName throw, and that is logged like
                    // any other failure.
                    Class clazz = Class.forName(classname);
                    // The class needs an accessible no-argument constructor and must implement
                    // NotablesSeeker; otherwise instantiation or the cast throws and the entry is
                    // skipped.
                    NotablesSeeker seeker = (NotablesSeeker) clazz.newInstance();
                    addSeeker(seeker, e, menu);
                } catch (Exception ex) {
                    HeadwayLogger.info("Failed to instantiate seeker " + classname);
                    HeadwayLogger.logStackTrace(ex);
                }
            }
        }
    }

    /**
     * Configures the seeker from its element before its name and description are read for the menu
     * action. It then appends a radio item for the seeker to menu and binds that item to the
     * seeker in seekerGroup.
     */
    private void addSeeker(NotablesSeeker theSeeker, Element recipe, JMenu menu) {
        theSeeker.configure(recipe, regionalController);

        //create an action
        HandledAction action = regionalController.getGui().getActionFactory()
                .createAction(theSeeker.getName(), null, theSeeker.getDescription());

        JRadioButtonMenuItem button = regionalController.getGui().getMenuHelper().addRadioItem(menu, action, -1, null);

        seekerGroup.addButton(button, theSeeker);
    }

    @Override
    public String getDisplayName() {
        return seeker.getName();
    }

    @Override
    public Component getComponent() {
        return container;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onModelAdded(HierarchyModel source) {
        // A newly added model reloads the current seeker's table, or starts its seek if it has not
        // been loaded yet.
        refresh3();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onModelUpdated(HierarchyModel source) {
        // Disposes every seeker in the group, not only the current one, then retitles with the
        // name alone; no seek is started here.
        for (int i = 0; i < seekerGroup.getButtonCount(); i++) {
            NotablesSeeker s = (NotablesSeeker) seekerGroup.getValue(i);
            s.dispose();
        }

        setTitle2(getDisplayName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void repaintView(HierarchyModel source, ViewUpdate update) {
        // On an enabled update, every FocusSeeker is disposed so that its results are recomputed,
        // and the first one in group order is remembered as the seeker to switch to.
        this.getComponent().repaint();
        if (update.isEnabled()) {
            NotablesSeeker seeker2 = null;
            for (int i = 0; i < seekerGroup.getButtonCount(); i++) {
                NotablesSeeker seeker3 = (NotablesSeeker) seekerGroup.getValue(i);
                if (seeker3 instanceof FocusSeeker) {
                    seeker3.dispose();
                    if (seeker2 == null)
                        seeker2 = seeker3;
                }
            }

            // The focus is gone and a seeker was displaced by it: restore that seeker and stop, so
            // the disposed focus seekers are not reloaded now.
            if (regionalController.getFocus() == null && previousSeeker != null) {
                seekerGroup.select(previousSeeker);
                previousSeeker = null;
                return;
            }

            // Example: while on metric seeker A, setting a focus makes previousSeeker A and
            // selects the first FocusSeeker; when the focus is cleared later, the branch above
            // selects A again. A current FocusSeeker is reloaded in place instead.
            if (seeker instanceof FocusSeeker)
                refresh3();
            else if (regionalController.getFocus() != null && seeker2 != null) {
                previousSeeker = seeker;
                seekerGroup.select(seeker2);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNavigate(GraphRequest gr) {
        // Requests that this windowlet sent itself through invoke are ignored, so its own
        // selection is not echoed back.
        if (gr.getSource() == this) return;

        try {
            // Selects the first row whose item equals the request's primary item. Without a match
            // the selection is left as it is, and any exception is ignored.
            ResultsTableModel tm2 = seeker.getPanel();
            for (int i = 0; i < tm2.getRowCount(); i++) {
                if (Equality.equal(tm2.getItem(i), gr.getPrimary())) {
                    table.getSelectionModel().setSelectionInterval(i, i);
                    break;
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void valueSelected(Object newValue) {
        NotablesSeeker newSeeker = (NotablesSeeker) newValue;
        // Choosing the seeker that is already shown does nothing.
        if (this.seeker != newSeeker) {
            this.seeker = newSeeker;
            // The listener is detached while the table model is replaced, so the selection changes
            // that follow are not turned into delayed navigation.
            table.getSelectionModel().removeListSelectionListener(this);
            refresh3();
            table.getSelectionModel().addListSelectionListener(this);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        // Only settled selections schedule navigation through updateTimer.
        if (!lse.getValueIsAdjusting())
            updateTimer.schedule(lse, this, true);
    }

    @Override
    public void invoke(Object o) {
        try {
            // Runs after updateTimer's delay and navigates to the selected row's origin node with
            // this windowlet as source, which onNavigate then ignores; when nothing is selected,
            // or on any failure, nothing is sent.
            HiNode n = getSelectedNode();
            if (n != null)
                navigator.navigate(new GraphRequest(this, n));
        } catch (Exception ex) {
        }
    }

    public HiNode getSelectedNode() {
        try {
            // Resolves the value of the lead selected row to its origin node; any exception while
            // reading or resolving the row yields null.
            return OriginResolver.findOrigin(table.getRowValue(table.getSelectionModel().getLeadSelectionIndex()));
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public Contents getContents() {
        // Built from getSelectedNode, so the contents follow the lead selection.
        return ContentList.singleton(getSelectedNode());
    }

    private void refresh3() {
        // While a seek thread is alive only the table's model changes; a seeker chosen meanwhile
        // is loaded when that seek ends (seekEnded).
        if (seeker == null) return;

        ResultsTableModel newTableModel = seeker.getPanel();

        table.setModel(newTableModel);
        if (isSeeking()) return;

        // An unloaded seeker is titled by its name alone until SeekResultUpdate adds the count.
        // SeekTask and SeekWorker both capture the current seeker, so the seek stays bound to it
        // even if another seeker is chosen later.
        if (!seeker.isLoaded()) {
            setTitle2(seeker.getName());

            SeekTask task = new SeekTask(this);
            seekWorker = new SeekWorker(this, task);
            seekWorker.start();
        } else
            setTitle2(seeker.getName() + " " + seeker.getCountLabel());
    }

    private boolean isSeeking() {
        // A finished worker is no longer alive, so a new seek may start even while seekWorker
        // still points to it.
        return seekWorker != null && seekWorker.isAlive();
    }

    // called on the EDT when a seek worker ends
    void seekEnded(SeekWorker worker) {
        // Example: a seek for A is running and the user picks B, so refresh3 shows B's table but
        // starts nothing. When A's worker ends, its seeker A differs from B, and B's seek starts.
        // If the seeker did not change, nothing happens and seekWorker stays set to a worker that
        // is no longer alive.
        if (seekWorker == worker && worker.seeker != seeker) {
            seekWorker = null;
            refresh3();
        }
    }

    // lets the checked configuration exception leave the constructor undeclared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred type does nothing at run time, so the ConfigException
        // itself propagates.
        throw (T) thrown;
    }

}
