/*
 * Times bytecode parsing and graph building on a class path given on the command line.
 * parseClasspath opens the path, loads every class file and passes each one to a single processor
 * before closing the path. main runs one untimed parse, then repeats a parse and a full XBase
 * build for the requested number of loops, taking a profiler lap after each step.
 */
package com.miretra.jbase.build;

import com.miretra.foundation.xbase.XBase;
import com.miretra.jbase.bytecode.classpath.ClassFile;
import com.miretra.jbase.bytecode.classpath.ClassPath;
import com.miretra.jbase.bytecode.classpath.ClassPathLoader;
import com.miretra.jbase.bytecode.parse.ClassProcessor;
import com.miretra.jbase.bytecode.parse.engine.ParseBenchmark;
import com.miretra.jbase.bytecode.parse.engine.ProcessorFactory;
import com.miretra.util.Profiler;

import java.util.Iterator;
import java.util.Map;

public class PerformanceTester {

	public static void parseClasspath(String path) throws Exception {

		ClassPath classpath = ClassPath.create(path, null);
		ClassPathLoader loader = new ClassPathLoader(classpath);

		// Loading needs the path open, and it stays open until every class file has been
		// processed.
		classpath.open();

		loader.load();

		Map m = loader.getClassFiles();

		ClassProcessor pr = ProcessorFactory.getInstance().createProcessor();

		for (Iterator it = m.values().iterator(); it.hasNext();) {

			ClassFile cf = (ClassFile) it.next();
			pr.process(cf);

		}

		classpath.close();
	}

	private static void loadClasspath(String xbase) throws Exception {
		XBase.build(new PathSpec(xbase).createBuilder());
	}

	public static void main(String[] argv) throws Exception {

		if (argv.length > 0) {

			// Defaults to five loops; a second argument overrides this, and a non-numeric one
			// throws NumberFormatException.
			int n = 5;

			if (argv.length > 1)
				n = Integer.parseInt(argv[1]);

			System.out.println("About to run some performancey tests on classpath: " + argv[0]);

			System.out.println("Doing first parse but ignoring results...");

			// This pass runs before the profiler starts, so the laps measure only the later
			// passes.
			parseClasspath(argv[0]);

			Profiler p = new Profiler();

			p.start();

			for (int i = 0; i < n; i++) {

				p.lap("About to begin");
				parseClasspath(argv[0]);
				p.lap("Simulation complete");
				loadClasspath(argv[0]);
				p.lap("Make XBase complete");

			}

		} else {

			System.err.println("Usage: java " + ParseBenchmark.class.getName() + " <classpath> [numLoops]");

		}

	}

}
