/*
 * Builds a summary for each depot. For each accepted depot in the repository it appends the
 * depot's element to the page element and writes the latest snapshot's age in days, size, xs
 * percentage and violation weight. When the depot has more than one snapshot, it also marks size,
 * xs and violations as increased, decreased or unchanged against the baseline. The depot and
 * snapshot are set on the context before the child collectors run, so their architecture output
 * describes that snapshot. Each metric is also recorded in a named MetricValue.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.ProjectContext;

import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

public class DepotSummaryCollector extends PageCollectorBase {

	/**
	 * Registry of the four metrics keyed by name; a second metric with the same name would replace
	 * the first.
	 */
	private Map<String, MetricValue> collectorsByName;

	private MetricValue daysOld;
	private MetricValue size;
	private MetricValue xs;
	private MetricValue violations;

	public DepotSummaryCollector () {
		collectorsByName = new HashMap<String, MetricValue>();
		daysOld = new MetricValue(this, "days-old");
		size = new MetricValue(this, "size");
		xs = new MetricValue(this, "xs");
		violations = new MetricValue(this, "violations");
		register(daysOld);
		register(size);
		register(xs);
		register(violations);
	}

	private void register(MetricValue collector) {
		collectorsByName.put(collector.getName(), collector);
	}

	@Override
	public void collect(ProjectContext context) {
		Repository r = context.getRepository(true);
		Element e = context.getElement();
		for (int idx = 0 ; idx < r.getNumDepots() ; idx++) {
			Depot d = r.getDepotAt(idx);
			// accepts receives the depot's 1-based position, so the first depot is passed as 1.
			if (!accepts(d, idx+1))
				continue;
			Element ed = d.asElement();
			e.getChildren().add(ed);
			context.setDepot(d);
			addSnapshotMetrics(d, ed, context);
			if (d.hasMoreThanOneSnapshot()) {
				// Runs after addSnapshotMetrics because the comparisons read size, xs and
				// violations through getValue after this depot's values were recorded.
				addBaselineChanges(ed, context, d);
			}
		}
	}

	private void addSnapshotMetrics(Depot d, Element ed, ProjectContext context) {
		DepotEntry snapshot = d.getLatestSnapshot();
		context.setSnapshot(snapshot);
		// Whole days by integer division: 36 hours, which is 129,600,000 ms over 86,400,000 ms,
		// gives 1.
		long daysOldLong = (System.currentTimeMillis() - snapshot.getTimestamp().getTime()) / (24 * 3600 * 1000);
		setAttribute(ed, "days-old", daysOldLong);
		this.daysOld.record(daysOldLong+"");
		setAttribute(ed, "size", snapshot.getSize());
		this.size.record(snapshot.getSize()+"");

		// Any failure reading summary.hsx or its nested elements, or in the child collectors, is
		// logged. It leaves xs or violations unset for this depot, while days-old and size are
		// already written.
		try {
			// The average-xs value is scaled by 100, so 0.25 becomes 25.0.
			double xsPercentage = Double.parseDouble(snapshot.getEntry("summary.hsx").readDocument().getRootElement().getChild("xs-config").getChild("xs-summary").getChild("summary").getAttributeValue("average-xs").toString())*100;
			setAttribute(ed, "xs", xsPercentage);
			xs.record(xsPercentage+"");
			Element e = new Element("flex");
			collectChildren(context, e);
			addViolationMetrics(e, ed);
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}

	private void addViolationMetrics(Element e, Element ed) {
		Element architecture = e.getChild("architecture");
		int numDiagrams = Integer.parseInt(architecture.getAttributeValue("num-diagrams").toString());
		if (numDiagrams > 0) {
			String weight = violationsOf(architecture).getAttributeValue("total-weighted").toString();
			setAttribute(ed, "violations", weight);
			violations.record(weight);
		} else {
			// With no diagrams the attribute reads N/A while the metric records 0.
			setAttribute(ed, "violations", "N/A");
			violations.record("0");
		}
	}

	/**
	 * The violations of the snapshot's published report (violations.xml, under the architecture
	 * element), or of the diagrams measured on the lite base when the snapshot has no report.
	 */
	private Element violationsOf(Element architecture) {
		Element published = architecture.getChild("violations");
		return published != null ? published : architecture.getChild("lite-base").getChild("violations");
	}

	private void addBaselineChanges (Element ed, ProjectContext context, Depot d) {
		Element e = null;
		DepotEntry baseline = d.getBaseLineLabel().equalsIgnoreCase("default")? d.getDefaultBaseLineSnapshot(): d.getSnapshotByLabel(d.getBaseLineLabel());
		// The context's snapshot stays on the baseline after this call; the next depot's
		// addSnapshotMetrics sets it again.
		context.setSnapshot(baseline);
		String sizeChange = compareValues(size.getValue(), baseline.getSize());
		setAttribute(ed, "sizeChange", sizeChange);
		try {
			double xsPercentage = Double.parseDouble(baseline.getEntry("summary.hsx").readDocument().getRootElement().getChild("xs-config").getChild("xs-summary").getChild("summary").getAttributeValue("average-xs").toString())*100;
			String xsChange = compareValues(xs.getValue(), xsPercentage);
			setAttribute(ed, "xsChange", xsChange);
			e = new Element("flex");
			collectChildren(context, e);
			Element architecture = e.getChild("architecture");
			int numDiagrams = Integer.parseInt(architecture.getAttributeValue("num-diagrams").toString());
			String violationsChange = null;
			if (numDiagrams > 0) {
				String weight = violationsOf(architecture).getAttributeValue("total-weighted").toString();
				violationsChange = compareValues(violations.getValue(), Double.parseDouble(weight));
			} else {
				violationsChange = compareValues(violations.getValue(), 0);
			}
			setAttribute(ed, "violationsChange", violationsChange);
		} catch (Exception e1) {
			HeadwayLogger.logStackTrace(e1);
		}
	}

	private String compareValues(double after, double before) {
		String status = "unchanged";
		// An after of 12 and a before of 10 give increased; equal values give unchanged.
		if (after > before) {
			status = "increased";
		} else if (after < before) {
			status = "decreased";
		}
		return status;
	}
}
