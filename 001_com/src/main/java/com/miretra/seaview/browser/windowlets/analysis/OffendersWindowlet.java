/*
 * Shows, for the node selected in the hierarchy view, the nodes that exceed a threshold metric
 * carried as the navigation request's supplemental value, in a table inside a loading panel.
 * onNavigate stores the request and calls showOffenders. That method reads baseline values from
 * the model's "xs-offenders.hsx" entry when the current model is a DepotEntry. It then builds an
 * XSContext and an XSAnalysis and hands both to the table. onChanged repeats this for the stored
 * request, while onChange, or a request without a metric, clears it through reset. Table selection
 * drives windowlet registration, the selection hint and the view model.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.foundation.navigatable.NodeAttribute;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.EntryResource;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.seaview.metrics.analysis.XSContext;
import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.pages.collectors.XsOffendersReader;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.panels.LoadingPanel;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom2.Element;

public class OffendersWindowlet extends Windowlet implements ListSelectionListener {

  private final LoadingPanel messagePanel;
  final OffendersTable offendersTable;

  /**
   * Last request whose offenders were computed, or null when nothing is shown; showOffenders
   * resolves its node from here, so this must be set before that method runs.
   */
  private GraphRequest selection = null;

  public OffendersWindowlet(RegionalController controller, Element windowletTag) {
    super(controller, windowletTag);

    this.offendersTable = new OffendersTable(this);
    // This windowlet and the WindowletSelectionListener added below both listen to the same
    // selection model.
    offendersTable.getTable().getSelectionModel().addListSelectionListener(this);
    offendersTable.getTable().addMouseListener(new OffendersMouseListener(this));

    messagePanel = new LoadingPanel(true);
    messagePanel.getMessageLabel().setText("The XS Report is not available for this hierarchy");
    messagePanel.add(offendersTable.getComponent(), new Integer(0));

    offendersTable.getTable().getSelectionModel().addListSelectionListener(
        new WindowletSelectionListener(this, true));
    providers.addContributor(new CopyPopupMenuProvider());
    providers.addContributor(new ExcludeFromProjectMenuAction(controller, this));
    providers.installOnTable(offendersTable.getTable());
  }

  @Override
  public Component getComponent() {
    return messagePanel;
  }

  @Override
  public String getTitle() {
    return "XS Report";
  }

  @Override
  protected void onSelect(HierarchyModel root) {
    messagePanel.showContent();
  }

  @Override
  protected void onChange(HierarchyModel root) {
    // A structural change makes the stored request stale, so it is dropped rather than recomputed.
    reset();
    messagePanel.showContent();
  }

  @Override
  protected void onChanged(HierarchyModel root,
      ViewChange event) {
    // Recomputes only when a request was already shown, reading the metric from that stored
    // request because onChanged receives none.
    if (selection != null) {
      ThresholdMetric xsConfig = (ThresholdMetric) selection.getSupplemental();
      if (xsConfig == null) {
        reset();
      }
      else {
        showOffenders(xsConfig);
      }
    }
  }

  private void reset() {
    this.selection = null;
    updateTitle(this.getTitle());
    this.offendersTable.refresh();
  }

  @Override
  public String getSelectionName() {
    // The hint depends on whether the selected row's node has children; with no resolvable row
    // there is no hint at all.
    HiNode offender = getSelectedOffender();
    if (offender == null)
      return null;

    if (hasDependents(offender))
      return "Doubleclick to view this item in the Composition Perspective";
    else
      return "Doubleclick to view the source for this item";
  }

  private HiNode resolveItem(GraphRequest select) {
    // The secondary node wins when present, so a request with both nodes analyses the secondary
    // one.
    return (select.getSecondary() != null) ? select.getSecondary() : select.getPrimary();
  }

  @Override
  public void onNavigate(GraphRequest newItem) {
    ThresholdMetric xsConfig = (ThresholdMetric) newItem.getSupplemental();
    if (xsConfig == null)
      reset();
    else {

      // avoid doing the same calculation twice
      if (selection == null || resolveItem(newItem) != resolveItem(selection)
          || newItem.getSupplemental() != selection.getSupplemental()) {
        // Node and metric are compared by identity, so navigating back to the same node with the
        // same metric object skips the recomputation.
        this.selection = newItem;
        showOffenders(xsConfig);
      }

    }
  }

  private void showOffenders(ThresholdMetric xsConfig) {
    updateTitle(this.getTitle());

    // Stays null when the current model is not a DepotEntry, and XSAnalysis then receives null
    // instead of a map.
    Map offendersMap = null;

    // read the offenders file
    if (browser.getCurrentModel() instanceof DepotEntry) {
      // The reader resolves offender keys against the root of the current hierarchy view.
      EntryResource res = ((DepotEntry) browser.getCurrentModel()).getEntry("xs-offenders.hsx");
      try {
        // the baseline's xs of each offender, by the key of its node
        offendersMap = new HashMap();
        Map items = new XsOffendersReader().readMap(res.openStream(),
            browser.getSettings().getLanguagePack(), regionalController.getHiView().getRoot());
        for (Iterator i = items.entrySet().iterator(); i.hasNext();) {
          Map.Entry item = (Map.Entry) i.next();
          // Only each MetricItem's value is kept, wrapped as a NodeAttribute under the same key.
          offendersMap.put(item.getKey(), new NodeAttribute(((MetricItem) item.getValue()).value));
        }
      }
      // the repository throws a missing file unchecked
      catch (Exception e) {
        // Any read failure yields an empty map, so the analysis still runs without baseline
        // values; only the log line differs for a missing file.
        offendersMap = new HashMap();
        if (e instanceof FileNotFoundException)
        HeadwayLogger.info("[INFO] No offenders file associated with this baseline. XSCompare disabled.");
        else
        HeadwayLogger.info("[INFO] Offenders file cound not be undetermined. XSCompare disabled.");
      }
    }

    // collect metrics data
    XSContext metricsData = new XSContext(resolveItem(selection), xsConfig);
    // The table receives the metrics context before the analysis, and the analysis is built from
    // that same context.
    offendersTable.updateResult(metricsData);

    // build and show offenders list
    XSAnalysis offendersModel = new XSAnalysis(
        metricsData, offendersMap, regionalController.getHiView(), true);

    StringBuffer sb = new StringBuffer();
    sb.append(getTitle());
    // The title is extended only when the node's getParent2() is non-null, e.g. "XS Report: "
    // followed by the node's label.
    if (metricsData.getNode().getParent2() != null) {
      sb.append(": ");
      String s = metricsData.getNode().getLabel(false);
      sb.append(s);
    }

    updateTitle(sb.toString());
    offendersTable.updateScope(offendersModel);
  }

  @Override
  public ViewRecordList getViewModel() {
    ChildCollection selected = null;

    // Returns null, not an empty collection, when no rows are selected.
    int[] selectedRows = this.offendersTable.getTable().getSelectedRows();
    if (selectedRows != null && selectedRows.length > 0) {
      selected = new ChildCollection();

      for (int i = 0; i < selectedRows.length; i++) {
        // A row whose object cannot be fetched or cast is left out, and the remaining rows are
        // still collected.
        try {
          selected.add(
              (HiNode) this.offendersTable.getTable().getRowObject(selectedRows[i]));
        } catch (Exception e) { }
      }
    }

    return selected;
  }

  public HiNode getSelectedOffender() {
    try {
      // Any exception from the row lookup yields null, which getSelectionName treats as nothing
      // selected.
      return (HiNode) offendersTable.getTable().getRowObject(offendersTable.getTable().getSelectedRow());
    }
    catch (Exception e) {
      return null;
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent event) {
    // Intermediate events of a drag are ignored, so registration happens once per finished
    // selection change.
    if (!event.getValueIsAdjusting()) {
      registerWindowlet();
    }
  }

  boolean hasDependents(HiNode node) {
    return node.getChildCount() > 0;
  }

  boolean viewComposition(HiNode offender){
    boolean success = false;
    try {
      // Navigation is attempted only when a "composition" widget is configured; otherwise the
      // result stays false.
      if (browser.getSettings().getWidget("composition") != null) {
        CommandAction action =
            getGoToProvider().createItemFor(
                1, offender, new GraphRequest(this, offender));
        if (action != null)
          action.perform();
        // Success is reported even when no action was created; only an exception makes it false.
        success = true;
      }
    }
    catch (Exception e) {
      HeadwayLogger.info("viewComposition error (will be false): " + e.getMessage());
    }
    return success;
  }
}
