/*
 * Assigns layers from horizontal extents: nodes are sorted by left bound and swept once, and a
 * node joins the current layer while it starts no further right than the largest right bound seen
 * there. Each extent is the node width scaled about its center, widened by the halo on both sides
 * and clamped. LeftBoundComparator reuses getLeftBound for the sort, and run wraps this assigner
 * in a LayerAssignerStage.
 */
package layout.order;

import y.base.EdgeList;
import y.base.Node;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.layout.layered.stages.LayerAssignerStage;
import y.layout.layered.stages.LayeringData;
import y.layout.layered.stages.LayeringStage;
import y.layout.layered.stages.Layers;
import y.util.Sorting;

public class BoundsSorter implements LayeringStage, LayerAssigner {
   /**
    * With these defaults each extent equals the node's own x span.
    */
   private double scalingFactor = 1.0D;
   private double minimumSize = 0.0D;
   private double maximumSize = Double.MAX_VALUE;
   private double halo = 0.0D;

   /**
    * Returns the layer count and writes each node's zero-based layer into layerMap. An empty graph
    * returns 0 and leaves the map untouched, which also keeps nodes[0] from being read.
    */
   public int assignLayers(LayoutGraph graph, NodeMap layerMap, EdgeList reversedEdges) {
      int flag = Config.enabled;
      if (graph.isEmpty()) {
         return 0;
      } else {
         Node[] nodes = graph.getNodeArray();
         Sorting.sort(nodes, new LeftBoundComparator(this, graph));
         int layer = 0;
         // maxRight is the largest right bound in the current layer; it is reset to the opening
         // node's right bound when a layer starts.
         double maxRight = this.getRightBound(graph, nodes[0]);
         layerMap.setInt(nodes[0], layer);

         // A node that starts beyond every right bound of the current layer opens a new layer.
         for(int index = 1; index < nodes.length; ++index) {
            Node node = nodes[index];
            double left = this.getLeftBound(graph, node);
            double right = this.getRightBound(graph, node);
            // Equal bounds give 0, so a node touching the layer's right edge stays in it. Example:
            // extents [0,10], [5,20], [25,30] give layers 0, 0 and 1, and a return of 2.
            int comparison = left > maxRight ? 1 : (left == maxRight ? 0 : -1);
            if (flag != 0) {
               return comparison;
            }

            if (comparison > 0) {
               ++layer;
               maxRight = right;
               if (flag == 0) {
                  layerMap.setInt(node, layer);
                  continue;
               }
            }

            if (right > maxRight) {
               maxRight = right;
            }

            layerMap.setInt(node, layer);
            if (flag != 0) {
               break;
            }
         }

         // The edges EdgeReverser reports for this layering are appended after anything
         // reversedEdges already held.
         reversedEdges.append(EdgeReverser.reverseBackEdges(graph, layerMap));
         return layer + 1;
      }
   }

   // Left end of the node's extent, scaled about its center and clamped to the size limits.
   protected double getLeftBound(LayoutGraph graph, Node node) {
      NodeLayout layout = graph.getNodeLayout((Object)node);
      // Max-of-min clamping means minimumSize wins if it exceeds maximumSize. Example: x 10, width
      // 20, scale 1, halo 5 give size 30 and left bound 5, which is 15 left of the center 20.
      double size = Math.max(this.minimumSize, Math.min(this.maximumSize, this.halo * 2.0D + layout.getWidth() * this.scalingFactor));
      return layout.getX() + 0.5D * (layout.getWidth() - size);
   }

   // Right end of the node's extent, scaled about its center and clamped to the size limits.
   protected double getRightBound(LayoutGraph graph, Node node) {
      NodeLayout layout = graph.getNodeLayout((Object)node);
      // Same size as getLeftBound, so with the example above the right bound is 35.
      double size = Math.max(this.minimumSize, Math.min(this.maximumSize, this.halo * 2.0D + layout.getWidth() * this.scalingFactor));
      return layout.getX() + 0.5D * (layout.getWidth() + size);
   }

   public void run(LayoutGraph graph, Layers layers, LayeringData data) {
      (new LayerAssignerStage(this)).run(graph, layers, data);
   }
}
