/*
 * Compares the offenders read from a current snapshot's xs-offenders.hsx component with those of
 * an optional baseline, and writes the result under a given element. writeOffenders first adds a
 * snapshots element recording whether each file was found. It then adds one element per current
 * offender with its status against the baseline, and then adds baseline-only offenders as cleared.
 * countChange tallies every status by offender type into a map, which becomes the closing
 * xs-summary element.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.filter.HiDicerView;
import com.miretra.foundation.navigatable.Metric;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.io.codec.XmlUtil;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotEntry;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public class OffendersComparer {

  final Snapshot current;

  /**
   * May be null; then no baseline snapshot element is written, no baseline-xs attributes appear,
   * and every current offender is counted as introduced.
   */
  final Snapshot baseline;

  public OffendersComparer(Snapshot current, Snapshot baseline) {
    this.current = current;
    this.baseline = baseline;
  }

  /**
   * offenderTypeName names each offender element and, with an s appended, the list element, so
   * tangle gives a tangles list of tangle elements. Exceptions other than FileNotFoundException
   * from reading a component pass to the caller.
   */
  public void writeOffenders(Element root, String offenderTypeName) throws Exception {

    // details of offending items
    HiDicerView view = new HiDicerView(null, null);

    Map o1 = null;
    // root for snapshots
    Element snapsEle = XmlUtil.appendChild(root, "snapshots");

    // write curent; read offenders
    Element snapEle = XmlUtil.appendChild(snapsEle, "snapshot");
    snapEle.setAttribute("name", current.getLabel());
    snapEle.setAttribute("role", "current");
    SnapshotEntry comp = current.getComponent("xs-offenders.hsx");

    // Both readers share one view root. If opening the stream throws FileNotFoundException, the
    // snapshot is marked as having no offenders file and the method carries on.
    try {
      o1 = (new XsOffendersReader()).read(comp.openInputStream(), current
          .getModel(), view.root);
      snapEle.setAttribute("status", "offenders-file-found");
    }
    catch (FileNotFoundException e) {
      o1 = null;
      snapEle.setAttribute("status", "no-offenders-file-found");
    }

    Map o2 = null;
    // do the same for baseline
    if (baseline != null) {
      snapEle = XmlUtil.appendChild(snapsEle, "snapshot");
      snapEle.setAttribute("name", baseline.getLabel());
      snapEle.setAttribute("role", "baseline");
      comp = baseline.getComponent("xs-offenders.hsx");
      try {
        o2 = (new XsOffendersReader()).read(comp.openInputStream(), baseline
            .getModel(), view.root);
        snapEle.setAttribute("status", "offenders-file-found");
      }
      catch (FileNotFoundException e) {
        o2 = null;
        snapEle.setAttribute("status", "no-offenders-file-found");
      }
    }

    // map for offender types
    Map map = new HashMap();

    Element list = null;
    // With no current offenders, the list, the cleared entries and all counts are skipped, so only
    // the snapshots element is written and no summary follows.
    if (o1 != null) {

      // list
      list = XmlUtil.appendChild(root, offenderTypeName + "s");
      // The count is the current offender total only; baseline-only entries appended later do not
      // change it.
      list.setAttribute("count", "" + o1.size());

      // a child for each offender
      for (Iterator iter = o1.keySet().iterator(); iter.hasNext();) {
        Object key = iter.next();
        MetricItem mi = (MetricItem) o1.get(key);

        // add element
        Element oele = XmlUtil.appendChild(list, offenderTypeName);
        oele.setAttribute("xs", "" + mi.value);

        // if we have a baseline, compare and set status
        MetricItem bItem = null;
        if (o2 != null)
          bItem = (MetricItem) o2.get(key);
        if (bItem != null) {

          oele.setAttribute("baseline-xs", "" + bItem.value);

          // The order of the tests matters: current 0 against baseline 3 fails the equality test
          // and is caught as cleared before the decrease test. By contrast, 5 against 3 is
          // increased and 2 against 3 is decreased.
          if (mi.value == bItem.value) {
            oele.setAttribute("status", "XS unchanged");
            countChange(map, mi.type, TypeSummary.UNCHANGED);
          }
          else if (mi.value == 0 && bItem.value > 0) {
            oele.setAttribute("status", "XS cleared");
            countChange(map, mi.type, TypeSummary.CLEARED);
          }
          else if (mi.value > bItem.value) {
            oele.setAttribute("status", "XS increased");
            countChange(map, mi.type, TypeSummary.INCREASED);
          }
          else if (mi.value < bItem.value) {
            oele.setAttribute("status", "XS decreased");
            countChange(map, mi.type, TypeSummary.DECREASED);
          }

        }
        else {
          // No baseline entry for the key, or no baseline at all, marks the offender as new.
          oele.setAttribute("status", "XS introduced");
          countChange(map, mi.type, TypeSummary.INTRODUCED);
        }

        oele.setAttribute("type", mi.type);
        oele.setAttribute("name", mi.name);
        oele.setAttribute("size", "" + mi.size);

        // add metrics
        for (Iterator iter2 = mi.metrics.keySet().iterator(); iter2.hasNext();) {
          // Null metrics are skipped; each written metric carries its own value, with its other
          // field as the threshold.
          Metric met = (Metric) mi.metrics.get(iter2.next());
          if (met != null) {
            Element mele = XmlUtil.appendChild(oele, "metric");
            mele.setAttribute("name", met.name);
            mele.setAttribute("value", "" + met.value);
            mele.setAttribute("threshold", "" + met.other);
          }
        }

      }

    }

    // any cleared entries?
    if (o2 != null && o1 != null) {

      // cycle thru baseline entries
      for (Object key : o2.keySet()) {

        // if not in current
        if (!o1.containsKey(key)) {

          // Keys present only in the baseline go into the same list with xs 0 and are counted as
          // cleared, so an offender that vanished entirely reads like one that dropped to zero.
          MetricItem mi = (MetricItem) o2.get(key);

          // add element
          Element oele = XmlUtil.appendChild(list, offenderTypeName);
          oele.setAttribute("xs", "0");
          oele.setAttribute("baseline-xs", "" + mi.value);
          oele.setAttribute("status", "XS cleared");

          countChange(map, mi.type, TypeSummary.CLEARED);

          oele.setAttribute("type", mi.type);
          oele.setAttribute("name", mi.name);
          oele.setAttribute("size", "" + mi.size);

          // add metrics
          for (Iterator iter2 = mi.metrics.keySet().iterator(); iter2.hasNext();) {
            Metric met = (Metric) mi.metrics.get(iter2.next());
            if (met != null) {
              Element mele = XmlUtil.appendChild(oele, "metric");
              mele.setAttribute("name", met.name);
              mele.setAttribute("value", "" + met.value);
              mele.setAttribute("threshold", "" + met.other);
            }
          }

        }

      }

    }

    // any type summaries to add?
    if (map.size() > 0) {

      // The summary is keyed by offender type in a HashMap, so the order of the type elements is
      // not fixed.
      Element mele = XmlUtil.appendChild(root, "xs-summary");
      for (String type : (Set<String>)map.keySet()) {
        Element tele = XmlUtil.appendChild(mele, "type");
        tele.setAttribute("name", type);
        TypeSummary summary = (TypeSummary) map.get(type);
        if (summary != null) {
          tele.setAttribute("total", "" + summary.total);
          tele.setAttribute("cleared", "" + summary.counts[TypeSummary.CLEARED]);
          tele.setAttribute("unchanged",
              "" + summary.counts[TypeSummary.UNCHANGED]);
          tele.setAttribute("increased",
              "" + summary.counts[TypeSummary.INCREASED]);
          tele.setAttribute("decreased",
              "" + summary.counts[TypeSummary.DECREASED]);
          tele.setAttribute("introduced",
              "" + summary.counts[TypeSummary.INTRODUCED]);
        }
      }

    }

  }

  /**
   * Creates the type's summary on first use, then bumps both its total and the slot for the
   * change, so total always equals the sum of the five counts.
   */
  private void countChange(Map map, String type, int change) {
    TypeSummary summary = (TypeSummary) map.get(type);
    if (summary == null) {
      summary = new TypeSummary(type);
      map.put(type, summary);
    }
    summary.total++;
    summary.counts[change]++;
  }

  private class TypeSummary {

    public final String type;

    int total = 0;

    public final static int CLEARED = 0, UNCHANGED = 1, INCREASED = 2, DECREASED = 3,
        INTRODUCED = 4;

    int counts[] = new int[] {
        0, 0, 0, 0, 0};

    public TypeSummary(String type) {
      this.type = type;
    }

  }

}
