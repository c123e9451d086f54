/*
 * Times each parser in ReaderRegistry over every class found on a given class path. The class path
 * is parsed and opened and the ClassSpace populated once. Each parser then reads the same classes
 * numLoops times, logging each loop's wall-clock milliseconds. When there is more than one loop,
 * it also logs an average that leaves out the first loop.
 */
package com.miretra.a.a.d.benchmark;

import com.miretra.bytecode.model.ClassReader2;
import com.miretra.classpath.ClassFile;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassSpace;
import com.miretra.logging.HeadwayLogger;

import java.util.Collection;
import java.util.Map;

/**
 * Simple benchmark comparing the performance of the registered
 * byte code parsers. Each loop reads every class on the classpath
 * with the parser.
 */
public class ParserBenchmark {

	public void benchmark(String classPathStr, int numLoops) throws Exception {
		ClassPath classpath = ClassPath.parse(classPathStr, null);

		ClassSpace classSpace = new ClassSpace(classpath);

		classpath.open();
		classSpace.populate();
		Map classes = classSpace.getClasses();

		HeadwayLogger.info("Classpath: "+classPathStr);
		HeadwayLogger.info("#Classes: "+classes.size());

		for (int i = 0; i < ReaderRegistry.getInstance().readerCount(); i++) {
			ClassReader2 parser = ReaderRegistry.getInstance().getReader(i);
			HeadwayLogger.info();
			HeadwayLogger.info("Parser: "+parser.getFormatName());

			long times [] = new long[numLoops];
			for (int t = 0; t < numLoops; t++) {
				long time = System.currentTimeMillis();

				for (ClassFile classFile : (Collection<ClassFile>) classes.values()) {
					parser.read(classFile);
				}

				time = System.currentTimeMillis() - time;
				times[t] = time;
				HeadwayLogger.info("Loop "+(t+1)+": " + times[t]);
			}

			//work out average excluding the first loop
			if (numLoops > 1) {
				long avg = 0;
				for (int t = 1; t < numLoops; t++) {
					avg += times[t];
				}

				HeadwayLogger.info();
				HeadwayLogger.info("Average: " + (avg / (numLoops - 1)) + " (excluding first loop)");
			}
		}

		classpath.close();
	}


	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			// The loop count defaults to 5, and a non-numeric second argument throws
			// NumberFormatException.
			int numLoops = args.length > 1 ? Integer.parseInt(args[1]) : 5;
			new ParserBenchmark().benchmark(args[0], numLoops);
		} else {
			HeadwayLogger.warning("Usage: java " + ParserBenchmark.class.getName() + " <classpath> [numLoops]");
		}
	}

}
