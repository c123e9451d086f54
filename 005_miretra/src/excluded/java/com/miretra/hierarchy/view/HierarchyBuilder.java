/*
 * Command-line timing run that builds a dependency graph, wraps it in a view request, then builds
 * PackageView trees and logs elapsed time after each step.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ItemTreeWalker;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.lang.java.depgraph.DependencyGraph;
import com.miretra.lang.java.depgraph.DependencyGraphFactory;
import com.miretra.util.TimingLog;

import java.util.ArrayList;

/**
 * Builds {@link PackageView} hierarchies from a dependency graph, running the
 * garbage collector before each log entry.
 */
public class HierarchyBuilder {

  
  
  public static void run(String argv[]) throws Exception {

    DependencyGraph depGraph = DependencyGraphFactory.create();
    
    TimingLog l = new TimingLog(System.out, true);
    l.start();
        
    ViewRequest baseReq = ViewRequest.create(depGraph);
    
    report(l, "built xbase");

    
    // Each built tree stays in this list, so later reports run with earlier trees still reachable.
    ArrayList modls = new ArrayList();
    
    // With runs at 1 the loop body executes once and builds a single tree.
    int runs = 1;
    
    for(int i=1; i<=runs; i++) {
      
      ItemTree hi_mod = new PackageView().createTree(null, baseReq, null);
      
      report(l, "built hiview " + i);

      modls.add(hi_mod);
      
      if(i==runs) {
        ItemTreeWalker visitor = new ItemTreeWalker(hi_mod);
      }

    }
    
  }
  

  
  
  
  private static void report(TimingLog l, String note) {
    System.gc();
    System.gc();
    l.log(note);
  }  

}
