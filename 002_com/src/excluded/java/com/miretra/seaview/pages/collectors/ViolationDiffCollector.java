/*
 * Appends the current snapshot's violations.xml root to the page. It adds four groups that compare
 * each source-to-target rule with the baseline's violations: better, worse, new and deleted. When
 * the current artifact cannot be read or processed, the catch falls back to parsing the depot's
 * architecture stream into a LayeringModel, sets that model on the page and writes an architecture
 * element with the diagram count and file time. parseLayering never throws; it returns an empty
 * model on failure.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.StreamUtils;
import com.miretra.util.UrlLastModified;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ViolationDiffCollector extends AbstractNodeCollector {

	public ViolationDiffCollector() {
	}

	public void setSkipEmpty(boolean skipEmpty) {
		this.skipEmpty = skipEmpty;
	}

	/**
	 * Returns null when the page has no baseline or its violations.xml cannot be read, which makes
	 * collect skip the comparison.
	 */
	private Element loadBaselineViolations(PageContext page) {
		Snapshot baseline = page.getBaseline(false);
		if (baseline == null) {
			return null;
		}
		try {
			baseline.getView("violations.xml");

			return baseline.getView("violations.xml").getDocument(false).getRootElement();
		} catch (Exception ex) {
			HeadwayLogger.warning("Baseline snapshot not available or does not contain violatons.xml artifact.");
			return null;
		}
	}

	/**
	 * Keys each violated-rule under the diagrams as source --> target and sums the counts for any
	 * key seen more than once. For example, A --> B with 2 in one diagram and 3 in another becomes
	 * one entry of 5.
	 */
	private HashMap indexViolations(Element violations) {
		HashMap hm = new HashMap();

		for (Iterator it = violations.getChildren("diagram").iterator(); it
				.hasNext();) {
			Element d = (Element) it.next();

			for (Iterator v = d.getChildren("violated-rule").iterator(); v
					.hasNext();) {
				Element vRule = (Element) v.next();

				String key = vRule.getAttributeValue("source_disp") + " --> "
						+ vRule.getAttributeValue("target_disp");

				RuleViolation rule = (RuleViolation) hm.get(key);

				if (rule == null) {

					hm.put(key, new RuleViolation(this, vRule
							.getAttributeValue("source_disp"), vRule
							.getAttributeValue("target_disp"), vRule
							.getAttributeValue("num-violations-weighted")));
				} else {
					rule.addCount(vRule.getAttributeValue("num-violations-weighted"));
				}

			}

		}

		return hm;

	}

	@Override
	public void collect(PageContext page) {
		try {
			Snapshot current = page.getCurrent(false);
			if (current == null) {
				current = page.getSnapshot(true);
			}
			current.getView("violations.xml");
			Document violationsDoc = current.getView("violations.xml")
					.getDocument(false);
			Element violations = violationsDoc.getRootElement();
			violations.setAttribute("generated", "statically");
			Element vels = violations.getChild("violations");
			// The four groups will hold violated-rule children but are not named diagram, so
			// indexing vels afterwards still sees only the original rules.
			Element better = new Element("better");
			vels.getChildren().add(better);
			Element worse = new Element("worse");
			vels.getChildren().add(worse);
			Element added = new Element("new");
			vels.getChildren().add(added);
			Element deleted = new Element("deleted");
			vels.getChildren().add(deleted);
			Element baseline = loadBaselineViolations(page);
			if (baseline != null) {
				HashMap baselineRules = indexViolations(baseline.getChild("violations"));

				HashMap xVels = indexViolations(vels);

				// Rules that appear only in the baseline are written as deleted, with their
				// baseline count.
				for (Iterator it = baselineRules.keySet().iterator(); it.hasNext();) {
					String rule = (String) it.next();
					if ((RuleViolation) xVels.get(rule) == null) {
						((RuleViolation) baselineRules.get(rule)).writeTo(deleted);
					}
				}

				for (Iterator it = xVels.keySet().iterator(); it.hasNext();) {
					String rule = (String)it.next();

					RuleViolation baselineRule = (RuleViolation) baselineRules.get(rule);

					// Rules absent from the baseline are new and keep their current count.
					if (baselineRule == null) {
						RuleViolation newRule = ((RuleViolation) xVels.get(rule));
						newRule.writeTo(added);
					} else {
						RuleViolation violation = ((RuleViolation) xVels.get(rule));
						// The count is replaced by the gap. Current 7 against baseline 4 writes 3
						// under worse, current 2 against 5 writes 3 under better, and equal counts
						// are written nowhere.
						if (violation.count > baselineRule.count) {
							violation.count -= baselineRule.count;
							violation.writeTo(worse);
						} else if (violation.count < baselineRule.count) {
							violation.count = baselineRule.count - violation.count;
							violation.writeTo(better);
						}
					}

				}
			}

			// These count rule entries, not weighted violations.
			better.setAttribute("num-violations", ""	+ better.getChildren().size());
			worse.setAttribute("num-violations", "" + worse.getChildren().size());
			deleted.setAttribute("num-violations", "" + deleted.getChildren().size());
			added.setAttribute("num-violations", "" + added.getChildren().size());

			// The root is detached from its document because JDOM only adds an element that has no
			// parent.
			page.getElement().getChildren()
					.add(violationsDoc.getRootElement().detach());

		} catch (Exception ex) {
			// roll back to parsing the architecture
			InputStream in = null;

			try {

				long arch_time = UrlLastModified.getLastModified(page.getDepot(
						true).getArchUrl());
				in = page.getDepot(true).openArchStream();

				LayeringModel ls = parseLayering(page, in);
				page.setLayeringSystem(ls);

				final Element diags = createChild(page.getElement(),
						"architecture");
				addAttribute(diags, "num-diagrams", ls.getCount());
				addAttribute(diags, "diagram-time", arch_time);

				// The date is written only for a positive modification time.
				if (arch_time > 0) {
					addAttribute(diags, "date", dateFormat.format(new Date(
							arch_time)));
				}

				// An architecture with no diagrams is stored only when skipEmpty is off.
				if (ls.getCount() > 0 || !skipEmpty) {
					store(page, diags);
				}
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
	}

	public static LayeringModel loadLayering(PageContext page) {
		InputStream in = null;
		try {
			in = page.getDepot(true).openArchStream();
			LayeringModel ls = parseLayering(page, in);
			return ls;

		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	/**
	 * Any failure to read or parse yields an empty LayeringModel whose separator comes from the
	 * language pack's formatter, or '.' when there is no formatter.
	 */
	public static LayeringModel parseLayering(PageContext page,	InputStream in) {
		try {
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities or DTDs of the architecture document
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document archDoc = builder.build(in);

			LayeringModel ls = new LayeringModel(archDoc.getRootElement(),
					true);

			return ls;
		} catch (Exception ex) {
			LayerFormatter formatter = page.getLangpack(true).getFormatter();
			char separator = formatter == null ? '.' : formatter.getSeparator();
			return new LayeringModel(separator);

		}

	}

	/**
	 * False unless set; createCollector in LiteBaseCollector switches it on.
	 */
	private boolean skipEmpty;

	private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
}
