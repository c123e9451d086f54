/*
 * A manual memory benchmark. It builds an XBase graph from a class path under a memory guard and
 * keeps every built graph reachable. After each build it reports a profiler lap, the node and edge
 * counts, and the ClassDescriptor counters.
 */
package com.miretra.jbase.build;

import com.miretra.foundation.xbase.XBase;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.util.Profiler;
import com.miretra.util.monitor.MemoryListener;
import com.miretra.util.monitor.MemoryStatus;

import java.util.ArrayList;

public class MemoryLoadTest {

	public static PathSpec vssClasspath() {
		return new PathSpec("C:\\vss\\dev\\s101\\s1014java\\bin");
	}

	public static PathSpec stableBuildClasspath() {
		return new PathSpec("C:\\source\\dev\\stable-builds\\reView34b19\\bin");
	}

	public static PathSpec seaviewClasspath() {
		return new PathSpec("C:\\src\\dev\\seaview\\bin");
	}

	public static PathSpec jdk14RuntimeJar() {
		return new PathSpec("C:\\j2sdk1.4.1_04\\jre\\lib\\rt.jar");
	}

	public static JBaseBuilder defaultBuilder() {
		return vssClasspath().createBuilder();
	}

	public static void main(String[] argv) throws Exception {

		// install log analyzer
		new com.miretra.util.monitor.LogAnalyzer(System.out);

		// install memory monitor
		new com.miretra.util.monitor.MemoryGuard(new MemoryMonitor());

		// Built graphs stay in this list, so each loop's measurement includes all earlier graphs;
		// with loops at 1, only one graph is built.
		ArrayList xbases = new ArrayList();
		int loops = 1;

		Profiler prof = new Profiler(System.out, true);

		prof.start();

		for (int i = 0; i < loops; i++) {
			XBase xt = XBase.build(defaultBuilder());
			xbases.add(xt);
			reportStats(prof, "Loop " + (i + 1) + " (Graph size:" + xt.graph.getNodes().size() + " / "+ xt.graph.getEdges().size() +")");
		}

	}
	private static void reportStats(Profiler p, String userMsg) {
		// Garbage is collected twice before the lap so the profiler reads the heap after
		// unreachable objects are freed; the IPStats line then prints the created and shared
		// ClassDescriptor counts.
		System.gc();
		System.gc(); // need everything on the heap for an accurate measure
		p.lap(userMsg);
		System.out.println("IPStats: " + ClassDescriptor.Counters.getCreatedCount() + " / " + ClassDescriptor.Counters.getSharedCount());
	}

	/**
	 * <p>Simple class that aborts the task when memory runs low.</p>
	 *   
	 */
	private static class MemoryMonitor implements MemoryListener {

		/**
		 * The guard reads 0.8 as the threshold and 5 as the check interval for deciding when to
		 * call memoryLow.
		 */
		public double getThreshold() {
			return 0.8;
		}

		public int getCheckInterval() {
			return 5;
		}

		/**
		 * Ends the whole JVM with status 1 rather than throwing, so no further loops or reports
		 * run.
		 */
		public void memoryLow(MemoryStatus context) {
			System.err.println("This task looks like it is going to run out of memory - aborting");
			System.exit(1);

		}

	}
}
