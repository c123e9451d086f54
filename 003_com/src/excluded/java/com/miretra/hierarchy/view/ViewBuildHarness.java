/*
 * Timing harness that loads a model with the default builder, builds a meta-package view from it
 * and logs each stage through a profiler. It then prints the last tree built.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.TreePrinter;
import com.miretra.foundation.model.StructureModel;
import com.miretra.jbase.build.JBaseBuilder;
import com.miretra.jbase.build.MemoryLoadTest;
import com.miretra.util.Profiler;

import java.util.ArrayList;

public class ViewBuildHarness {

	public static void run(String[] args) throws Exception {
	
		JBaseBuilder builder = MemoryLoadTest.defaultBuilder();
		
		Profiler p = new Profiler(System.out, true);
		p.start();
		
		StructureModel xbase = StructureModel.create(builder);
		ViewBuildHarness.logStep(p, "built xbase");

		ArrayList list = new ArrayList();
		
        int n=1;
		for (int i=1; i<=n;i++) {
		    
			// A null previous view means a fresh build, with no item filtered out or relabelled by
			// a twin.
			Graph hienode = new MetaPackageView().build(null, xbase);
			ViewBuildHarness.logStep(p, "built hiview "+i);
			list.add(hienode);
			
			if (i==n) {
				new TreePrinter(hienode);
			}
		}
		
	}
	
	private static void logStep(Profiler p, String s) {
		// Requests garbage collection twice before each lap, so that leftover objects from the
		// step are less likely to skew the recorded figures.
		System.gc();
		System.gc();
		p.lap(s);
	}
	
}
