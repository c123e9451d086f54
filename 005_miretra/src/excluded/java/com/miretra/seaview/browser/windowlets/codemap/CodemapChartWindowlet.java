/*
 * Draws a chart of restructure scores for the selected restructure set, next to tabbed tables of
 * seekers built from the config's "seeker" elements. Chart data are computed on a ChartDataLoader
 * thread that fills the CodemapView and then hands it to the EDT. A seeker's rows are computed by
 * a SeekingTask job, which a ProcessingTask thread submits only when the current seeker has no
 * root yet. Layer edits, project updates and model changes restart the chart load and, in some
 * cases, reset the seekers. Table selections are debounced before they become navigation events,
 * and incoming navigation selects the matching row without firing again.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.action.Location;
import com.miretra.foundation.action.RestructureAction;
import com.miretra.foundation.action.RestructureSetList;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.LayerEditListener;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.common.notables.CompositeSeeker;
import com.miretra.seaview.browser.common.notables.MetricSeeker;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.util.Equality;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.NodeUtils;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.dialogs.ErrorDialog;
import com.miretra.widgets.frame.PerspectiveFrame;
import com.miretra.widgets.navtable.EmptyRow;
import com.miretra.widgets.navtable.NavigationTable;
import com.miretra.widgets.navtable.RefreshListener;
import com.miretra.widgets.toolbar.ToolbarListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

public class CodemapChartWindowlet
    extends WindowletFrame
    implements ProjectListener, ChangeListener, ListSelectionListener, Debouncer.DebounceListener, LayerEditListener {

  /**
   * The single chart-loading thread. startDataLoad starts a new one only if this one is not alive,
   * so a request that arrives during a load is dropped, not queued.
   */
  private ChartDataLoader dataLoader;
  /**
   * The single seeking thread. While it is alive, loadCurrentSeeker does nothing at all.
   */
  private ProcessingTask processor;

  /*
   * Current seeker object (metric seeker, composite seeker or whatever).
   */
  private Seeker currentSeeker;

  /**
   * The tab that held the shared table before the last tab change; stateChanged uses it to put an
   * empty panel back in that tab.
   */
  private int selectedTabIndex;

  private final CodemapView chart;

  private final JPanel mainPanel = new JPanel(new BorderLayout());

  private final JTabbedPane tabs = new JTabbedPane();

  /**
   * One table is shared by all tabs; only the selected tab holds its scroll pane, showing the
   * current seeker's model.
   */
  private final NavigationTable seekerTable;

  private final Debouncer selectionDispatcher;

  /**
   * Seekers in config order; seeker i belongs to tab i, which stateChanged and updateTabTitles
   * rely on.
   */
  private final List seekers = new ArrayList();


  /**
   * constructor
   *
   * @param controller controller
   * @param config config XML
   */
  public CodemapChartWindowlet(final RegionalController controller, Element config) {
    super(controller, config);

    controller.getHost().addProjectListener(this);

    chart = new CodemapView();

    JPanel chartPanel = new JPanel(new FlowLayout());
    chartPanel.add(chart.getPanel());

    mainPanel.add(chartPanel, BorderLayout.NORTH);
    mainPanel.setBorder(new EtchedBorder());

    loadSeekers(config);

    seekerTable = new NavigationTable(false);

    // Must come after seekerTable is created, since its constructor passes seekerTable to
    // RefreshListener.
    new SelectionRestorer();

    // debounce selection changes before dispatching them...
    selectionDispatcher = new Debouncer(200);

    seekerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Selection events reach this windowlet only through this listener. navigated, stateChanged
    // and SelectionRestorer remove it around programmatic selection changes so those changes are
    // not sent out as navigation.
    seekerTable.getSelectionModel().addListSelectionListener(this);

    seekerTable.addMouseListener(new ChartDoubleClickListener());

    seekerTable.getSelectionModel().addListSelectionListener(new SelectionRefresher(this, true));

    // Without seekers, no tabs are added and currentSeeker stays null, so loadCurrentSeeker never
    // does anything.
    if (seekers.size() > 0) {
      mainPanel.add(tabs, BorderLayout.CENTER);

      for (int i = 0; i < seekers.size(); i++) {
        String tabTitle = ((Seeker) seekers.get(i)).getName();

        // Each tab starts with an empty placeholder panel; only tab 0 receives the table's scroll
        // pane.
        tabs.addTab(tabTitle, null, new JPanel(), tabTitle);
      }

      tabs.setComponentAt(0, seekerTable.getScrollPane());
      tabs.addChangeListener(this);

      currentSeeker = (Seeker) seekers.get(0);
      seekerTable.setModel(currentSeeker.getView());
      selectedTabIndex = 0;

      updateTabTitles();
    }

    providers.addProvider(new ToolbarListener());
    providers.addTable(seekerTable);
    providers.addProvider(new ExcludeAction(controller, this));

    getGoToProvider().setModifiers(32);
  }

  /**
   * Handles three cases: metric and scope give one MetricSeeker; metric alone gives a
   * CompositeSeeker over "delegate" children; otherwise "classname" is instantiated reflectively.
   * Any failure is logged, that element is skipped, and the loop continues.
   */
  private void loadSeekers(Element config) {
    List seekerElts = config.getChildren("seeker");

    for (Iterator iterator = seekerElts.iterator(); iterator.hasNext(); ) {
      Element elt = (Element) iterator.next();

      String metricClassname = elt.getAttributeValue("metric");
      String scopeClassname = elt.getAttributeValue("scope");

      String colName = elt.getAttributeValue("colname");

      // if a metric and a scope are specified, we need to create a MetricSeeker
      if (metricClassname != null && scopeClassname != null) {
        try {
          MetricSpec m = browser.getCurrentView().getFactories().getMetricFactory().create(metricClassname);
          NodePredicate scope = browser.getCurrentView().getFactories().getScopeFactory().create(scopeClassname);
          MetricSeeker s = new MetricSeeker(scope, m, colName);
          addSeeker(s, elt);
          // The seeker is registered with the calculator only when one exists.
          if (browser.getLayering().getCalculator() != null) {
            browser.getLayering().getCalculator().registerSeeker(s);
          }
        } catch (Exception ex) {
          HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeClassname + " and metric " + metricClassname);
          HeadwayLogger.logStackTrace(ex);
        }
      }

      // otherwise, if only a metric is specified, we need to create a MetricSeeker for
      // each delegate scope, and package them up in a CompositeSeeker
      else if (metricClassname != null) {
        try {
          // first, create the composite seeker with the metric specified
          MetricSpec m = browser.getCurrentView().getFactories().getMetricFactory().create(metricClassname);
          // The composite is added only after all of its delegates are built, so one failing
          // delegate drops the whole composite.
          CompositeSeeker s = new CompositeSeeker(m);

          s.configure(elt, browser);

          // now create the delegate seekers
          List delegateElts = elt.getChildren("delegate");

          for (Iterator iterator1 = delegateElts.iterator(); iterator1.hasNext(); ) {
            Element delegateElt = (Element) iterator1.next();
            // scopeClassname is overwritten per delegate, so a failure message names the last
            // scope attempted.
            scopeClassname = delegateElt.getAttributeValue("scope");

            NodePredicate scope = browser.getCurrentView().getFactories().getScopeFactory().create(scopeClassname);
            MetricSeeker delegate = new MetricSeeker(scope, m, colName);
            delegate.configure(delegateElt, browser);
            s.addSeeker(delegate);

            // Each delegate is registered with the calculator individually; the composite itself
            // is not registered.
            if (browser.getLayering().getCalculator() != null) {
              browser.getLayering().getCalculator().registerSeeker(delegate);
            }
          }

          addSeeker(s, elt);

        } catch (Exception ex) {
          HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeClassname + " and metric " + metricClassname);
          HeadwayLogger.logStackTrace(ex);
        }
      }

      // without a metric, the seeker class name has to be specified explicitly
      else {
        String classname = elt.getAttributeValue("classname");

        try {
          // A missing "classname" attribute passes null to Class.forName, which throws; the catch
          // below logs it.
          addSeeker((Seeker) Class.forName(classname).newInstance(), elt);
        } catch (Exception ex) {
          HeadwayLogger.info("Failed to instantiate seeker " + classname);
          HeadwayLogger.logStackTrace(ex);
        }
      }
    }
  }

  /**
   * Configures the seeker, then appends it, which fixes its tab position.
   */
  private void addSeeker(Seeker s, Element e) {
    s.configure(e, browser);

    seekers.add(s);
  }

  public String getDefaultTitle() {
    return " Structural over-complexity";
  }

  public Component getContent() {
    return mainPanel;
  }

  @Override
  protected void onModelChanged(ItemTree tree) {
    // Starts the chart load before the current seeker is loaded and the tab titles are refreshed.
    reattachAndRefresh(tree);
    browser.getSession().getLayerEditor().addLayerEditListener(this);

    loadCurrentSeeker();

    updateTabTitles();
  }

  @Override
  protected void onModelLoaded(ItemTree tree) {
    if (browser.getSession().getLayerEditor() != null) {
      browser.getSession().getLayerEditor().removeLayerEditListener(this);
    }

    // Clears the chart and every seeker and restores the default title while no model is loaded.
    chart.reset();

    for (int i = 0; i < seekers.size(); i++) {
      ((Seeker) seekers.get(i)).reset();
    }

    setTitle2(getDefaultTitle());

    if (browser.getSession().getLayerEditor() != null) {
      browser.getSession().getLayerEditor().removeLayerEditListener(this);
    }

    updateTabTitles();
  }

  @Override
  protected void scheduleRepaint(ItemTree tree, com.miretra.seaview.browser.BrowserUpdate update) {
    // Forwards to repaintContent, which does nothing in this class.
    repaintContent(tree, update);
  }

  @Override
  protected void dispatchChange(ItemTree tree) {
    // Re-registers for layer edits and restarts the chart load; unlike editPerformed, the seekers
    // are not reset.
    rebindAll(tree);
  }

  @Override
  protected void repaintContent(ItemTree tree, com.miretra.seaview.browser.BrowserUpdate update) {
  }

  @Override
  public HighlightSelection getHiSelection() {
    return SelectionSet.singleton(getSingleSelectedNode());
  }

  public void navigated(NavigationEvent event) {
    // Events fired by eventBounced carry this windowlet as source; returning here prevents a
    // navigation loop.
    if (event.getSource() == this) {
      return;
    }

    try {
      ItemRowModel m = currentSeeker.getView();

      // Scans the current seeker's rows and selects the first one equal to the event node. The
      // listener is removed around the selection so it does not fire navigation again. Any
      // exception, such as a null currentSeeker, leaves the selection unchanged.
      for (int r = 0; r < m.getRowCount(); r++) {
        Object nd = m.getRowObject(r);

        if (Equality.areEqual(nd, event.getNode())) {
          seekerTable.getSelectionModel().removeListSelectionListener(this);
          seekerTable.getSelectionModel().setSelectionInterval(r, r);
          seekerTable.getSelectionModel().addListSelectionListener(this);
          return;
        }
      }
    } catch (Exception ex) {
      // nothing to select
    }
  }

  /**
   * The chart always reloads. Seekers are reset and the current one searched again only when the
   * action is enabled.
   */
  public void editPerformed(LayerAction action) {
    startDataLoad();

    if (action.isEnabled()) {
      for (int i = 0; i < seekers.size(); i++) {
        Seeker s = (Seeker) seekers.get(i);

        s.reset();
      }

      loadCurrentSeeker();
    }
  }

  public void projectOpened(Project project) {
  }

  public void projectLoaded(Project project) {
  }

  public void projectCompared(Project project, Snapshot snapshot) {
    startDataLoad();
  }

  public void projectDecorated(Project project) {
  }

  public void projectUnloaded(Project project) {
  }

  public void projectUpdated(Project project) {
    startDataLoad();

    for (int i = 0; i < seekers.size(); i++) {
      Seeker s = (Seeker) seekers.get(i);
      s.reset();
    }

    loadCurrentSeeker();
  }

  public void projectPerspectiveChanged(PerspectiveFrame perspective) {
  }

  public void projectClosed(Project project) {
    chart.close();
    // Hands the closed chart to the EDT, as the loader does after filling it.
    SwingThreads.runOnEdt(chart);
  }

  private void reattachAndRefresh(ItemTree tree) {
    detachListener(tree);

    browser.getSession().getLayerEditor().addLayerEditListener(this);

    startDataLoad();
  }

  private void detachListener(ItemTree tree) {
    if (browser.getSession().getLayerEditor() != null) {
      browser.getSession().getLayerEditor().removeLayerEditListener(this);
    }
  }

  private void forwardUpdate(ItemTree tree, com.miretra.seaview.browser.BrowserUpdate update) {
    repaintContent(tree, update);
  }

  private void rebindAll(ItemTree tree) {
    detachListener(tree);
    reattachAndRefresh(tree);
  }

  private boolean isDataLoaderAlive() {
    if (dataLoader != null && dataLoader.isAlive()) {
      return true;
    }

    return false;
  }

  private void startDataLoad() {
    // if there is nothing to load, don't do it..
    if (browser.getLayering().getCalculator() == null || !browser.getLayering().getCalculator().isConfigured()) {
      return;
    }

    if (!isDataLoaderAlive()) {
      dataLoader = new ChartDataLoader();
      dataLoader.start();
    }
  }

  /**
   * Called by the Debouncer after selection settles and directly on double click; the source
   * argument is not used.
   */
  public void eventBounced(Object source) {
    try {
      Item singleSelectedNode = getSingleSelectedNode();
      if (singleSelectedNode != null) {
        host.fireNavigation(new NavigationEvent(this, singleSelectedNode));
      }
    } catch (Exception ex) {
      // no node to navigate to
    }
  }

  private class ChartDoubleClickListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
      // A left double click navigates at once, bypassing the debounce.
      if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
        eventBounced(null);
      }
    }
  }

  private class ChartDataLoader extends CancellableThread {

    @Override
    protected void execute() throws Exception {
      // Covers three cases: a selected non-empty set plots its origin, one point per scored
      // action, and a "current" point; otherwise only the origin computed from the root node is
      // plotted; an unconfigured calculator only adds text to the status.
      try {
        StringBuffer buf = new StringBuffer();

        buf.append(browser.getLayering().getCalculator().getStatus());

        final CodemapView c = chart;

        if (host.getRootNode() != null) {
          if (browser.getLayering().getCalculator().isConfigured()) {

            // reflect the selected restructure set back to the chart
            RestructureSetList master = browser.getLayering().getRestructureSets();
            if (master.hasSelected() && !master.findSelected().isEmpty()) {
              List actions = master.findSelected().getActions();

              c.reset();

              // add origin point
              Location originalLoc = master.findSelected().getOrigin();
              c.setOrigin(originalLoc.getX(), originalLoc.getY());

              for (Iterator acIter = actions.iterator(); acIter.hasNext(); ) {
                RestructureAction action = (RestructureAction) acIter.next();

                Location loc = action.getScore();
                if (loc == null) {
                  // Actions without a score are left off the chart.
                  continue;
                }

                c.addItem(new LayoutItem(loc.getX(), loc.getY(), action.toString()));
              }

              // add current point
              Location current = master.findSelected().getCurrent();
              if (current != null) {
                LayoutItem currentItem = new LayoutItem(current.getX(), current.getY(), "current");
                // The "current" point is added only if the chart holds no equal item.
                if (!c.getItems().contains(currentItem)) {
                  // ensure that we add only unique items
                  c.addItem(currentItem);
                }
              }

            } else {
              c.reset();

              Location originalLoc =
                  browser.getLayering().getCalculator().computeLocation(host.getRootNode(), null);

              c.setOrigin(originalLoc.getX(), originalLoc.getY());
            }
          } else {
            buf.append("\n----------CALCULATOR NOT CONFIGURED------------------------\n\n");
          }
        }

        // Runs whether or not the chart was changed, including when there is no root node.
        SwingThreads.runOnEdt(c);
      } catch (Exception ex) {
        HeadwayLogger.logStackTrace(ex);
      }
    }
  }

  /**
   * Job that runs the current seeker over the root node
   */
  private class SeekingTask extends Job {

    /**
     * Captured when the job is built, so a tab switch during the search does not change which
     * seeker gets filled.
     */
    private final Seeker loadedSeeker = currentSeeker;

    SeekingTask() {
      super("Seeking...", false, false);
    }

    @Override
    protected Object execute() throws Exception {
      if (host.getRootNode() == null) {
        return null;
      }

      final Task task = new Task(this, "Looking for " + loadedSeeker.getName().toLowerCase());
      onTaskStart(task);

      // setRoot runs on the job's thread; the table updates that follow are queued to the EDT.
      loadedSeeker.setRoot(host.getRootNode());

      SwingThreads.runOnEdt(new CancellableThread() {
        @Override
        protected void execute() throws Exception {
          updateTabTitles();

          final ItemRowModel model = loadedSeeker.getView();

          // An empty result is shown as a single EmptyRow.
          if (model.getRowCount() == 0) {   // show a placeholder row when nothing was found
            List oneRows = new ArrayList(1);
            oneRows.add(EmptyRow.create());

            model.setRows(oneRows);
          }

          // The task end is reported on the EDT, after the table rows are final.
          SeekingTask.this.onTaskEnd(task);
        }
      });

      return null;
    }
  }

  private class ProcessingTask extends CancellableThread {
    final Job task;

    ProcessingTask(Job task) {
      this.task = task;
    }

    @Override
    protected void execute() throws Exception {
      try {
        // Only exceptions thrown by submit reach this handler, which shows an error dialog on the
        // EDT.
        browser.getCurrentView().getJobManager().submit(task);
      } catch (final Exception ex) {
        SwingThreads.runOnEdt(new CancellableThread() {
          @Override
          protected void execute() throws Exception {
            ErrorDialog dialog = new ErrorDialog("Notables error", browser.getApplication().getMainFrame());
            dialog.show("An error occurred during processing", ex);
          }
        });
      }
    }
  }

  public Item getSingleSelectedNode() {
    try {
      // Reads the lead selection row. Any exception, for example with nothing selected, yields
      // null.
      return NodeUtils.findNode(seekerTable.getRowObject(seekerTable.getSelectionModel().getLeadSelectionIndex()));
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Suspends selection events while the table refreshes
   */
  private class SelectionRestorer extends RefreshListener {
    private Item savedSeeker = null;

    SelectionRestorer() {
      super(seekerTable);
    }

    @Override
    protected void beforeRefresh(JTable table) {
      // The listener is removed before the table refreshes so the model reload is not reported as
      // a user selection; afterRefresh adds it back.
      savedSeeker = getSingleSelectedNode();

      table.getSelectionModel().removeListSelectionListener(CodemapChartWindowlet.this);
    }

    @Override
    protected void afterRefresh(JTable table) {
      if (savedSeeker != null) {
        HeadwayLogger.info("Ought to reselect " + savedSeeker);
        savedSeeker = null;
      }

      table.getSelectionModel().addListSelectionListener(CodemapChartWindowlet.this);
    }
  }

  public void valueChanged(ListSelectionEvent event) {
    // Adjusting events are skipped, so a mouse drag submits only its final selection.
    if (!event.getValueIsAdjusting()) {
      // the dispatcher debounces selection changes
      selectionDispatcher.submit(event, this, true);
    }
  }

  public void stateChanged(ChangeEvent event) {
    // The tab index maps directly to the seeker at the same position.
    Seeker selectedSeeker = (Seeker) seekers.get(tabs.getSelectedIndex());

    if (currentSeeker != selectedSeeker) {
      currentSeeker = selectedSeeker;

      // The listener is detached while the model is swapped so the cleared selection does not
      // become navigation.
      seekerTable.getSelectionModel().removeListSelectionListener(CodemapChartWindowlet.this);
      loadCurrentSeeker();
      seekerTable.getSelectionModel().addListSelectionListener(CodemapChartWindowlet.this);

      // Moves the shared table. For example, going from tab 0 to tab 2 puts an empty panel in tab
      // 0 and the scroll pane in tab 2.
      tabs.setComponentAt(selectedTabIndex, new JPanel());
      tabs.setComponentAt(tabs.getSelectedIndex(), seekerTable.getScrollPane());
    }

    // Recorded even when the seeker did not change.
    selectedTabIndex = tabs.getSelectedIndex();

    refresh();
  }

  private void loadCurrentSeeker() {
    // While a search is running, this does nothing, so a tab switch during a search keeps the
    // table on the previous model.
    if (currentSeeker != null && !isProcessorAlive()) {
      ItemRowModel model = currentSeeker.getView();
      seekerTable.setModel(model);

      // A search starts only for a seeker without a root; a seeker that already has one reuses its
      // rows.
      if (!currentSeeker.hasRoot()) {
        SeekingTask sTask = new SeekingTask();
        processor = new ProcessingTask(sTask);

        processor.start();
      }
    }
  }

  private boolean isProcessorAlive() {
    if (processor != null && processor.isAlive()) {
      return true;
    }

    return false;
  }

  /**
   * Refreshes each tab title from its seeker's current name, assuming tab i belongs to seeker i.
   */
  private void updateTabTitles() {
    for (int i = 0; i < seekers.size(); i++) {
      tabs.setTitleAt(i, ((Seeker) seekers.get(i)).getName());
    }
  }
}
