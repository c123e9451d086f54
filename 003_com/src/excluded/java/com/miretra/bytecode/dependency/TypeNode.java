/*
 * Graph node for one class type that tracks the class files backing it between rescans.
 * beginRescan moves the current sources aside, the graph refills them through getSources(true),
 * and endRescan derives the node's state from old and new sources. getNeighborKeys parses the
 * current files for dependencies. The type path and the sources' timestamp are saved under "de"
 * and "la" and read back by the settings constructor.
 */
package com.miretra.bytecode.dependency;

import com.miretra.bytecode.model.ClassDescriptor;
import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.foundation.graph.vol.StateGraph;
import com.miretra.io.codec.XmlWriter;
import com.miretra.util.settings.Settings;

import java.util.Collections;
import java.util.Random;
import java.util.Set;

public class TypeNode
     extends GraphNode {

   /**
    * When above zero, about this percentage of nodes with equal timestamps is still reported as
    * changed.
    */
   public static int splitPercent = 0;
   /**
    * Fixed seed, so the random choices repeat from run to run.
    */
   private static final Random random = new Random(99L);
   protected final ClassDescriptor type;
   private ClassSourceSet sources, previousSources;

   public TypeNode(StateGraph graph, ClassDescriptor type) {
      super(graph);
      this.type = type;
   }


   public TypeNode(StateGraph graph, Settings source) {
      super(graph, source);
      this.type = ClassDescriptor.of(source.getString("de"));
      String dateString = source.getString("la");
      if (dateString != null) {
         // The restored set holds a timestamp but no files, so hasSources is true until the next
         // rescan.
         this.sources = new ClassSourceSet(new Long(dateString).longValue());
      }
   }


   @Override
   public void writeDetails(XmlWriter output) {
      super.writeDetails(output);
      output.write("de", type.getPath());
      if (sources != null) {
         output.write("la", new Long(sources.getTimestamp()).toString());
      }
   }


   @Override
   public Object getKey() {
      return type;
   }


   @Override
   public String getLabel() {
      return type.getName();
   }


   public ClassDescriptor getType() {
      return type;
   }


   public boolean hasSources() {
      return sources != null;
   }


   @Override
   public String toString() {
      return type.getName();
   }


   void beginRescan() {
      this.previousSources = this.sources;
      this.sources = null;
      setStateRecursive(3);
   }


   ClassSourceSet getSources(boolean createNew) {
      if (sources == null && createNew) {
         sources = new ClassSourceSet();
      }
      return sources;
   }


   void endRescan() {
      // State from old and new sources: new only gives 0, both gives 2 if changed or else 3, old
      // only gives 1, and neither gives 3.
      if (sources != null) {
         if (previousSources == null) {
            setState(0);
         }
         else {
            setState(sourcesChanged()
                  ? 2
                  : 3);
         }
      }
      else {
         if (previousSources != null) {
            setState(1);
         }
         else {
            setState(3);
         }
      }

      previousSources = null;
   }


   private boolean sourcesChanged() {
      if (sources.getTimestamp() != previousSources.getTimestamp()) {
         return true;
      }
      if (splitPercent > 0) {
         // Yields 0 to 99, so with splitPercent 25 about a quarter of calls return true.
         return (Math.abs(random.nextInt() % 100) < splitPercent);
      }
      else {
         return false;
      }
   }


   @Override
   public Set getNeighborKeys() {
      return sources != null
            ? sources.collectDependencies(type)
            : Collections.EMPTY_SET;
   }

}
