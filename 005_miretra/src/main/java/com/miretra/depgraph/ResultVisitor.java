package com.miretra.depgraph;

import com.miretra.classpath.ClassPath;
import com.miretra.util.source.SourceSet;

/**
 * 
 * Callback receiving a classpath together with its sources.
 * 
 */
public interface ResultVisitor {

  /**
   * Both arguments belong to one classpath and arrive in a single call.
   */
  void visit(ClassPath source, SourceSet sources);

}
