package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.EntryResource;
import com.miretra.seaview.browser.CompositionView;
import com.miretra.seaview.browser.ItemCollection;
import com.miretra.seaview.browser.ItemList;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewEvent;
import com.miretra.seaview.browser.common.CompositionLauncher;
import com.miretra.seaview.browser.common.menus.NodeMenuProvider;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.seaview.metrics.analysis.OffenderAnalysis;
import com.miretra.seaview.metrics.analysis.OffendersModel;
import com.miretra.seaview.pages.collectors.OffendersCollector;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.layers.LoadingPanel;
import com.miretra.widgets.table.TableFilter;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom2.Element;

/**
 * Lists XS offenders for the current selection; its table rows are HiViewNodes, and a row
 * selection moves the focus node and the help text.
 */
public class OffendersWindowlet extends Windowlet implements ListSelectionListener {

  private final LoadingPanel messagePanel;
  final OffendersTable offendersTable;

  private GraphRequest selection = null;

  public OffendersWindowlet(RegionalController controller, Element windowletTag) {
    super(controller, windowletTag);

    this.offendersTable = new OffendersTable(this);
    offendersTable.getTable().getSelectionModel().addListSelectionListener(this);
    offendersTable.getTable().addMouseListener(new OffendersMouseListener(this));

    messagePanel = new LoadingPanel(true);
    messagePanel.getMessageLabel().setText("The XS Report is not available for this hierarchy");
    // The table sits on layer 0 of the loading panel, so the "not available" message can be
    // layered above it.
    messagePanel.add(offendersTable.getComponent(), new Integer(0));

    // A second selection listener, added after this windowlet's own, so valueChanged sets the
    // focus node before this one runs.
    offendersTable.getTable().getSelectionModel().addListSelectionListener(
        new WindowletSelectionListener(this, true));
    popupSupport.add(new TableFilter());
    popupSupport.add(new NodeMenuProvider(controller, this));
    popupSupport.add(offendersTable.getTable());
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
  protected void onModelChanged(HiView root) {
    messagePanel.showContent();
  }

  @Override
  protected void onModelReset(HiView root) {
    reset();
    messagePanel.showContent();
  }

  @Override
  protected void onSelectionRefresh(HiView root,
      ViewEvent event) {
    // With no selection held there is nothing to recompute; a refresh with a null XSConfiguration
    // clears the table.
    if (selection != null) {
      ThresholdMetric xsConfig = (ThresholdMetric) selection.getData();
      if (xsConfig == null) {
        reset();
      }
      else {
        showOffenders(xsConfig);
      }
    }
  }

  /**
   * Drops the held selection so the next onSelectionChanged always recomputes, and strips any
   * scope suffix from the title.
   */
  private void reset() {
    this.selection = null;
    setTitle(this.getTitle());
    this.offendersTable.clear();
  }

  @Override
  public String getHelpText() {
    HiNode offender = getSelectedOffender();
    if (offender == null)
      return null;

    // A node with children opens in the composition view, a leaf opens its source; the help text
    // must match what the double-click does.
    if (hasDependents(offender))
      return "Doubleclick to view this item in the Composition Perspective";
    else
      return "Doubleclick to view the source for this item";
  }

  /**
   * Prefers the focus node, falling back to the selected node, so analysis follows a drill-down
   * within the selection.
   */
  private HiNode resolveItem(GraphRequest select) {
    return (select.getFocusNode() != null) ? select.getFocusNode() : select.getNode();
  }

  @Override
  public void onSelectionChanged(GraphRequest newItem) {
    ThresholdMetric xsConfig = (ThresholdMetric) newItem.getData();
    if (xsConfig == null)
      reset();
    else {

      // avoid doing the same calculation twice
      if (selection == null || resolveItem(newItem) != resolveItem(selection)
          || newItem.getData() != selection.getData()) {
        this.selection = newItem;
        showOffenders(xsConfig);
      }

    }
  }

  /**
   * Precondition: selection is non-null, since resolveItem(selection) is called below.
   */
  private void showOffenders(ThresholdMetric xsConfig) {
    setTitle(this.getTitle());

    // Stays null when there is no depot entry; OffendersModel then receives null rather than an
    // empty map.
    Map offendersMap = null;

    // read the offenders file
    DepotEntry depotEntry = regionalController.getDepotEntry();
    if (depotEntry != null) {
      EntryResource res = depotEntry.getResource("xs-offenders.hsx");
      try {
        offendersMap =
            new OffendersCollector().collect(
                res.getInputStream(), regionalController.getWorkspace().getSettings(),
                    regionalController.getProject().getLanguage().code);
      }
      catch (FileNotFoundException nfe) {
        offendersMap = new HashMap();
        HeadwayLogger.info("[INFO] No offenders file associated with this baseline. XSCompare disabled.");
      }
      catch (Exception e) {
        offendersMap = new HashMap();
        HeadwayLogger.info("[INFO] Offenders file cound not be undetermined. XSCompare disabled.");
      }
    }

    // collect metrics data
    OffenderAnalysis metricsData = new OffenderAnalysis(resolveItem(selection), xsConfig);
    offendersTable.setAnalysis(metricsData);

    // build and show offenders list
    OffendersModel offendersModel = new OffendersModel(
        metricsData, offendersMap, viewContext.getHierarchy(), true);

    // Builds "XS Report: name" for a non-root scope; a root scope keeps the plain "XS Report"
    // title.
    StringBuffer sb = new StringBuffer();
    sb.append(getTitle());
    if (!metricsData.getScope().isRoot()) {
      sb.append(": ");
      String s = metricsData.getScope().getName(false);
      sb.append(s);
    }

    setTitle(sb.toString());
    offendersTable.setModel(offendersModel);
  }

  @Override
  public ItemCollection getSelectedItems() {
    ItemList selected = null;

    int[] selectedRows = this.offendersTable.getTable().getSelectedRows();
    if (selectedRows != null && selectedRows.length > 0) {
      selected = new ItemList();

      for (int i = 0; i < selectedRows.length; i++) {
        try {
          selected.add(
              (HiNode) this.offendersTable.getTable().getRowItem(selectedRows[i]));
        } catch (Exception e) { }
      }
    }

    // Null, not an empty list, when no rows are selected.
    return selected;
  }

  /**
   * Returns null when nothing is selected (row -1) or the row item is not a HiViewNode.
   */
  public HiNode getSelectedOffender() {
    try {
      return (HiNode) offendersTable.getTable().getRowItem(offendersTable.getTable().getSelectedRow());
    }
    catch (Exception e) {
      return null;
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent event) {
    // Ignores intermediate events while a drag selection is still changing.
    if (!event.getValueIsAdjusting()) {
      setFocusNode(getSelectedOffender());
      updateHelp();
    }
  }

  private boolean hasDependents(HiNode node) {
    return node.getChildCount() > 0;
  }

  /**
   * Returns true only if the composition view exists and no exception occurs; a null action still
   * counts as success.
   */
  private boolean viewComposition(HiNode offender){
    boolean success = false;
    try {
      if ((CompositionView) regionalController.getWorkspace().getView("composition") != null) {
        CommandAction action =
            new CompositionLauncher(this.regionalController).createAction(
                1, offender, new GraphRequest(this, offender));
        if (action != null)
          action.execute();
        success = true;
      }
    }
    catch (Exception e) {
      HeadwayLogger.info("viewComposition error (will be false): " + e.getMessage());
    }
    return success;
  }
}
