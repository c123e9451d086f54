/*
 * Background thread that runs the windowlet's analysis for the current selection and hands the
 * ranked results to the event thread. execute applies the selection's query to the proxy factory
 * and analyzes. It then merges complexity and tangle items, drops those in derived subtrees, sorts
 * them and posts a ChartSetResultsTask. With no query it posts a ChartClearTask instead.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.metric.TangleResult;
import com.miretra.foundation.ranking.RankedItem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.EdtUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ChartLoadTask extends CancellableThread
{
  ChartLoadTask(CodemapChartWindowlet owner)
  {
    this.owner = owner;
  }

  final CodemapChartWindowlet owner;

  protected void execute() {
    try {
      TangleResult results = null;

      StringBuffer msgBuf = new StringBuffer();
      msgBuf.append(this.owner.regionalController.getProxyFactory().getAnalysis().getDescription());

      if (this.owner.selection.getQuery() != null) {
        this.owner.regionalController.getProxyFactory().setQuery(this.owner.selection.getQuery());
        results = this.owner.regionalController.getProxyFactory().analyze(this.owner.controls);
      }

      // The controls object is both the analysis argument and a Runnable queued on the event
      // thread after analysis, whether or not results exist.
      EdtUtils.runOnEdt(this.owner.controls);
      if (results != null) {
        List items = new ArrayList();
        items.addAll(results.complexityItems);
        items.addAll(results.tangleItems);

        // drop items from derived subtrees
        Iterator it = items.iterator();
        while (it.hasNext()) {
          RankedItem ri = (RankedItem)it.next();
          if (ri.item.isInDerivedSubtree())
            it.remove();
        }
        // Collections.sort uses the items' natural ordering, so both kinds of item end up in one
        // ordered list.
        Collections.sort(items);
        EdtUtils.runOnEdt(new ChartSetResultsTask(this, items));
      } else {
        EdtUtils.runOnEdt(new ChartClearTask(this));
      }
    } catch (Exception e) {
      // Failures are only logged; if neither task was posted, the table keeps its previous rows.
      HeadwayLogger.logStackTrace(e);
    }
  }
}
