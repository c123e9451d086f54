/*
 * Specialises the layering-violations collection to write into the "pad-violations" section,
 * taking its layerings from the collector context. Before the base feedback step, it computes
 * feedback dependencies and fat items from the primary view and writes them. It writes no
 * runtime-layering details. After the base spec details, it adds the spec coverage measures.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.assemblies.seaview.headless.data.KeyMeasureData;
import com.miretra.assemblies.seaview.headless.data.KeyMeasureDataUpdater;
import com.miretra.assemblies.seaview.headless.data.calc.FeedbackCalculator;
import com.miretra.assemblies.seaview.headless.data.calc.MeasureCalculator;
import com.miretra.foundation.hiView.HiViewModel;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.layering.runtime.SpecLayering;
import com.miretra.seaview.BrowserModel;
import com.miretra.seaview.SeaviewHost;
import com.miretra.seaview.storage.CollectorContext;

import org.jdom2.Element;

/**
 * Collects the layering violations into the "pad-violations" section.
 */
public class PADLayeringViolationsCollector extends LayeringViolationsCollector {


	@Override
	protected String getSectionName() {
		return "pad-violations";
	}

	@Override
	protected RuntimeLayering getRuntimeLayering(CollectorContext ctx) {
		return ctx.getRuntimeLayering(false);
	}

	@Override
	protected Layering getLayering(CollectorContext ctx) {
		return ctx.getLayering(false);
	}

	@Override
	protected void collectFeedback(CollectorContext ctx, KeyMeasureData kmd, RuntimeLayering lp,
			Element keyElement) {

		SeaviewHost help = ctx.getHost(true);
		BrowserModel model = ctx.getBrowserModel(true);
		// The view may be null; then feedback and fat items are not computed, but the fat values
		// are still written from whatever the shared data already holds.
		HiViewModel primaryView = ctx.getView(false);

		if (primaryView != null) {

			FeedbackCalculator.computeFeedback(kmd, lp, primaryView, model.getSettings().getAnalysisOptions());
			
			addValue(keyElement, "feedback-deps", kmd.getFeedbackDependencies());
			
			// The problem total is feedback plus spec-violation dependencies; for example, 4 and 6
			// give 10.
			kmd.setTotalProblemDependencies(kmd.getFeedbackDependencies() + kmd.getSpecViolationDependencies());

			// Fat items are computed once per shared data object, using the host's thresholds
			// rather than the metrics configuration's.
			if (kmd.getFatPackageList() == null) {
				KeyMeasureDataUpdater.update(kmd, MeasureCalculator.findFatItems(ctx.getMetricsConfig(true), primaryView, ctx.getBrowserModel(true)
						.getSettings().getAnalysisOptions(), true), help.getThresholds());
			}
			
		}

		addValue(keyElement, "fat-percent", kmd.getFatPercentage());
		addValue(keyElement, "fat-package", kmd.getFatPackage());
		addValue(keyElement, "fat-class", kmd.getFatClass());
		addValue(keyElement, "fat-method", kmd.getFatMethod());

		// The base feedback runs last, so its values follow the fat values in the element.
		super.collectFeedback(ctx, kmd, lp, keyElement);

	}

	/**
	 * Left empty so the pad section carries no runtime-layering details.
	 */
	@Override
	protected void collectDetails(CollectorContext ctx, KeyMeasureData kmd,
			RuntimeLayering lp, Element keyElement) {

	}

	@Override
	protected void collectSpecDetails(CollectorContext ctx, KeyMeasureData kmd,
			SpecLayering specLayering, Element keyElement) {

		// The base spec details are written first, then four spec-coverage values from the shared
		// data.
		super.collectSpecDetails(ctx, kmd, specLayering, keyElement);

		addValue(keyElement, "specified", kmd.getSpecCoverage());
		addValue(keyElement, "off-spec-classes", kmd.getSpecItemViolations());
		addValue(keyElement, "spec-dependency-violating-items", kmd.getSpecDependencyViolatingItems());
		addValue(keyElement, "biggest-unspecified-item-num-classes", kmd.getBiggestUnspecifiedNumber());
		
	}

}
