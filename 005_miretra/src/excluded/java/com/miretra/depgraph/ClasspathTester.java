/*
 * Times repeated classpath parsing and dependency-base building from the command line. main reads
 * the classpath and an optional loop count, which defaults to 5. It runs one untimed parse first.
 * Each loop then marks a stopwatch after runParse and after buildXBase. runParse opens a
 * ClassPath, populates a ClassSpace over it, passes every class file to the registry's default
 * reader and closes the path. buildXBase loads the result of a DependencyQuery over the same
 * argument.
 */
package com.miretra.depgraph;

import com.miretra.classpath.ClassFile;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassSpace;
import com.miretra.bytecode.model.ClassReader2;
import com.miretra.a.a.d.benchmark.ParserBenchmark;
import com.miretra.a.a.d.benchmark.ReaderRegistry;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Stopwatch;

import java.util.Collection;
import java.util.Map;

/**
 * <p>
 * Repeatedly parses a classpath and builds an XBase from it as a rough
 * performance test.
 * </p>
 * 
 * Arguments: the classpath to parse and, optionally, the number of loops.
 */
public class ClasspathTester {

  /**
   * The ClassSpace is created over the path and the path is opened before populate is called; the
   * reader's output is not kept.
   */
  public static void runParse(String root) throws Exception {
    
    ClassPath cp = ClassPath.create(root, null);
      
    ClassSpace cs = new ClassSpace(cp);
    cp.open();
    cs.populate();
    
    
    Map classes = cs.getClasses();
    
    ClassReader2 reader = ReaderRegistry.getInstance().getDefaultReader(); 
    
    // The raw map from getClasses is cast unchecked, so its values are assumed to be ClassFile
    // instances.
    for (ClassFile cf : (Collection<ClassFile>) classes.values()) {
    
      reader.read(cf);
    }
    
    cp.close();

  }

  private static void buildXBase(String classesDir) throws Exception {
    
    DependencyQuery query = new DependencyQuery(classesDir);
    ViewRequest.load(query.build());
    
  }
  
  public static void main(String[] args) throws Exception {
    
    if (args.length > 0) {
      int loops = 5;
      if (args.length > 1) {
        // A non-numeric second argument makes parseInt throw NumberFormatException before any
        // timing; for example, "<classpath> 3" runs three timed loops.
        loops = Integer.parseInt(args[1]);
      }
      
      HeadwayLogger.info("About to run some performancey tests on classpath: " + args[0]);

      HeadwayLogger.info("Doing first parse but ignoring results...");
      // Warm-up parse: it runs before the stopwatch starts, so it is not part of any recorded
      // interval.
      runParse(args[0]);
      
      Stopwatch watch = new Stopwatch();
      watch.start();
      
      for (int i = 0; i < loops; i++) {
        watch.mark("About to begin");
        runParse(args[0]);
        watch.mark("Simulation complete");
        
        buildXBase(args[0]);
        watch.mark("Make XBase complete");
      }
    } 
    else {
      // With no arguments, only a usage warning is logged and nothing is run.
      HeadwayLogger.warning("Usage: java " + ParserBenchmark.class.getName() + " <classpath> [numLoops]");
    }
  }

}
