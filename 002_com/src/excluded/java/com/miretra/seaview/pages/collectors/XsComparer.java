/*
 * Compares the offenders of a current snapshot with those of an optional baseline and writes the
 * result as XML. writeComparison first records each snapshot and whether its offenders file was
 * found, reading each file into a key-to-MetricItem map. It then writes one offender element per
 * current entry, classified against the baseline, and adds baseline-only entries as cleared.
 * Finally it writes a per-type summary that tally builds up in XsTypeSummary objects.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.navigatable.Metric;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.seaview.Resource;
import com.miretra.seaview.Snapshot;
import com.miretra.util.xml.XmlUtil;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

/**
 * Compares cross-sections of current snapshot to its baseline.
 */
public class XsComparer {

	/**
	 * baseline may be null; then only the current snapshot is read, and every current offender
	 * counts as introduced.
	 */
	final Snapshot current, baseline;

	/**
	 * @param current the snapshot
	 * @param baseline the baseline for the snapshot
	 */
	public XsComparer(Snapshot current, Snapshot baseline) {
		this.current = current;
		this.baseline = baseline;
	}

	/**
	 * Produce comparison between current and baseline
	 */
	public void writeComparison(Element xml, String offendertagname) {
		// A new model supplies the root that both reads receive as their parent.
		HierarchyModel hv = new HierarchyModel(null, null);

		Map currentMap = null;
		Map baselineMap = null;

		Element eSnapshots = XmlUtil.addChild(xml, "snapshots");

		{
			Element eSnapshot = XmlUtil.addChild(eSnapshots, "snapshot");
			eSnapshot.setAttribute("name", current.getLabel());
			eSnapshot.setAttribute("role", "current");
			// Only FileNotFoundException is handled: the map stays null and the status records the
			// missing file. Any other exception leaves the method.
			try {
				Resource offendersFile = current.getView("xs-offenders.hsx");
				currentMap = new OffendersReader().readMap(offendersFile.read(), current.getFilters(), hv.root);
				eSnapshot.setAttribute("status", "offenders-file-found");
			} catch (FileNotFoundException e) {
				currentMap = null;
				eSnapshot.setAttribute("status", "no-offenders-file-found");
			}
		}

		if (baseline != null) {
			Element eSnapshot = XmlUtil.addChild(eSnapshots, "snapshot");
			eSnapshot.setAttribute("name", baseline.getLabel());
			eSnapshot.setAttribute("role", "baseline");
			try {
				Resource offendersFile = baseline.getView("xs-offenders.hsx");
				baselineMap = new OffendersReader().readMap(offendersFile.read(), baseline.getFilters(), hv.root);
				eSnapshot.setAttribute("status", "offenders-file-found");
			} catch (FileNotFoundException e) {
				baselineMap = null;
				eSnapshot.setAttribute("status", "no-offenders-file-found");
			}
		}

		// write an entry for each current offender
		Element eXSSummary = null;
		Map typeSummaries = new HashMap();
		Element eXS = null;
		// Without a current map, no offender list and no summary are written, even if the baseline
		// was read.
		if (currentMap != null) {
			eXS = XmlUtil.addChild(xml, offendertagname + "s");
			// The count covers current entries only; baseline-only entries appended below are not
			// included.
			eXS.setAttribute("count", currentMap.size() + "");
			Iterator it = currentMap.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				MetricItem currentOffender = (MetricItem) currentMap.get(key);
				Element eOffender = XmlUtil.addChild(eXS, offendertagname);
				eOffender.setAttribute("xs", currentOffender.value + "");
				MetricItem baselineOffender = (baselineMap == null) ? null : (MetricItem) baselineMap.get(key);

				if (baselineOffender == null) {
					eOffender.setAttribute("status", "XS introduced");
					tally(typeSummaries, currentOffender.type, 4);
				} else {
					eOffender.setAttribute("baseline-xs", baselineOffender.value + "");

					// Order matters: a drop to 0 is tested before equality, so 0 against 0 is
					// unchanged. E.g. current 5 against baseline 3 gives increased (tally index
					// 2), and current 0 against baseline 2 gives cleared (index 0).
					if (currentOffender.value == 0 && baselineOffender.value > 0) {
						eOffender.setAttribute("status", "XS cleared");
						tally(typeSummaries, currentOffender.type, 0);
					} else if (currentOffender.value == baselineOffender.value) {
						eOffender.setAttribute("status", "XS unchanged");
						tally(typeSummaries, currentOffender.type, 1);
					} else if (currentOffender.value > baselineOffender.value) {
						eOffender.setAttribute("status", "XS increased");
						tally(typeSummaries, currentOffender.type, 2);
					} else if (currentOffender.value < baselineOffender.value) {
						eOffender.setAttribute("status", "XS decreased");
						tally(typeSummaries, currentOffender.type, 3);
					}
				}

				eOffender.setAttribute("type", currentOffender.type);
				eOffender.setAttribute("name", currentOffender.name);
				eOffender.setAttribute("size", currentOffender.size + "");

				Object[] metrics = currentOffender.metrics.keySet().toArray();
				for (int metricIndex = 0; metricIndex < metrics.length; metricIndex++) {
					Metric metric = (Metric) currentOffender.metrics
							.get(metrics[metricIndex]);
					if (metric != null) {
						Element eMetric = XmlUtil.addChild(eOffender, "metric");
						eMetric.setAttribute("name", metric.name);
						eMetric.setAttribute("value", metric.value + "");
						eMetric.setAttribute("threshold", metric.other + "");
					}
				}

			}
		}

		// check the set of baseline offenders for obsolete XS records
		// ones which have been cleared in the current snapshot, and write
		// them out
		if (baselineMap != null && currentMap != null) {
			Iterator it = baselineMap.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				// These keys are absent from the current snapshot, so they are written with xs 0
				// and tallied as cleared; eXS is non-null here because currentMap is non-null.
				if (!currentMap.containsKey(key)) {
					MetricItem baselineOffender = (MetricItem) baselineMap.get(key);
					Element eOffender = XmlUtil.addChild(eXS, offendertagname);
					eOffender.setAttribute("xs", "0");
					eOffender.setAttribute("baseline-xs", baselineOffender.value + "");
					eOffender.setAttribute("status", "XS cleared");
					tally(typeSummaries, baselineOffender.type, 0);
					
					eOffender.setAttribute("type", baselineOffender.type);
					eOffender.setAttribute("name", baselineOffender.name);
					eOffender.setAttribute("size", baselineOffender.size + "");

					Object[] metrics = baselineOffender.metrics.keySet().toArray();
					for (int metricIndex = 0; metricIndex < metrics.length; metricIndex++) {
						Metric metric = (Metric) baselineOffender.metrics.get(metrics[metricIndex]);
						if (metric != null) {
							Element eMetric = XmlUtil.addChild(eOffender, "metric");
							eMetric.setAttribute("name", metric.name);
							eMetric.setAttribute("value", metric.value + "");
							eMetric.setAttribute("threshold", metric.other + "");
						}
					}

				}
			}
		}

		// One type element is written per type seen, in the map's key order; total equals the sum
		// of the five counts because tally raises both together.
		if (typeSummaries.size() > 0) {
			eXSSummary = XmlUtil.addChild(xml, "xs-summary");

			Object[] keys = typeSummaries.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				Element eType = XmlUtil.addChild(eXSSummary, "type");
				eType.setAttribute("name", keys[i].toString());
				XsTypeSummary summary = (XsTypeSummary) typeSummaries.get(keys[i]);
				if (summary != null) {
					eType.setAttribute("total", summary.total + "");
					eType.setAttribute("cleared", summary.counts[0] + "");
					eType.setAttribute("unchanged", summary.counts[1] + "");
					eType.setAttribute("increased", summary.counts[2] + "");
					eType.setAttribute("decreased", summary.counts[3] + "");
					eType.setAttribute("introduced", summary.counts[4] + "");
				}
			}
		}

	}

	/**
	 * Creates a type's summary on first use; statusIndex must be 0 to 4, meaning cleared,
	 * unchanged, increased, decreased and introduced.
	 */
	private void tally(Map summaries, String typename, int statusIndex) {
		XsTypeSummary summary = (XsTypeSummary) summaries.get(typename);
		if (summary == null) {
			summary = new XsTypeSummary(this, typename);
			summaries.put(typename, summary);
		}
		summary.total++;
		summary.counts[statusIndex]++;
	}



}
