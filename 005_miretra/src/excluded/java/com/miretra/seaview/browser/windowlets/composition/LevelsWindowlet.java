/*
 * Shows the levels of the clustering computed for a chosen scope node in a single-selection table,
 * and the clusters and tangles of the selected level in tabs below it. A scope change or a
 * structural model change starts a RecalculateTask thread. That thread runs CalculateLevelsTask
 * through the job runner, then fills the table on the EDT and selects a default row. Table
 * selection goes through the Debouncer to eventBounced, which brings the chosen entry up to date
 * and hands its TangleModel to the tabs. The LevelCalculator in slicer is kept across runs until a
 * structure change or an empty scope clears it.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.views.LevelCalculator;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.ModelChangeEvent;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.EmptyGraphProvider;
import com.miretra.seaview.browser.common.ScopePanel;
import com.miretra.seaview.browser.tangles.GraphletWrapper;
import com.miretra.seaview.browser.tangles.TangleModel;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.dialogs.ErrorDialog;
import com.miretra.widgets.table.HeaderRenderer;
import com.miretra.widgets.table.ScrollTable;
import com.miretra.widgets.toolbar.ToolbarListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * A windowlet that contains a tabbed pane showing clusters / tangles at a given level
 * (the 'slice').
 *
 */
public class LevelsWindowlet extends WindowletFrame implements ListSelectionListener, ChangeListener, Debouncer.DebounceListener {

   private final JPanel contentPanel3;

   private final ScopePanel scopeSelector;
   private final ScrollTable levelTable;
   private final CompositionTableModel levelModel;

   private final ClustersAndTanglesTabs levelTabs;

   private final Debouncer selectionHandler;

   /**
    * Shared with CalculateLevelsTask, which builds it on demand; null means it must be rebuilt
    * from the next scope node's view.
    */
   private LevelCalculator slicer;

   public LevelsWindowlet(RegionalController browser, Element config) throws Exception {

      super(browser, config);

      scopeSelector = new ScopePanel(browser, "Scope:");
      scopeSelector.setFilter(this.browser.getContext().getSettings().getScopeFactory().get("module"));
      scopeSelector.setBorder(BorderFactory.createEmptyBorder(3, 1, 3, 0));
      scopeSelector.addChangeListener(this);

      levelTable = new ScrollTable(false);
      new ToolbarListener().install(levelTable);

      levelTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      levelTable.setPreferredScrollableViewportSize(new Dimension(1000, 6 * levelTable.getRowHeight()));

      // Rows are labelled by a LevelRenderer built from this windowlet's own config element, so
      // the level definitions come from the windowlet config.
      levelModel = new CompositionTableModel(new LevelRenderer(this.browser, config));
      levelTable.setModel(levelModel);

      // Selection changes reach valueChanged, which only schedules eventBounced through the
      // debouncer.
      levelTable.getSelectionModel().addListSelectionListener(this);

      levelTabs = new LevelTabs();

      JPanel cp = new JPanel(new BorderLayout());
      cp.setBorder(BorderFactory.createEmptyBorder(3, 1, 5, 1));
      cp.add(scopeSelector, BorderLayout.NORTH);
      cp.add(levelTable.getScrollPane(), BorderLayout.CENTER);

      levelTable.getTableHeader().setDefaultRenderer(new LevelHeaderRenderer());

      contentPanel3 = new JPanel(new BorderLayout());
      contentPanel3.add(cp, BorderLayout.NORTH);
      contentPanel3.add(levelTabs, BorderLayout.CENTER);

      selectionHandler = new Debouncer(100);

      providers.addAction(new ToolbarListener());
      providers.register(levelTable);

   }

   public String getDefaultTitle() {
      return "Slice selector";
   }

   public Component getContent() {
      return contentPanel3;
   }

   @Override
   public HighlightSelection getHiSelection() {
      return null;
   }

   @Override
   protected void onModelChanged(ItemTree model) {
      scopeSelector.onModelSelected(model);
   }

   @Override
   protected void onModelLoaded(ItemTree model) {
      scopeSelector.onModelOpened(model);
   }

   @Override
   protected void repaintContent(ItemTree model, ModelChangeEvent event) {
      scopeSelector.onModelCompared(model, event);
      // A structure change invalidates the cached slicer, so it is dropped before recalculating;
      // without this the old view would be reused.
      if (event.isStructureChange()) {
         slicer = null;
         recalculate();
      } else if (event.isDetailChange()) {
         // mark all levels dirty, then apply the change to the selected level
         for (int i = 0; i < levelModel.getRowCount(); i++) {
            ((ClusterEntry) levelModel.getItem(i)).markDirty();
         }
         // Only the selected entry is updated now; the others stay dirty until eventBounced
         // applies their changes when they are selected.
         ClusterEntry cl = this.getSelectedSlice();
         if (cl != null)  {
            cl.applyChanges();
         }
      }
   }

   public void navigated(NavigationEvent evt) {
   }

   public void stateChanged(ChangeEvent evt) {

      // Only scope changes from the ScopePanel trigger work; other change sources are ignored.
      if (evt.getSource() instanceof ScopePanel) {
         // user has selected the scope of the composition graph
         recalculate();
      }

   }

   public ClusterEntry getSelectedSlice() {
      try {
         // Any failure, such as row -1 when nothing is selected, yields null rather than an
         // exception.
         return (ClusterEntry) levelModel.getItem(levelTable.getSelectedRow());
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Listens to changes in the levels table selection.
    */
   public void valueChanged(ListSelectionEvent evt) {
      this.selectionHandler.schedule(evt, this, true);
   }

   public final void eventBounced(Object src) {

      ClusterEntry level = getSelectedSlice();

      // With no selected level the tabs are given null.
      TangleModel sel = level == null ? null : level.selection;

      if (level != null) {
         // Brings a dirty entry up to date, since a detail change only updates the entry selected
         // at that time.
         level.applyChanges();
      }

      levelTabs.setContent(sel);

   }

   /**
    * Launches a background task to recalculate the tangles and clusters.
    */
   private void recalculate() {
      // The task's constructor either clears the table or starts its own thread, so nothing needs
      // to keep the instance.
      new RecalculateTask();
   }

   private class LevelTabs extends ClustersAndTanglesTabs {

      LevelTabs() {

         // Hooks each of the first two lists to a SelectionRefresher and registers it with the
         // windowlet's providers, as the level table is.
         for (int i = 0; i < 2; i++) {
            lists[i].getSelectionModel().addListSelectionListener(new SelectionRefresher(LevelsWindowlet.this, false));
            LevelsWindowlet.this.providers.register(lists[i]);
         }

      }

      @Override
      protected void logSelectionChanged() {
         // A selected item is a GraphletWrapper, which is tagged with the selected level's
         // nodeSource before navigation. With nothing selected, the host is sent the empty graph
         // provider instead.
         Object sel = this.selectedItem();
         if (sel != null) {
            GraphletWrapper wrapper = (GraphletWrapper) sel;
            wrapper.setAttachment(getSelectedSlice().nodeSource);

         } else {
            sel = EmptyGraphProvider.getInstance();
         }

         LevelsWindowlet.this.host.navigate(new NavigationEvent(this, null, null, sel));

      }
   }

   /**
    * Runs in the background, off the EDT, the calculation of the hierarchy slice information.
    */
   private class RecalculateTask extends CancellableThread {

      /**
       * The scope node is read once on the constructing thread, so later scope changes do not
       * alter a calculation already running.
       */
      final Item node;

      RecalculateTask() {

         // evaluate the scope of the clustering
         node = scopeSelector.getSelected();
         // With no scope, the table is emptied and the slicer dropped without starting a thread.
         if (node == null) {
            levelModel.clear();
            slicer = null;
         } else {
            start();
         }

      }

      @Override
      protected void execute() {

         // Runs off the EDT. The job runner call returns the computed entries, and all table
         // changes are posted back to the EDT.
         try {

            // create the task to calculate the tangles and clusters
            CalculateLevelsTask task = new CalculateLevelsTask(node);

            // run the task
            ClusterEntry[] entries = (ClusterEntry[]) browser.getContext().getJobRunner().run(task);

            SwingThreads.runOnEdt(new CancellableThread() {

               @Override
               protected void execute() throws Exception {
                  ClusterEntry[] entries2 = entries;
                  levelModel.getRowCount();

                  levelModel.setItems(entries);
                  if (levelModel.getRowCount() >= 1) {
                     // Selects the second-to-last row, never below 0: 5 rows give row 3, and a
                     // single row gives row 0. Selecting it fires valueChanged, which later fills
                     // the tabs.
                     int row = Math.max(0, levelModel.getRowCount() - 2);
                     levelTable.getSelectionModel().setSelectionInterval(row, row);
                     // With row at count minus 2, row + 1 is the last row, and that row is
                     // scrolled into view.
                     levelTable.scrollRectToVisible(levelTable.getCellRect(row + 1, 0, true));
                     // select the matching tab
                     int gt = Math.max(0, levelTabs.getTabCount() - 2);
                     // Chooses the first tab when entry 1 has no tangles, otherwise the tab at
                     // count minus 2, never below 0 (3 tabs → tab 1); a single entry keeps the latter.
                     if (entries2.length > 1 && entries2[1].selection.tangles.isEmpty()) {
                        levelTabs.setSelectedIndex(0);
                     } else {
                        levelTabs.setSelectedIndex(gt);
                     }

                  }
               }
            });
         } catch (final Exception e) {
            SwingThreads.runOnEdt(new CancellableThread() {
               @Override
               protected void execute() throws Exception {
                  // The dialog is built on the EDT because the failure was caught on the
                  // background thread.
                  ErrorDialog dlg = new ErrorDialog(getDefaultTitle(), browser.getApp().getFrame());
                  dlg.showError("Error calculating tangles and clusters info", e);
               }
            });
         }
      }
   }

   /**
    * A background job which calculates all the hierarchy slice information.
    */
   private class CalculateLevelsTask extends Job {

      final Item node;

      CalculateLevelsTask(Item node) {

         super("Calculating tangles and clusters", false, false);

         this.node = node;

      }

      @Override
      protected Object execute() throws Exception {

         // Progress is reported through a Task named after this job, started before the
         // calculation and ended after it; if the calculation throws, onTaskEnd is not reached.
         Task task = new Task(this, this.getName());
         onTaskStart(task);

         // The slicer is built from the view of the scope node used on the first run after a
         // structure change.
         if (slicer == null) {
            slicer = new LevelCalculator(node.getView(), browser.getContext().getSettings().getCollaborationSlicer());
         }

         // Entries come from the shared slicer applied to the chosen scope node.
         ClusterEntry[] entries = ClusterEntry.createEntries(slicer, node);

         onTaskEnd(task);

         return entries;
      }

   }

   private class LevelHeaderRenderer extends HeaderRenderer {

      LevelHeaderRenderer() {
         super(levelTable.getTableHeader());
      }

      @Override
      protected void configureLabel(JLabel l, Object value, int column) {
         // Headers of column 0 are left-aligned and every other column is centred.
         if (column == 0) {
            l.setHorizontalAlignment(JLabel.LEFT);
         } else {
            l.setHorizontalAlignment(JLabel.CENTER);
         }
      }

   }
}
