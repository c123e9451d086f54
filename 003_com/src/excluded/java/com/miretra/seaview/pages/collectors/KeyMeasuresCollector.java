/*
 * Writes a "key-measures" element under the report root. The KeyMeasureData is shared through the
 * context variable "VAR_KEY_MEASURES" and is created here if absent. Class and package tangles are
 * computed only when the data does not already hold them. The module violation counts that are
 * present are then written and summed into a total.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.assemblies.seaview.headless.data.KeyMeasureData;
import com.miretra.assemblies.seaview.headless.data.KeyMeasureDataUpdater;
import com.miretra.assemblies.seaview.headless.data.calc.MeasureCalculator;
import com.miretra.foundation.metrics.config.MetricsConfig;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.storage.CollectorContext;

import java.util.List;

import org.jdom2.Element;

/**
 * Collects the key measures into the "key-measures" element.
 */
public class KeyMeasuresCollector extends MeasuresCollector {


	public void collect(CollectorContext ctx) {
		
		HeadwayLogger.debug("Collecting ... " + this.getClass().getName());

		Element keyElement = addChild(ctx.getRootElement(), "key-measures");
		
		// Whichever collector runs first creates the shared data, seeded with the enabled optional
		// measures from the browser settings; later collectors reuse its cached results.
		KeyMeasureData kmd = (KeyMeasureData)ctx.getVariable("VAR_KEY_MEASURES"); 
		if (kmd == null) {
			kmd = new KeyMeasureData();
			kmd.setEnabledOptionalMeasures(ctx.getBrowserModel(true).getSettings()
					.getStringOption("enabled-optional-measures"));
			ctx.setVariable("VAR_KEY_MEASURES", kmd);
		}

		List biggestClassTangle = kmd.getBiggestClassTangleList();
		// A null list means the tangles have not been computed yet, so they are calculated from
		// the host's class metrics and the view, then read back.
		if (biggestClassTangle == null) {
			KeyMeasureDataUpdater.updateClassTangles( kmd, MeasureCalculator.findBiggestClassTangle(ctx.getHost(true).getClassMetrics(), ctx.getView(true)));
			biggestClassTangle = kmd.getBiggestClassTangleList();
		}
		addValue(keyElement, "biggest-class-tangle", biggestClassTangle.size());

		List tangles = kmd.getTangles();
		if (tangles == null) {
			MetricsConfig mc = ctx.getMetricsConfig(true);
			// Package tangles are updated together with the thresholds of the same metrics
			// configuration used to find them.
			KeyMeasureDataUpdater.update( kmd, MeasureCalculator.findTangles(mc, ctx.getView(true), ctx.getBrowserModel(true).getSettings().getAnalysisOptions(), true), mc.thresholds);
			tangles = kmd.getTangles();
		}

		addValue(keyElement, "tangled-package", tangles.size());

		addValue(keyElement, "tangled-percent", kmd.getTanglePercentage());
		
		// Only counts that are present are written and added. For example, API violations 2,
		// requires violations absent and deprecation violations 3 give a total of 5, and no
		// requires element is written.
		int total =0;
		
		if ( kmd.getModuleAPIViolations() != null) {
			addValue(keyElement, "module-api-violations", kmd.getModuleAPIViolations());
			total += kmd.getModuleAPIViolations();

		}

		if (kmd.getModuleRequiresViolations() != null) {
			addValue(keyElement, "module-requires-violations", kmd.getModuleRequiresViolations());
			total += kmd.getModuleRequiresViolations();
		}

		if (kmd.getDeprecationViolations() != null) {
			addValue(keyElement, "deprecation-violations", kmd.getDeprecationViolations());
			total += kmd.getDeprecationViolations();
		}

		// Violating items are written when present but are not part of the total.
		if (kmd.getModuleViolatingItems() != null) 
			addValue(keyElement, "module-violating-items", kmd.getModuleViolatingItems());

		addValue(keyElement, "module-violations-total", total);
		
		addValue(keyElement, "module-coverage", kmd.getModuleCoverage());

	}

}
