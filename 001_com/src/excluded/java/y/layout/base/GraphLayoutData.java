package y.layout.base;

import java.util.HashMap;
import java.util.Map;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.NodeMap;

/**
 * Container for layout relevant information associated with a graph:
 * node bounds, edge paths and the label information arrays of nodes and edges.
 */
public class GraphLayoutData extends LayoutGraph {

  private NodeMap nodeBounds;

  private EdgeMap edgePaths;

  /**
   * The instance that maps nodes to <code>NodeLabelInfo[]</code> arrays.
   * @see #getNodePorts(y.base.Node)
   */
  protected NodeMap nodePorts;

  /**
   * The instance that maps edges to <code>LabelLayoutInfo[]</code> arrays.
   * @see #getEdgePorts(Edge)
   */
  protected EdgeMap edgePorts;

  /**
   * Map of label information to the edge it was registered for.
   * @see #getPortEdge(LabelLayoutInfo)
   */
  protected Map portEdges = new HashMap();

  /**
   * Map of node label information to its node.
   * @see #getPortOwner(NodeLabelInfo)
   */
  protected Map portOwners = new HashMap();

  /**
   * All four maps are created through this graph, so they are keyed by its nodes and edges.
   */
  public GraphLayoutData() {
    nodeBounds = createNodeMap();
    nodePorts = createNodeMap();
    edgePaths = createEdgeMap();
    edgePorts = createEdgeMap();
  }

  /**
   * Returns the bounds for the specified node.
   * <p>
   * If no bounds have been stored for the node yet,
   * new bounds are created and stored.
   * </p>
   * @param node The node to query.
   * @return The layout bounds of the given node.
   */
  public NodeLayout getNodeBounds(y.base.Node node) {
    // Lazy creation: the first query for a node stores new bounds, so later calls return the same
    // instance.
    NodeLayout bounds = (NodeLayout) nodeBounds.get(node);
    if (bounds == null) {
      bounds = createBounds();
      nodeBounds.setValue(node, bounds);
    }
    return bounds;
  }

  /**
   * Returns the path for the specified edge.
   * <p>
   * If no path has been stored for the edge yet,
   * a new path is created and stored.
   * </p>
   * @return The path for the given edge.
   */
  public EdgeLayout getEdgePath(Edge edge) {
    // Lazy creation as for node bounds; the created path is stored and reused on later calls.
    EdgeLayout path = (EdgeLayout) edgePaths.get(edge);
    if (path == null) {
      path = createPath();
      edgePaths.setValue(edge, path);
    }
    return path;
  }

  /**
   * Returns the label information for the specified node.
   * This will never return <code>null</code>. If no
   * information is associated with <code>node</code>,
   * a zero-length array is stored and returned.
   * @param node The node to query.
   * @return A nonnull array.
   * @see #getPortOwner(NodeLabelInfo)
   */
  public NodeLabelInfo[] getNodePorts(y.base.Node node) {
    // A stored zero-length array means later calls return that same array instance.
    NodeLabelInfo[] ports = (NodeLabelInfo[]) nodePorts.get(node);
    if (ports == null) {
      ports = new NodeLabelInfo[0];
      nodePorts.setValue(node, ports);
    }
    return ports;
  }

  /**
   * Sets the label information instances for the specified edge.
   * <p>
   * The previously set instances lose their back reference to the edge,
   * the new ones can be looked up by {@link #getPortEdge(LabelLayoutInfo)}.
   * </p>
   * @param edge The edge to set the data for.
   * @param ports The data array.
   * @see #getPortEdge(LabelLayoutInfo)
   */
  public void setEdgePorts(Edge edge, LabelLayoutInfo[] ports) {

    // Old back references must be removed before the new array is stored, or getPortEdge would
    // still map stale label infos to this edge.
    Object lastRes = edgePorts.get(edge);
    store: {
      // Null or a value of another type skips the cleanup, as on the first call for an edge.
      if (lastRes instanceof LabelLayoutInfo[]) {

        LabelLayoutInfo[] lastPorts = (LabelLayoutInfo[]) lastRes;
        int po = 0;
        do {
          if (po >= lastPorts.length) {
            break;
          }
          LabelLayoutInfo port = lastPorts[po];
          portEdges.remove(port);
          po++;
          if (LayoutGraph.flag) {
            break store;
          }
        } while (true);
      }
      edgePorts.setValue(edge, ports);
    }
    // Each new label info is mapped back to the edge; an info used for two edges maps to the edge
    // set last.
    int po = 0;
    do {
      // An empty array stores no back references but still replaces the old array.
      if (po >= ports.length) {
        return;
      }
      portEdges.put(ports[po], edge);
      po++;
      if (LayoutGraph.flag) {
        return;
      }
    } while (true);
  }

  /**
   * Returns the label information for the specified edge.
   * <p>
   * This method will never return <code>null</code>. If no
   * information is associated with <code>edge</code>,
   * a zero-length array is stored and returned.
   * </p>
   * @param edge The edge to query.
   * @return A nonnull array.
   * @see #getPortEdge(LabelLayoutInfo)
   */
  public LabelLayoutInfo[] getEdgePorts(Edge edge) {
    // As with node ports, a missing array is replaced by a stored zero-length array.
    LabelLayoutInfo[] ports = (LabelLayoutInfo[]) edgePorts.get(edge);
    if (ports == null) {
      ports = new LabelLayoutInfo[0];
      edgePorts.setValue(edge, ports);
    }
    return ports;
  }

  /**
   * Returns the node that owns the specified node label information.
   *
   * @see #getNodePorts(y.base.Node)
   */
  public y.base.Node getPortOwner(NodeLabelInfo port) {
    // Returns null for label infos that were never registered for a node.
    return (y.base.Node) portOwners.get(port);
  }

  /**
   * Returns the edge the specified label information was set for.
   *
   * @see #setEdgePorts(Edge, LabelLayoutInfo[])
   */
  public Edge getPortEdge(LabelLayoutInfo port) {
    // Returns null once the info has been replaced through setEdgePorts.
    return (Edge) portEdges.get(port);
  }

  /**
   * Internal factory helper.
   */
  protected EdgeLayout createPath() {
    // Subclasses may override this to supply another EdgeLayout for lazily created paths.
    return new EdgePath();
  }

  /**
   * Internal factory helper.
   */
  protected NodeLayout createBounds() {
    // Subclasses may override this to supply another NodeLayout for lazily created bounds.
    return new Insets2();
  }
}
