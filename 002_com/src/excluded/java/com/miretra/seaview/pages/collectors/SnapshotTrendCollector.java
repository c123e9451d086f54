/*
 * For every repository series that passes includeSnapshot, appends the series XML and writes age,
 * size, xs and violation figures for its latest snapshot. When the series has several snapshots,
 * it then writes whether each figure increased, decreased or stayed unchanged against the
 * baseline. The latest snapshot's figures are kept in four TrendMetric fields that
 * addSnapshotStats fills and addChangeStats reads, so the first must run before the second for
 * each series. The context's depot and snapshot are switched as it goes, before each call to
 * store.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.pages.PageContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;
import org.jdom.JDOMException;

public class SnapshotTrendCollector extends AbstractNodeCollector {

	/**
	 * Field initializers run before this body, so the four metrics already exist when they are
	 * registered by name.
	 */
	public SnapshotTrendCollector() {
		metrics = new HashMap<String, TrendMetric>();
		registerMetric(daysOldMetric);
		registerMetric(sizeMetric);
		registerMetric(xsMetric);
		registerMetric(violationsMetric);
	}

	private void registerMetric(TrendMetric daysOld) {
		metrics.put(daysOld.getName(), daysOld);
	}

	@Override
	public void collect(PageContext context) {
		final Repository repository = context.getRepository(true);
		// a project element that will hold all snapshot information
		final Element elm = context.getElement();
		
		for (int i = 0; i < repository.count(); i++) {
			final SnapshotSeries s = repository.getProject(i);

			// Series are passed to includeSnapshot with a one-based position.
			if (!includeSnapshot(s, i + 1)) {
				continue;
			}
			Element depotElm = s.toXml();
			elm.getChildren().add(depotElm);

			// let the page know which depot is being processed
			context.setDepot(s);

			addSnapshotStats(s, depotElm, context);

			if (s.hasMultipleSnapshots()) {
				addChangeStats(depotElm, context, s);

			}

		}
	}

	private void addSnapshotStats(SnapshotSeries depot, Element parentElm, PageContext context) {
		// default is latest snapshot
		final Snapshot snap = depot.getLatestSnapshot();
		context.setSnapshot(snap);
		long days = 0;

		// Age is counted in whole days by integer division: a snapshot taken 36 hours ago is 1 day
		// old.
		long current = System.currentTimeMillis();
		// days old
		days = (current - snap.getTimestamp().getTime()) / (1000 * 60 * 60 * 24);
		addAttribute(parentElm, "days-old", days);

		// populate the metric store
		daysOldMetric.setValue(days + "");

		// size
		addAttribute(parentElm, "size", snap.getSize());
		sizeMetric.setValue(snap.getSize() + "");

		// Only IOException and JDOMException are caught here; any other exception propagates out
		// of collect.
		try {
			String xsv = snap.getView("summary.hsx").getDocument().getRootElement().getChild(
					"xs-config").getChild("xs-summary").getChild("summary").getAttributeValue(
					"average-xs").toString();
			// average-xs is scaled by 100, so 0.125 is written as 12.5.
			double xsd = Double.parseDouble(xsv) * 100;
			// xs for snapshot

			addAttribute(parentElm, "xs", xsd);
			xsMetric.setValue(xsd + "");
			Element flex = new Element("flex");
			// store fills flex while the context points at the latest snapshot; its architecture
			// child is read next.
			store(context, flex);
			addViolationStats(flex, parentElm);
		} catch (IOException ex) {
			HeadwayLogger.logStackTrace(ex);

		} catch (JDOMException ex) {
			HeadwayLogger.logStackTrace(ex);
		}

	}

	/**
	 * With no diagrams, the attribute says N/A but the metric gets 0, so the later comparison
	 * still has a number to work with.
	 */
	private void addViolationStats(Element flex, Element parentElm) {
		Element diags = flex.getChild("architecture");
		int num = Integer.parseInt(diags.getAttributeValue("num-diagrams").toString());

		if (num > 0) {
			// violations for snapshot
			String number = diags.getChild("lite-base").getChild("violations")
					.getAttributeValue("total-weighted").toString();

			addAttribute(parentElm, "violations", number);

			// populate the metric store
			violationsMetric.setValue(number);
		} else {
			addAttribute(parentElm, "violations", "N/A");
			violationsMetric.setValue(0 + "");
		}

	}

	private void addChangeStats(Element parentElm, PageContext context, SnapshotSeries depot) {

		String baselineName = depot.getBaselineSnapshot();
		Snapshot snap = null;
		// a "default" baseline means the previous snapshot, otherwise it is looked up by label
		if (baselineName.equalsIgnoreCase("default")) {
			snap = depot.getPreviousSnapshot();
		} else {
			snap = depot.findSnapshotByLabel(baselineName);
		}

		// feed the baseline snapshot into the page
		context.setSnapshot(snap);

		// size change
		double oldSize = snap.getSize();

		// populate the attribute
		addAttribute(parentElm, "sizeChange", compare(sizeMetric.getNumericValue(), oldSize));

		try {
			// xs change
			String xsv = snap.getView("summary.hsx").getDocument().getRootElement().getChild(
					"xs-config").getChild("xs-summary").getChild("summary").getAttributeValue(
					"average-xs").toString();

			double oldXs = Double.parseDouble(xsv) * 100;

			// Both sides are scaled by 100 in the same way, so the comparison is like for like.
			addAttribute(parentElm, "xsChange", compare(xsMetric.getNumericValue(), oldXs));

			// violations change
			Element flex = new Element("flex");
			// The context now holds the baseline snapshot, so store fills flex with the baseline's
			// figures, which are compared with the latest ones kept in the metrics.
			store(context, flex);

			Element diags = flex.getChild("architecture");
			int num = Integer.parseInt(diags.getAttributeValue("num-diagrams").toString());

			if (num > 0) {
				// violations for snapshot
				String number = diags.getChild("lite-base").getChild("violations")
						.getAttributeValue("total-weighted").toString();

				// populate the attribute
				addAttribute(parentElm, "violationsChange", compare(violationsMetric.getNumericValue(),
						Double.parseDouble(number)));
			} else {
				// populate the attribute
				addAttribute(parentElm, "violationsChange",	compare(violationsMetric.getNumericValue(), 0));

			}
		} catch (IOException ex) {
			HeadwayLogger.logStackTrace(ex);

		} catch (JDOMException ex) {
			HeadwayLogger.logStackTrace(ex);
		} catch (Exception ex) {
			HeadwayLogger.logStackTrace(ex);
		}

	}

	/**
	 * Returns increased, decreased or unchanged for the new value against the old one: 12.5
	 * against 10 gives increased, and equal values give unchanged.
	 */
	private String compare(double newValue, double oldValue) {
		String result = "unchanged";
		if (newValue > oldValue) {
			result = "increased";
		} else if (newValue < oldValue) {
			result = "decreased";
		}
		return result;
	}

	/**
	 * Filled by name in the constructor; the metric fields below hold the values themselves.
	 */
	private Map<String, TrendMetric> metrics;

	// metrics to be collected for each snapshot

	private TrendMetric daysOldMetric = new TrendMetric(this, "days-old");
	private TrendMetric sizeMetric = new TrendMetric(this, "size");
	private TrendMetric xsMetric = new TrendMetric(this,"xs");
	private TrendMetric violationsMetric = new TrendMetric(this,"violations");

}
