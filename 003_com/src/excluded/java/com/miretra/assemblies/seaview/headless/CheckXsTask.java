/*
 * Compares the current xs offenders against those stored in a baseline snapshot, and fails the run
 * when any offender is new or has a higher xs value. configure builds the view and metrics through
 * prepare and reads the baseline through loadBaseline. It then walks the baseline items, checking
 * each for an increase via reportIncrease, and afterwards scans the current offenders for keys the
 * baseline lacks. Both paths increment the shared offenderCount and optionally write XML elements
 * to the inherited outputStream. A non-zero count ends configure with an OffendersException whose
 * message reads that count.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.model.ModelElement;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotEntry;
import com.miretra.seaview.pages.collectors.OffendersCollector;
import com.miretra.util.xml.XmlWriter;

import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckXsTask extends XsReport {

	/**
	 * Number of new or increased offenders found by the current configure run; it is reset at the
	 * start of configure and read by OffendersException when that exception is built.
	 */
	private int offenderCount = 0;

	public CheckXsTask(String name) {
		super(name);
	}

	@Override
	protected String getTitle() {
		return "Headless KALOI";
	}

	@Override
	protected String getBuildFeature() {
		return Branding.getBrand().getBrandedFeature("build");
	}

	@Override
	protected void configure(HeadlessContext context) throws Exception {
		super.configure(context);

		offenderCount = 0;
		prepare(context);

		// sanity
		if (!context.getApplication().getLanguagePack().canPersistOffenders()) {
			throw new IllegalStateException("check-xs is not supported for this language pack.");
		}

		OffendersCollector collector = (OffendersCollector) context.getApplication().getLanguagePack()
				.getOffenders(view, metrics);
		if (collector == null) {
			throw new IllegalStateException("cannot get local offenders using this language pack");
		}
		// Current offenders as HierarchyNode elements; they are matched to the baseline by user
		// object further down.
		List offenders = collector.getOffenders();

		// get baseline snapshot offenders
		List baseline = loadBaseline(context);

		// compare local file to baseline and report on changes (if we have
		// an output stream)
		if (baseline != null) {
			XmlWriter writer = null;
			// The XML report is only produced when prepare opened an output file; otherwise
			// results go to the console only.
			if (outputStream != null) {
				System.out.println("Writing offenders to file...");
				writer = new XmlWriter(outputStream);
				writer.openTag("xs-offenders");
				writer.setAttribute("domain", Branding.getBrand().getAppName()); //$NON-NLS-1$
				writer.setAttribute("generated-at", new Date()); //$NON-NLS-1$
			}

			// compare new file with baseline for previously identified
			// offenders
			Map baseOffs = new HashMap();
			for (int i = 0; i < baseline.size(); i++) {
				MetricItem item = (MetricItem) baseline.get(i);
				if (item.source == null) {
					throw new IllegalStateException("[ERROR] Null key. This should not happen!");
				}

				// A baseline source equal to the string "root" stands for the view's root node, so
				// it is compared with view.root and keyed by the root's user object.
				if (item.source instanceof String && item.source.toString().equals("root")) {
					reportIncrease(view.root, item, writer);
					baseOffs.put(view.root.getUserObject(), item);
				} else {
					Object key = item.source;
					if (item.source instanceof ModelElement) {
						key = ((ModelElement) item.source).getUserObject();
					}

					// Baseline items whose node is no longer in the view are still recorded, so
					// they are never reported as new, but no increase check is possible for them.
					HierarchyNode node = this.view.getNode(key, false);
					if (node != null) {
						reportIncrease(node, item, writer);
					}

					baseOffs.put(key, item);
				}
			}

			// check for any new offenders
			for (int i = 0; i < offenders.size(); i++) {
				HierarchyNode offender = (HierarchyNode) offenders.get(i);
				// Only a missing key counts as new; a current offender already in the baseline was
				// handled by the increase check above.
				if (baseOffs.get(offender.getUserObject()) == null) {
					// this is a new offender
					long xs = offender.getAnnotation(metrics.getXsMetric()).getDefaultValue().longValue();
					System.out.println("**NEW** xs (" + xs + ") offender in " + offender.toString());
					if (writer != null) {
						writer.openTag("new-offender");
						writer.setAttribute("type", offender.getTypeName());
						writer.setAttribute("name", offender.getPathString(true));
						writer.setAttribute("xs", xs);
						writer.closeTag("new-offender");
					}
					offenderCount++;
				}
			}

			// The closing tag is written before the exception below is thrown, so the file is
			// complete even when the check fails.
			if (writer != null) {
				writer.closeTag("xs-offenders");
				outputStream.close();
			}
		}

		System.out.println("Finished. Bye bye");
		if (offenderCount > 0) {
			throw new OffendersException();
		}
	}

	/**
	 * Reports the node only when its current xs is strictly above the baseline value: with old 10
	 * and current 12 one increase is counted, while equal or lower values stay silent.
	 */
	private void reportIncrease(HierarchyNode offender, MetricItem item, XmlWriter writer) {
		long xs = offender.getAnnotation(metrics.getXsMetric()).getDefaultValue().longValue();
		if (xs > item.value) {
			System.out.println("xs (" + xs + ") increased for " + item.source.toString());
			if (writer != null) {
				writer.openTag("increased-offender");
				writer.setAttribute("type", offender.getTypeName());
				writer.setAttribute("name", offender.getPathString(true));
				writer.setAttribute("xs", xs);
				writer.setAttribute("old-xs", item.value);
				writer.closeTag("increased-offender");
			}
			offenderCount++;
		}
	}

	/**
	 * Resolves the baseline from the "project" depot and the "baseline" label; a null label or
	 * "latest" in any letter case takes the newest snapshot, and any other label is looked up by
	 * name.
	 */
	private List loadBaseline(HeadlessContext context) throws Exception {
		Repository repo = openRepository(context);

		String project = getParamValue("project");
		String label = getParamValue("baseline");

		Depot depot = repo.findDepot(project);
		if (depot != null) {
			System.out.println("Loading baseline snapshot");

			Snapshot snapshot = depot.getLatestSnapshot();
			if (label != null && !label.toLowerCase().equals("latest")) {
				snapshot = depot.getSnapshotByLabel(label);
			}
			if (snapshot != null) {
				SnapshotEntry xsOffs = snapshot.getComponent("xs-offenders.hsx");
				try {
					return new OffendersCollector().readOffenders(xsOffs.openInputStream(),
							context.getApplication().getLanguagePack(), view.root);
				} catch (FileNotFoundException e) {
					System.err
							.println("[ERROR] XS offenders file not available for baseline ("
									+ snapshot.getLabel() + "). Please try a more recent snapshot. Skipping.");
				}
			}
		}

		return null;
	}

	/**
	 * A non-static inner class, so its message can read offenderCount at the moment the exception
	 * is created.
	 */
	class OffendersException extends S101HeadlessRuntimeException {
		public OffendersException() {
			super("check-xs: There are " + offenderCount + " offenders with increasing XS values.");
		}
	}

}
