/*
 * Builds a graph of class types from class files under source roots, and turns each refresh into a
 * Delta. A refresh marks all nodes for rescan and lets every SourceRoot scan with this graph as
 * its collector, so that addClassFile attaches each class file to its type's node. It then lets
 * nodes settle their states and edge states before the superclass computes the delta. A wildcard
 * filter excludes types, and in lazy mode createNode(Object) makes nodes on request.
 */
package com.miretra.bytecode.dependency;

import com.miretra.util.files.DirectoryRoot;
import com.miretra.util.files.FileCollector;
import com.miretra.util.files.FileEntry;
import com.miretra.util.files.SourceRoot;
import com.miretra.util.settings.Settings;
import com.miretra.bytecode.model.ClassDescriptor;
import com.miretra.bytecode.model.classpath.ClassPath;
import com.miretra.foundation.graph.vol.Delta;
import com.miretra.foundation.graph.vol.GraphEdge;
import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.LinkedEdge;
import com.miretra.foundation.graph.vol.StateGraph;
import com.miretra.util.wildcard.WildcardMatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DependencyGraph
     extends StateGraph
     implements FileCollector {

   /**
    * Scan roots, kept free of null and duplicates by the constructor and addSource.
    */
   private final ArrayList sources = new ArrayList();
   private final WildcardMatcher filter;
   private final boolean lazy;
   /**
    * Only types the filter rejected are cached here; accepted types are tested again each time.
    */
   private final Set matchedClasses = new HashSet();


   public DependencyGraph(SourceRoot source) {
      this(source, null, false);
   }


   public DependencyGraph(SourceRoot source, WildcardMatcher filter,
                          boolean lazy) {
      if (source != null) {
         this.sources.add(source);
      }
      this.filter = filter;
      this.lazy = lazy;
   }


   @Override
   public Delta createMonitor(IRefreshMonitor monitor) {
      long startTime = System.currentTimeMillis();
      for (Iterator it = this.nodeIterator(); it.hasNext(); ) {
         TypeNode node = (TypeNode) it.next();
         // Every node moves its current sources aside before scanning, so endRescan can compare
         // old and new sources.
         node.beginRescan();
      }

      // read the files
      for (int i = 0; i < sources.size(); i++) {
         // A failing root is reported and skipped so the remaining roots are still scanned.
         try {
            ( (SourceRoot) sources.get(i)).scan(this, true);
         }
         catch (Exception ex) {
            System.err.println("ERROR scanning "+((SourceRoot) sources.get(i)).toString());
            ex.printStackTrace();
         }
      }

      for (Iterator it = this.nodeIterator(false); it.hasNext(); ) {
         TypeNode node = (TypeNode) it.next();
         node.endRescan();
      }

      try {
         int count = 0;
         // Progress is shown only when more than 100 nodes are not unchanged. Otherwise monitor
         // becomes null, which turns off the progress updates, the cancel check and the closing
         // below.
         if (monitor != null && countNotUnchanged() > 100) {
            monitor.show(nodeCount());
         }
         else {
            monitor = null;
         }

         for (Iterator it = this.nodeIterator(); it.hasNext(); ) {
            TypeNode node = (TypeNode) it.next();
            node.updateEdgeStates();
            if (monitor != null) {
               count++;
               monitor.setProgress(count);
               if (monitor.isCanceled()) {
                  // Cancelling returns null without computing a delta; the finally block still
                  // closes the monitor.
                  return null;
               }
            }
         }
      }
      finally {
         if (monitor != null) {
            monitor.close();
         }
      }

      for (Iterator it = this.nodeIterator(); it.hasNext(); ) {
         TypeNode node = (TypeNode) it.next();
         // A node counts as changed when it has source files or is still referenced; nodes whose
         // state was not set during the rescan get state 1.
         node.setChanged(node.hasSources() || node.getRefCount() > 0);
         if (!node.isStateSet()) {
            node.setState(1);
         }
      }

      Delta delta = super.computeDelta();
      delta.setStartTime(startTime);

      return delta;
   }


   public void addClassFile(FileEntry file) {
      String name = file.getName();
      if (name.endsWith(".class")) {
         // Drops the six characters of ".class" before normalizing, e.g. "a/b/C.class" becomes
         // "a/b/C".
         ClassDescriptor type = ClassDescriptor.of(name.substring(0, name.length() - 6)).normalized();
         if (!matchesFilter(type)) {
            TypeNode node = (TypeNode) getNode(type);
            if (node == null) {
               node = this.createNode(type);
               addNode(node);
            }
            // Several files with the same name land in one source set, which is created on first
            // use.
            node.getSources(true).addFile(file);
         }
      }
   }


   /**
    * Returns true when the type must be excluded, not when it is kept; with no filter nothing is
    * excluded. Slashes become dots before matching, e.g. "a/b/C" is tested as "a.b.C".
    */
   private boolean matchesFilter(ClassDescriptor type) {
      boolean reject = false;
      if (filter != null) {
         if (matchedClasses.contains(type)) {
            reject = true;
         }
         else if (filter.matches(type.toString().replace('/', '.'))) {
            reject = true;
            matchedClasses.add(type);
         }
      }
      return reject;
   }


   public void addDirectories(ClassPath files) throws Exception {
      for (int i = 0; i < files.size(); i++) {
         File f = files.get(i).getFile();
         // Entries that do not exist or are not directories are skipped.
         if (f.exists() && f.isDirectory()) {
            addSource(DirectoryRoot.of(f));
         }
      }
   }


   public void addSource(SourceRoot source) {
      if (source != null && !this.sources.contains(source)) {
         this.sources.add(source);
      }
   }


   /**
    * Create a node for storing information.
    * @param type the type which is represented by the node.
    * @return an unattached node
    */
   public TypeNode createNode(ClassDescriptor type) {
      return new TypeNode(this, type);
   }


   @Override
   public GraphNode loadNode(Settings source) {
      return new TypeNode(this, source);
   }


   /**
    * Create an edge for representing a dependency between the two given nodes.
    * @param from The origin of the dependency.
    * @param to The destination of the dependency.
    * @return an unattached edge.
    */
   @Override
   public GraphEdge createEdge(GraphNode from, GraphNode to) {
      return new LinkedEdge(from, to);
   }


   @Override
   public GraphEdge createEdge(GraphNode from, GraphNode to, Settings source) {
      return new LinkedEdge(from, to, source);
   }


   @Override
   public GraphEdge loadEdge(Settings source, HashMap nodes) {
      // Endpoints are looked up by the Long ids stored under "fr" and "to"; if either node is
      // missing, null is returned instead of an edge.
      GraphNode from = (GraphNode) nodes.get(new Long(source.getString("fr")));
      GraphNode to = (GraphNode) nodes.get(new Long(source.getString("to")));
      return (from != null && to != null
            ? from.edgeTo(to, source)
            : null);
   }


   @Override
   public final GraphNode createNode(Object source) {
      // Only a lazy graph creates nodes on request, and never for a filtered type; otherwise null
      // is returned.
      if (lazy) {
         ClassDescriptor type = ( (ClassDescriptor) source);

         return matchesFilter(type) ? null : createNode(type);
      }
      else {
         return null;
      }
   }

}
