/*
 * Layers the graph by breadth-first distance from a set of start nodes, then reverses each edge
 * that runs from a higher to a lower layer and records it in reversedEdges. Start nodes are those
 * the REVERSE_KEY provider marks; if none are marked, they are picked per connected component. The
 * graph is changed in place, and assignLayers returns the number of BFS layers. run plugs the
 * assigner into a LayerAssignerStage.
 */
package layout.order;

import y.algo.Bfs;
import y.algo.Connectivity;
import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.layout.layered.stages.LayerAssignerStage;
import y.layout.layered.stages.LayeringData;
import y.layout.layered.stages.LayeringStage;
import y.layout.layered.stages.Layers;

public class CycleRemover implements LayeringStage, LayerAssigner {
   // Key of a node data provider that marks the nodes the layering starts from.
   public static final Object REVERSE_KEY = new Object();

   /**
    * An empty graph returns 0 with layerMap and reversedEdges untouched.
    */
   public int assignLayers(LayoutGraph graph, NodeMap layerMap, EdgeList reversedEdges) {
      int flag = Config.enabled;
      if (graph.isEmpty()) {
         return 0;
      } else {
         DataProvider startProvider = graph.getDataProvider(REVERSE_KEY);
         NodeList startNodes = new NodeList();
         // Holds each node's mark while scanning, then whether the start list ended up empty.
         boolean noStartNodes;
         if (startProvider != null) {
            NodeCursor cursor = graph.nodes();

            while(true) {
               if (cursor.ok()) {
                  noStartNodes = startProvider.getBool(cursor.node());
                  if (flag != 0) {
                     break;
                  }

                  if (noStartNodes) {
                     startNodes.add(cursor.node());
                  }

                  cursor.next();
                  if (flag == 0) {
                     continue;
                  }
               }

               noStartNodes = startNodes.isEmpty();
               break;
            }
         } else {
            // With no provider the list is still empty, so the per-component fallback is used.
            noStartNodes = startNodes.isEmpty();
         }

         NodeList[] layerLists;
         layering: {
            // Without marked nodes, each component starts from its nodes without incoming edges, or else its first node.
            if (noStartNodes) {
               NodeList[] components = Connectivity.connectedComponents(graph);

               for(int index = 0; index < components.length; ++index) {
                  layerLists = components;
                  if (flag != 0) {
                     break layering;
                  }

                  NodeList component = layerLists[index];
                  // Set once any node of the component has in-degree 0. A component that is a
                  // single cycle has no such node, so it gets one start node.
                  int hasRoot = 0;
                  NodeCursor nodeCursor = component.nodes();

                  int value;
                  while(true) {
                     if (nodeCursor.ok()) {
                        value = nodeCursor.node().inDegree();
                        if (flag != 0) {
                           break;
                        }

                        if (value == 0) {
                           hasRoot = 1;
                           startNodes.add(nodeCursor.node());
                        }

                        nodeCursor.next();
                        if (flag == 0) {
                           continue;
                        }
                     }

                     value = hasRoot;
                     break;
                  }

                  if (value == 0) {
                     startNodes.add(component.firstNode());
                  }
               }
            }

            // Bfs.getLayers returns one node list per layer and fills layerMap with each reached
            // node's layer index; the list count becomes the return value.
            layerLists = Bfs.getLayers(graph, startNodes, layerMap);
         }

         // Whatever the caller put in reversedEdges is discarded first.
         reversedEdges.clear();
         EdgeCursor edges = graph.edges();

         int layer;
         while(edges.ok()) {
            Edge edge = edges.edge();
            layer = layerMap.getInt(edge.source());
            if (flag != 0) {
               return layer;
            }

            // Only strictly decreasing edges are turned, so edges inside one layer and self-loops
            // stay as they are. Example: an edge from layer 2 to layer 1 is reversed and recorded,
            // but one from 1 to 1 is kept.
            if (layer > layerMap.getInt(edge.target())) {
               reversedEdges.addLast(edge);
               graph.reverseEdge(edge);
            }

            edges.next();
            if (flag != 0) {
               break;
            }
         }

         layer = layerLists.length;
         return layer;
      }
   }

   public void run(LayoutGraph graph, Layers layers, LayeringData data) {
      (new LayerAssignerStage(this)).run(graph, layers, data);
   }
}
