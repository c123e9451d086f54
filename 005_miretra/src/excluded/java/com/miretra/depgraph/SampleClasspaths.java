/*
 * Test helpers that build DependencyQuery objects for fixed local directories or jars;
 * defaultClasspath builds a JavaBaseBuilder from the first of these. main loads the default model
 * loops times, with a console monitor and a memory guard set up first, and reports memory use and
 * graph size after each load.
 */
package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.MemoryReporter;
import com.miretra.util.job.ConsoleMonitor;
import com.miretra.util.job.GcPolicy;
import com.miretra.util.job.MemoryGuard;
import com.miretra.util.job.ProgressTask;

import java.util.ArrayList;

/**
 * Provides various classpaths for testing.
 */
public class SampleClasspaths {

	public static DependencyQuery vssBin() {
		String home = "C:\\vss\\dev\\s101\\s1014java\\bin";
		return new DependencyQuery(home);
	}

	public static DependencyQuery stableBuildBin() {
		String home = "C:\\source\\dev\\stable-builds\\reView34b19\\bin";
		return new DependencyQuery(home);
	}

	public static DependencyQuery seaviewBin() {
		String home = "C:\\src\\dev\\seaview\\bin";
		return new DependencyQuery(home);
	}

	public static DependencyQuery jreRuntimeJar() {
		String home = "C:\\j2sdk1.4.1_04\\jre\\lib\\rt.jar";
		return new DependencyQuery(home);
	}

	public static JavaBaseBuilder defaultClasspath() {
		return vssBin().build();
	}

	public static void main(String args[]) throws Exception {
		new ConsoleMonitor(System.out);
		new MemoryGuard(new MemoryWatchdog());

		// Every loaded model is kept in this list, so earlier graphs stay reachable and each
		// report shows memory use across all loops.
		ArrayList rs = new ArrayList();

		int loops = 1;

		MemoryReporter report = new MemoryReporter(System.out, true);

		report.start();

		for (int l = 0; l < loops; l++) {
			ViewRequest model = ViewRequest.load(defaultClasspath());

			rs.add(model);

			reportMemory(
					report,
					"Loop " + (l + 1) + " (Graph size:"
							+ model.graph.getNodes().size() + " / "
							+ model.graph.getEdges().size() + ")");
		}
	}

	private static void reportMemory(MemoryReporter r, String s) {
		// Collection is requested twice before reporting so that less uncollected garbage shows up
		// in the figures; System.gc is only a request.
		System.gc();
		System.gc();
		r.report(s);
		HeadwayLogger.info("IPStats: " + ClassName.INTERNER.getHits()
				+ " / " + ClassName.INTERNER.getSize());
	}

	private static class MemoryWatchdog implements GcPolicy {

		public double getThreshold() {
			return 0.8;
		}

		public int getMaxCollections() {
			return 5;
		}

		/**
		 * Ends the whole JVM with status 1, so any remaining loops and reports never run.
		 */
		public void onExhausted(ProgressTask t) {
			HeadwayLogger.warning("This task looks like it is "
					+ "going to run out of memory - aborting");
			System.exit(1);
		}

	}
}
