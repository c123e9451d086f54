/*
 * Lists the offending nodes of an xS analysis in a sortable table inside a scroll pane, and keeps
 * a separate summary label up to date. onAnalysis writes the summary, rebuilds the columns only
 * when the analysis context's view has changed, and shows the analysis's offenders. onSlice then
 * narrows the rows to the selected slice's violators, or shows all offenders again when the
 * selection is null. Because onSlice uses the model directly, it relies on an earlier onAnalysis
 * having built it. clear and onContext reset the summary and empty the rows but keep the columns.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.Metric;
import com.miretra.foundation.metrics.MetricSet;
import com.miretra.foundation.metrics.MetricView;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.table.ItemCountColumn;
import com.miretra.seaview.browser.common.table.MetricColumn;
import com.miretra.seaview.browser.common.table.NameColumn;
import com.miretra.seaview.browser.common.table.NodeTableModel;
import com.miretra.seaview.metrics.analysis.AnalysisContext;
import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.metrics.analysis.XSSlice;
import com.miretra.widgets.icons.IconRegistry;
import com.miretra.widgets.table.HeadwayTable;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

/**
 * A table showing analysis offenders.
 */
public class OffenderTable implements AnalysisListener {

  /**
   * Supplies the icon registry, the workspace state that switches the view column on, and the node
   * renderer of the name column.
   */
  final BrowserController controller;

  private final JLabel summaryLabel;

  final IconRegistry iconRegistry;
  final HeadwayTable table;

  /** The scroller. */
  private final JScrollPane scrollPane;

  /**
   * Null until the first onAnalysis; rebuildModel replaces it whenever the view instance changes.
   */
  private NodeTableModel model = null;

  /**
   * The view the current columns were built for, compared by identity.
   */
  private MetricView currentView = null;

  /**
   * Create a new instance.
   * 
   * @param summaryLabel  the label that shows a summary line
   */
  public OffenderTable(BrowserController controller, JLabel summaryLabel) {
    this.controller = controller;
    this.summaryLabel = summaryLabel;

    iconRegistry = controller.getApplication().getIconRegistry();

    // Sets the label to the bare "Items with XS" text before any analysis arrives.
    updateSummary(null, null);

    table = new HeadwayTable(true);

    scrollPane = table.getScrollPane();
    // Registering with the shared ToolTipManager lets the table's cells show tooltips.
    ToolTipManager.sharedInstance().registerComponent(table);
  }

  public Component getComponent() {
    return scrollPane;
  }

  @Override
  public void clear() {
    updateSummary(null, null);
    if (model != null)
      model.clear();
  }

  @Override
  public void onContext(AnalysisContext ctx) {
    clear();
  }

  @Override
  public void onAnalysis(XSAnalysis source) {
    updateSummary(source, null);
    rebuildModel(source.getContext());
    // The model must be rebuilt first, because setNodes is called on the model that rebuildModel
    // may have just replaced.
    model.setNodes(source.getOffenders());
  }

  @Override
  public void onSlice(XSAnalysis source,
                      XSSlice selected) {

    updateSummary(source, selected);

    // With a selected slice only its violators are shown; a null selection goes back to all
    // offenders of the analysis.
    List items =
        (selected == null ? source.getOffenders() : selected.getViolators());
    model.setNodes(items);

  }

  /**
   * If the current view has changed, then discard our existing model and
   * create a new one.
   */
  private void rebuildModel(AnalysisContext ctx) {

    // Identity comparison: an equal but separate view instance still causes a rebuild, while the
    // same instance keeps the columns and their sort state.
    if (model == null || currentView != ctx.getView()) {

      currentView = ctx.getView();
      model = new NodeTableModel();

      // The view column is added first, and only when the workspace enables it and there is a view
      // to take metrics from.
      if (controller.getWorkspace().getState().isViewColumnEnabled() &&
          ctx.getView() != null) {
        MetricSet metrics = (MetricSet) ctx.getView().getMetricSet();
        model.addColumn(new ViewColumn(this, metrics));
      }

      model.addColumn(new NameColumn(new NodeRenderer(controller, true, true)));

      if (ctx.getView() != null) {

        MetricSet metrics = (MetricSet) ctx.getView().getMetricSet();
        // Several metric definitions can share one Metric; the set makes sure each Metric gets one
        // NodeColumn, taken from its first definition.
        Set contribs = new HashSet();

        for (int i = 0; i < metrics.getCount(); i++) {

          Metric metric = metrics.get(i).getMetric();

          if (!contribs.contains(metric)) {
            contribs.add(metric);
            model.addColumn(new NodeColumn(this, metrics.get(i)));
          }
        }

        model.addColumn(
            new ItemCountColumn());

        model.addColumn(new MetricColumn(metrics, 1));
        model.setSortable(true);
        // Sorts on the aggregate MetricColumn, which is always last; for example, view column,
        // name, two node columns, item count and metric column give 6 columns and sort index 5.
        model.setSortColumn(model.getColumnCount() - 1);

      } else {

        model.addColumn(new ItemCountColumn());
        model.setSortable(true);
        // Without a view there is no view column, so index 1 is the item count column that follows
        // the name column.
        model.setSortColumn(1);

      }

      table.setModel(model);
    }
  }

  /** Update the summary. */
  private void updateSummary(XSAnalysis source, XSSlice selected) {

    // Examples: no source gives "Items with XS", no slice gives "Items with XS: 1,234", and a
    // slice whose toString is "Big" gives "Items with XS big: 3 of 12", with numbers in the
    // default locale's format.
    StringBuffer buff = new StringBuffer("Items with XS");
    if (source != null) {
      if (selected != null) {
        buff.append(" ");
        buff.append(selected.toString().toLowerCase());
        buff.append(": ");
        buff.append(NumberFormat.getInstance().format(selected.getOffenderCount()));
        buff.append(" of ");
        buff.append(NumberFormat.getInstance().format(selected.getContributorCount()));
      } else {
        buff.append(": ");
        buff.append(NumberFormat.getInstance().
            format(source.getOffenders().size()));
      }
    }
    summaryLabel.setText(buff.toString());
  }
}
