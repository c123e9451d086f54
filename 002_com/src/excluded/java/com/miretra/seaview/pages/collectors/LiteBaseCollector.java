/*
 * Reads the current snapshot's dependency graph, sliced by the page's dicer, into an XBaseModel
 * and writes its node and edge counts to a lite-base element. When baseline merging is on and a
 * baseline exists, the baseline graph is merged into the same model and the union counts are
 * added. The model is then put on the page as the lite-base attribute, where LiteViewCollector
 * picks it up, so this collector has to run first.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.xb.XBBuilder;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.progress.ProgressTracker;

import org.jdom.Element;

/**
 * An implementation of a node collector capable of generating a  <strong>lite-base</strong> model of the
 * current snapshot (and possible the baseline, if applicable).
 */
public class LiteBaseCollector extends AbstractNodeCollector implements XBBuilder {

	/**
	 * Off by default; only when set does collect merge the baseline and write the num-union-nodes
	 * and num-union-edges counts.
	 */
	private boolean withBaseline = false;

	public void setWithBaseline(boolean withBaseline) {
		this.withBaseline = withBaseline;
	}

	@Override
	public void collect(PageContext page) {
		Snapshot current = page.getCurrent(false);
		// fall back to the page's snapshot when there is no current one
		if (current == null) {
			current = page.getSnapshot(true);
		}
		// Without a dicer on the page, the model's first dicer is chosen and stored back, so later
		// collectors that ask the page for its dicer see the same one.
		XBDicer dicer = page.getDicer(false);
		if (dicer == null) {
			dicer = current.getModel().getDicers()[0];
			page.setDicer(dicer);
		}

		XBaseModel liteBase = null;
		try {
			liteBase = new XBaseModel(current.readGraph(dicer), this);
		} catch (Exception ex) {
			HeadwayLogger.severe("Could not load slice for graph collector " + ex.getMessage());

			// Leaving here means neither a lite-base element nor a lite-base attribute is added to
			// the page.
			return;
		}
		final Element liteBaseElm = createChild(page.getElement(), "lite-base");
		addAttribute(liteBaseElm, "type", dicer.getType());
		addAttribute(liteBaseElm, "level", dicer.getLevel());
		addAttribute(liteBaseElm, "separator", dicer.getSeparator());
		// These are taken before any merge, so they count the current snapshot alone.
		addAttribute(liteBaseElm, "num-nodes", liteBase.graph.getNodes().size());
		addAttribute(liteBaseElm, "num-edges", liteBase.graph.getEdges().size());
		Snapshot baseline = null;

		if (withBaseline) {
			baseline = page.getBaseline(false);
			if (withBaseline && baseline != null) {
				try {
					XBaseModel base = new XBaseModel(baseline.readGraph(dicer),	this);
					// Merging changes liteBase in place, so the model stored on the page becomes
					// the union of both snapshots.
					liteBase.mergeFrom(base, true);
					addAttribute(liteBaseElm, "num-union-nodes", liteBase.graph.getNodes().size());
					addAttribute(liteBaseElm, "num-union-edges", liteBase.graph.getEdges().size());

				} catch (Exception ex) {
					HeadwayLogger.severe(
							"Could not load baseline. Is it on disk? [" + ex.getMessage() + "]");
					baseline = null;
				}

			}

		}

		page.putAttribute("lite-base", liteBase);

		store(page, liteBaseElm);
	}

	@Override
	public XBaseModel process(XBaseModel liteBase, ProgressTracker tracker) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isReducible() {
		return false;
	}

	@Override
	public boolean isPurgeable() {
		return false;
	}

	@Override
	public boolean allowsEmptyModel() {
		return false;
	}

	/**
	 * Returns a ViolationDiffCollector driving a new LayeringViolationsCollector. Given a base,
	 * the diff collector takes that base as its predecessor and the base gets the violations
	 * collector; otherwise the diff collector gets it directly.
	 */
	public AbstractNodeCollector createCollector(LiteBaseCollector base, int version, boolean fix, boolean justInTime) {
		ViolationDiffCollector violationDiffCollector = new ViolationDiffCollector();

		LayeringViolationsCollector violationsCollector = new LayeringViolationsCollector(fix);
		violationsCollector.setStoreRuntime(justInTime);

		violationsCollector.setMode(version);

		if (base != null) {
			violationDiffCollector.setPredecessor(base);
			base.setCollector(violationsCollector);
		} else {

			violationDiffCollector.setCollector(violationsCollector);
		}
		violationDiffCollector.setSkipEmpty(true);

		return violationDiffCollector;
	}
}
