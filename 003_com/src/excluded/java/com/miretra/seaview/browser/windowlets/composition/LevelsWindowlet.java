/*
 * Shows the levels computed for the node picked in a scope selector, and drills into the
 * clustering of the selected level through the drill-down tabs below the level table. A scope or
 * hierarchy change starts a LevelsLoader worker. It runs a ClusterTask through the workspace task
 * runner off the event thread, then fills the level table and picks a default row and tab back on
 * the event thread. Row selections in the level table are debounced and end in handleSelection,
 * which analyzes the chosen level and hands its clustering to the tabs. The tangle model is shared
 * state: ClusterTask builds it when it is null, and it is dropped when the hierarchy changes or no
 * scope node is selected.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.cluster.ClusterView;
import com.miretra.foundation.cluster.Clustering;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.TangleModel;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.RefreshEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.EmptySelection;
import com.miretra.seaview.browser.common.ScopeSelector;
import com.miretra.seaview.browser.interaces.SelectionInfo;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.util.task.Task;
import com.miretra.util.task.TaskProgress;
import com.miretra.util.threads.Worker;
import com.miretra.widgets.DelayedInvoker;
import com.miretra.widgets.EdtUtil;
import com.miretra.widgets.dialogs.ErrorDialog;
import com.miretra.widgets.table.HeaderRenderer;
import com.miretra.widgets.table.SmartTable;
import com.miretra.widgets.tools.TableTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom2.Element;

/**
 * Acts as the listener for scope changes (ChangeListener) and level-table selection
 * (ListSelectionListener), and as the debouncer's target, whose handleSelection receives the
 * merged selection call.
 */
public class LevelsWindowlet extends BaseWindowlet implements DelayedInvoker.Target, ChangeListener, ListSelectionListener {

    private final JPanel windowPanel;
    private final ScopeSelector scopeSelector;
    private final SmartTable levelTable;
    private final LevelTableModel levelModel;
    private final DrillDownTabs tabs;
    private final DelayedInvoker debouncer;

    /**
     * Assigned on the task runner's thread inside ClusterTask and set to null on the event thread;
     * null means the next load builds it again.
     */
    private TangleModel tangleModel;

    public LevelsWindowlet(RegionalController controller, Element elem) {
        super(controller, elem);

        //top pane: scope selector
        scopeSelector = new ScopeSelector(controller, "Scope:");
        scopeSelector.setScope(regionalController.getWorkspace().getModel().getScopes().getScope("module"));
        scopeSelector.setBorder(BorderFactory.createEmptyBorder(3, 1, 3, 0));
        scopeSelector.addChangeListener(this);

        //table pane: levels
        levelTable = new SmartTable(false);
        TableTool utils = new TableTool();
        utils.install(levelTable);
        levelTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        int rwidth = 1000;
        // The viewport asks for a wide area that is six rows high, so about six levels show before
        // the table scrolls.
        levelTable.setPreferredScrollableViewportSize(new Dimension(rwidth, 6 * levelTable.getRowHeight()));
        levelModel = new LevelTableModel(new LevelColumns(regionalController, elem));
        levelTable.setModel(levelModel);

        //remember when selections are made in level table
        levelTable.getSelectionModel().addListSelectionListener(this);

        //assemble lower panel of drill down tables
        this.tabs = new LevelsTabs();

        JPanel lowerPanel = new JPanel(new BorderLayout());
        lowerPanel.setBorder(BorderFactory.createEmptyBorder(3, 1, 5, 1));
        lowerPanel.add(scopeSelector, BorderLayout.NORTH);
        lowerPanel.add(levelTable.getScrollPane(), BorderLayout.CENTER);
        // LevelHeaderRenderer reads levelTable in its constructor, so this step must come after
        // the table is created.
        levelTable.getTableHeader().setDefaultRenderer(new LevelHeaderRenderer());

        //assemble windowlet
        windowPanel = new JPanel(new BorderLayout());
        windowPanel.add(lowerPanel, BorderLayout.NORTH);
        windowPanel.add(tabs, BorderLayout.CENTER);

        // Merges bursts of level-table selection events into one handleSelection call after a
        // delay of 100.
        debouncer = new DelayedInvoker(100);

        //utilities
        utilities.add(new TableTool());
        utilities.add(levelTable);
    }

    //title

    @Override
    public String getTitle() {
        return "Slice selector";
    }

    @Override
    public Component getComponent() {
        return windowPanel;
    }

    @Override
    public SelectionInfo getSelectionInfo() {
        return null;
    }

    //closing and opening

    @Override
    protected void onOpen(HierarchyView hierarchyView) {
        scopeSelector.open(hierarchyView);
    }

    @Override
    protected void onReopen(HierarchyView hierarchyView) {
        // Closing before opening detaches the scope selector from the view before attaching it
        // again.
        onClose(hierarchyView);
        onOpen(hierarchyView);
    }

    @Override
    protected void onClose(HierarchyView hierarchyView) {
        scopeSelector.close(hierarchyView);
    }

    @Override
    protected void onRefresh(HierarchyView hierarchyView, RefreshEvent event) {
        scopeSelector.refresh(hierarchyView, event);
        // Tangles depend on the hierarchy, so a hierarchy change rebuilds everything. A model
        // change keeps the level rows but resets each one and reanalyzes only the selected level;
        // the others are analyzed again when handleSelection picks them.
        if (event.isHierarchyChange()) {
            //new hierarchy means recalc tangles
            tangleModel = null;
            reloadLevels();
        } else if (event.isModelChange()) {
            //reset all levels, then analyze the selected one
            for (int i = 0; i < levelModel.getRowCount(); i++) {
                ((Level) levelModel.getRow(i)).reset();
            }
            Level level = getSelectedLevel();
            if (level != null) level.analyze();
        }

        // Refreshes the table's UI delegate so the reset or reanalyzed levels are redrawn.
        if (levelTable != null) levelTable.updateUI();
    }

    @Override
    public void onBrowserEvent(BrowserEvent be) {}

    @Override
    public void stateChanged(ChangeEvent e) {
        //must be from scopeSelector
        if (e.getSource() instanceof ScopeSelector) reloadLevels();
    }

    /**
     * With no row selected, getSelectedRow returns -1. Any exception from the model lookup, or
     * from casting the row to Level, gives null instead.
     */
    public Level getSelectedLevel() {
        try {
            return (Level) levelModel.getRow(levelTable.getSelectedRow());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Every selection event is passed on, adjusting ones included; the debouncer merges them
        // into one call.
        debouncer.schedule(e, this, true);
    }

    @Override
    public final void handleSelection(Object source) {
        Level level = getSelectedLevel();
        // With nothing selected, the tabs are given a null clustering.
        Clustering scope = level == null ? null : level.clustering;

        if (level != null) level.analyze();

        tabs.showClustering(scope);
    }

    //internal class

    private class LevelsTabs extends DrillDownTabs {

        LevelsTabs() {
            // Each of the first two drill-down tables publishes its selection through the
            // windowlet and is added to the utilities.
            for (int i = 0; i < 2; i++) {
                tables[i].getSelectionModel().addListSelectionListener(new WindowletSelectionListener(LevelsWindowlet.this, false));
                utilities.add(tables[i]);
            }
        }

        @Override
        protected void onTabSelected() {
            // The selected item gets the selected level's graph before it is published; an empty
            // tab publishes EmptySelection instead.
            Object def = getSelectedItem();
            if (def != null)
                ((ClusterView) def).setGraph(getSelectedLevel().graph);
            else
                def = EmptySelection.instance();
            eventBroker.publish(new BrowserEvent(this, null, null, def));
        }

    }

    private void reloadLevels() {
        // All the work happens in the constructor, which either clears the table or starts the
        // worker.
        new LevelsLoader();
    }

    private class LevelsLoader extends Worker {

        final HiNode scope;

        LevelsLoader() {
            // Read on the event thread at construction, so the worker uses a snapshot of the
            // selected node.
            scope = scopeSelector.getSelectedNode();

            // An empty selection clears the rows and also drops the tangle model, so the next load
            // rebuilds it.
            if (scope == null) {
                //nothing selected: clear the levels
                levelModel.clear();
                tangleModel = null;
            } else
                //defer grid building until later
                start();
        }

        @Override
        protected void work() {
            try {
                final ClusterTask task = new ClusterTask(scope);
                // The task runner returns ClusterTask.compute's result as an Object, which is a
                // Level array.
                final Level[] levels =
                        (Level[]) regionalController.getWorkspace().getTaskRunner().run(task);

                // Table and tab updates must run on the event thread, so they are posted there.
                EdtUtil.invokeLater(new Worker() { //runs on EDT
                    @Override
                    protected void work() {
                        levelModel.setLevels(levels);
                        if (levelModel.getRowCount() >= 1) {
                            // The default row is the second to last. For 5 levels that is row 3;
                            // for a single level it is max(0, -1) = 0.
                            int row = Math.max(0, levelModel.getRowCount() - 2);
                            levelTable.getSelectionModel().setSelectionInterval(row, row);
                            // Scrolling to the row after the selected one keeps the last level
                            // visible as well.
                            levelTable.scrollRectToVisible(levelTable.getCellRect(row + 1, 0, true));
                            // The default is the last tab. With 3 tabs it is index 2, but if a
                            // second level exists and has no tangles, index 0 is used.
                            int def = Math.max(0, tabs.getTabCount() - 1);
                            if (levels.length > 1 && levels[1].clustering.tangles.isEmpty()) {
                                //no tangles on the second level: first tab
                                def = 0;
                            }
                            tabs.setSelectedIndex(def);
                        }
                    }
                });

            } catch (final Exception ex) {
                EdtUtil.invokeLater(new Worker() {
                    @Override
                    protected void work() {
                        new ErrorDialog(LevelsWindowlet.this.getTitle(), regionalController.getBrowser().getMainWindow())
                                .show("Error calculating tangles and clusters info", ex);
                    }
                });
            }
        }

    }

    private class ClusterTask extends Task {

        final HiNode scope;

        ClusterTask(HiNode scope) {
            super("Calculating tangles and clusters", false, false);
            this.scope = scope;
        }

        @Override
        protected Object compute() {

            // The progress display stays attached while the tangle model and levels are computed.
            TaskProgress dlg = new TaskProgress(this, getDescription());
            attachProgress(dlg);

            // The tangle model is built once and reused by later loads; it is cleared when no
            // scope is selected or the hierarchy changes.
            if (tangleModel == null)
                tangleModel = new TangleModel(scope.getRoot(), regionalController.getWorkspace().getModel().getRelations(false));

            Level[] levels = Level.compute(tangleModel, scope);

            detachProgress(dlg);
            return levels;
        }

    }

    private class LevelHeaderRenderer extends HeaderRenderer {

        LevelHeaderRenderer() {
            super(levelTable.getTableHeader());
        }

        @Override
        protected void alignHeader(JLabel label, Object value, int col) {
            // The first column header is left-aligned and every other header is centered.
            if (col == 0)
                label.setHorizontalAlignment(SwingConstants.LEFT);
            else
                label.setHorizontalAlignment(SwingConstants.CENTER);
        }

    }

}
