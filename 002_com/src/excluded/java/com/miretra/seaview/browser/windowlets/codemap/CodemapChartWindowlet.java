/*
 * Shows the current model's structural over-complexity as a ComplexityChart above a three-column
 * table of nodes with their tangle and fat values, and keeps both in step with the browser.
 * Seekers described in the settings element are built once and added to the session. Analysis then
 * runs on an AnalysisWorker thread. Attaching, a change to the top layer, a project change and a
 * refresh each start that worker, but only while the windowlet is active, the session's seekers
 * are enabled and no worker is alive. Row selections are passed on through a delayed notifier.
 * Graph requests from elsewhere select the matching row without echoing back.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.model.HiModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.model.Metric;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.model.entries.NodeEntry;
import com.miretra.foundation.restructuring.chart.ComplexityChart;
import com.miretra.foundation.seeking.MetricSeeker;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.ContextProvider;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.actions.WindowletActions;
import com.miretra.seaview.browser.common.notables.CompositeSeeker;
import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.table.CompositeTableModel;
import com.miretra.seaview.browser.common.table.NodeColumn;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.util.Equality;
import com.miretra.widgets.ActivationListener;
import com.miretra.widgets.DelayedSelectionNotifier;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.popup.PopupDefaults;
import com.miretra.widgets.table.DataTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * <code>CodemapChartWindowlet</code> shows the structural over-complexity
 * (top tangles and fat) of the current model.
 * 
 */
public class CodemapChartWindowlet extends Windowlet implements LayeringListener, ContextProvider,
    ActivationListener, ListSelectionListener {
  /**
   * The last started analysis thread. A new one is created only once this one is null or no longer
   * alive.
   */
  private AnalysisWorker worker;

  final ComplexityChart controls;
  private final JPanel panel = new JPanel(new BorderLayout());
  final DataTable table;
  final CompositeTableModel tableModel = new CompositeTableModel();
  /**
   * Receives settled table selection events from valueChanged and sends them on to this windowlet
   * later.
   */
  private final DelayedSelectionNotifier selectionHandler;
  private final NodeColumn topModel;

  private final String title = "Top tangles and fat";

  public CodemapChartWindowlet(RegionalController browserController, Element settings) {
    super(browserController, settings);

    // register with the controller
    browserController.getHost().addListener(this);

    //build the interface
    this.controls = new ComplexityChart();
    // The chart sits in a flow-layout panel at the north of the main panel, and the table's scroll
    // pane fills the centre.
    JPanel jp = new JPanel(new FlowLayout());
    jp.add(controls.getComponent());
    panel.add(jp, BorderLayout.NORTH);
    this.panel.setBorder(BorderFactory.createEmptyBorder());

    this.loadSeekers(settings);

    this.table = new DataTable(true);
    new ChartTableListener(this);

    this.selectionHandler = new DelayedSelectionNotifier(200);
    // Single selection makes the lead selection index, read by getSelectedItem, the only selected
    // row.
    this.table.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    this.table.getSelectionModel().addListSelectionListener(this);
    this.table.addMouseListener(new ChartMouseHandler(this));

    // The SelectionRefresher is a separate listener, so it keeps reacting even while
    // onSelectionChanged briefly removes this windowlet as a listener.
    this.table.getSelectionModel().addListSelectionListener(
        new SelectionRefresher(this, true));
    this.panel.add(this.table.getScrollPane(), BorderLayout.CENTER);

    this.topModel = new NodeColumn(title, new NodeRenderer(this.controller, true,
        true));

    this.tableModel.addColumn(this.topModel);
    this.tableModel.addColumn(new TangleColumn(this));
    this.tableModel.addColumn(new FatColumn(this));
    // Sorting is switched off, so row indexes stay in the order the model holds, which the row
    // scan in onSelectionChanged depends on.
    this.tableModel.setSortable(false);
    this.table.setModel(this.tableModel);

    this.popupSupport.add(
        new PopupDefaults());
    this.popupSupport.add(this.table);
    this.popupSupport.add(new WindowletActions(
        browserController, this));

    this.getOptions().setFlags(63);
  }

  /**
   * Each "seeker" child picks one of three branches. With both metric and scope it becomes one
   * MetricSeeker. With only a metric it becomes a CompositeSeeker fed by a MetricSeeker per
   * "delegate" child. With neither, the seeker is instantiated from its "classname". Any failure
   * is logged and the loop moves on to the next element.
   */
  private void loadSeekers(Element settings) {
    List seekers = settings.getChildren("seeker");
    for (Iterator it = seekers.iterator(); it.hasNext();) {
      Element seeker = (Element) it.next();
      String metricId = seeker.getAttributeValue("metric");
      String scopeId = seeker.getAttributeValue("scope");
      seeker.getAttributeValue("colname");

      if (metricId != null && scopeId != null) {
        try {
          // The metric and the scope are looked up by id in the model type's registries. A failure
          // in the lookup or in the seeker constructor is caught below.
          Metric metric = this.controller.getConfiguration().getModelType().getMetrics().get(metricId);
          NodeFilter scope = this.controller.getConfiguration().getModelType().getFilters()
              .get(scopeId);
          MetricSeeker newseeker = new MetricSeeker(scope, metric);
          newseeker.configure(seeker);
          // A seeker is added to the session only when the session has a seeker list. Otherwise it
          // is built and configured but not kept.
          if (this.controller.getSession().getSeekers() != null) {
            this.controller.getSession().getSeekers().add(newseeker);
          }
        } catch (Exception ex) {
          HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeId
              + " and metric " + metricId);
          HeadwayLogger.logStackTrace(ex);
        }
      } else if (metricId != null) {//sub seekers
        try {
          Metric m = this.controller.getConfiguration().getModelType().getMetrics().get(metricId);
          CompositeSeeker cs = new CompositeSeeker(m);
          cs.configure(seeker, this.controller);
          List dels = seeker.getChildren("delegate");
          for (Iterator it2 = dels.iterator(); it2.hasNext();) {
            Element del = (Element) it2.next();
            // scopeId is overwritten for each delegate, so a failure logged below reports the
            // scope of the last delegate reached.
            scopeId = del.getAttributeValue("scope");

            NodeFilter scope = this.controller.getConfiguration().getModelType().getFilters().get(scopeId);
            // Every delegate shares the composite's metric and differs only in its scope. Each one
            // is both a source of the composite and a session seeker.
            MetricSeeker newseeker2 = new MetricSeeker(scope, m);
            newseeker2.configure(del);
            cs.addSource(newseeker2);
            if (this.controller.getSession().getSeekers() != null) {
              this.controller.getSession().getSeekers().add(newseeker2);
            }
          }
          // The composite is configured again with its own seeker element after its sources are
          // added.
          cs.configure(seeker, this.controller);
        } catch (Exception ex) {
          HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeId
              + " and metric " + metricId);
          HeadwayLogger.logStackTrace(ex);
        }
      } else {//not a standard seeker
        // A missing classname makes Class.forName fail with an exception, which is logged like any
        // other failure. The instance is configured here but not added to the session's seekers.
        String clazz = seeker.getAttributeValue("classname");
        try {
          Class<?> cl = Class.forName(clazz);
          NotablesSeeker cs = (NotablesSeeker) cl.newInstance();
          cs.configure(seeker, this.controller);
        } catch (Exception e) {
          HeadwayLogger.info("Failed to instantiate seeker " + clazz);
          HeadwayLogger.logStackTrace(e);
        }
      }
    }
  }

  @Override
  public String getTitle() {
    return " Structural over-complexity";
  }

  @Override
  public Component getComponent() {
    return panel;
  }

  @Override
  protected void attachModel(HiModel hmodel) {
    registerModel(hmodel);
    controller.getLayering().getManager().addListener(this);
  }

  @Override
  protected void detachModel(HiModel hmodel) {
    // Removing the layering listener, clearing the chart and table, and restoring the plain title
    // leave the windowlet empty until the next attach.
    if (controller.getLayering().getManager() != null) {
      controller.getLayering().getManager().removeListener(this);
    }
    controls.clear();
    this.tableModel.clear();
    setTitle(getTitle());
    if (controller.getLayering().getManager() != null) {
      controller.getLayering().getManager().removeListener(this);
    }
  }

  @Override
  protected void onViewUpdate(HiModel hmodel, ViewUpdate viewUpdate) {
    refreshView(hmodel, viewUpdate);
  }

  @Override
  protected void refreshView(HiModel hmodel, ViewUpdate viewUpdate) {
    if (table != null) {
      // updateUI re-renders the table, so cells show current values after a view update.
      table.updateUI();
    }
  }

  @Override
  public Contents getContext() {
    return ContentList.forNode(getSelectedItem());
  }

  @Override
  public void onSelectionChanged(GraphRequest linkEvent) {
    // Requests this windowlet issued itself are ignored. For the others, the rows are scanned for
    // the first entry whose node equals the requested node.
    if (linkEvent.getSource() != this) {
      // select the row showing the requested node
      try {
        CompositeTableModel model = this.tableModel;
        for (int i = 0; i < model.getRowCount(); i++) {
          NodeEntry entry = (NodeEntry) model
              .getRow(i);
          if (Equality.equal(entry.node, linkEvent.getNode())) {
            // This listener is removed while the row is selected programmatically, so the change
            // is not scheduled back out as a new selection, and it is re-added afterwards.
            this.table.getSelectionModel()
                .removeListSelectionListener(this);
            this.table.getSelectionModel().setSelectionInterval(
                i, i);
            this.table.getSelectionModel().addListSelectionListener(
                this);
            break;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public void onLayerChanged(LayeringNode active) {
    // Only activation of the top layer restarts the analysis. Other layers leave the current
    // results in place.
    if (active.isTop()) {
      startAnalysis();
    }

  }

  @Override
  public void onCreated(Project project) {
  }

  @Override
  public void onDeleted(Project project) {
  }

  @Override
  public void onChanged(Project project, Snapshot snapshot) {
    startAnalysis();
  }

  @Override
  public void onRenamed(Project project) {
  }

  @Override
  public void onMoved(Project project) {
  }

  @Override
  public void onRefreshed(Project project) {
    startAnalysis();
  }

  @Override
  public void onFilterChanged(PerspectiveFrame filterFrame) {

  }

  @Override
  public void onClosing(Project project) {
    // The chart is reset, then passed to EdtUtils.runOnEdt so that its follow-up work runs on the
    // Swing event thread.
    this.controls.reset();
    EdtUtils.runOnEdt(this.controls);
  }

  private void registerModel(HiModel tree) {
    // The listener is removed before being added, so repeated registration does not subscribe this
    // windowlet twice.
    unregisterModel(tree);
    controller.getLayering().getManager().addListener(this);
    startAnalysis();
  }

  private void unregisterModel(HiModel tree) {
    if (controller.getLayering().getManager() != null) {
      controller.getLayering().getManager().removeListener(this);
    }
  }

  private boolean isWorkerRunning() {
    // This is true only when a worker exists and its thread is still alive.
    if (!(worker == null || !worker.isAlive())) {
      return true;
    }

    return false;
  }

  private void startAnalysis() {

    // An inactive windowlet skips analysis entirely. While a worker is running, new requests are
    // dropped rather than queued.
    if (!isActive()) {
      return;
    }

    if (controller.getSession().getSeekers() != null
        && controller.getSession().getSeekers().isEnabled()) {
      if (!isWorkerRunning()) {
        worker = new AnalysisWorker(this);
        worker.start();
      }
    }

  }

  @Override
  public void onActivate(Object body) {
    try {
      // Activation opens a graph for the selected node, with this windowlet as the request source.
      // Any exception is swallowed, so a failed request has no visible effect.
      HiNode eNode = getSelectedItem();
      if (eNode != null) {
        requestHandler.handle(new GraphRequest(this, eNode, null,
            new Boolean(true)));

      }
    } catch (Exception e) {
      // do nothing
    }
  }

  public HiNode getSelectedItem() {
    try {
      // The lead selected row object is mapped to its originating node. Any exception while
      // reading or resolving it results in null.
      return OriginResolver.findOrigin(table
          .getRowObject(table.getSelectionModel().getLeadSelectionIndex()));
    } catch (Exception e) {
    }

    return null;
  }

  @Override
  public void valueChanged(ListSelectionEvent evt) {
    // Intermediate events of a selection gesture are skipped. Only the final one is scheduled.
    if (!evt.getValueIsAdjusting()) {
      selectionHandler.schedule(evt, this, true);
    }
  }

}
