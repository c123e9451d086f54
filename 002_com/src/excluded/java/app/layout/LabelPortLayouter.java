/*
 * Preserves edge port and node label placements across a layout that a LayoutListener performs.
 * applyLayout first records each item's box. The item's style rebuilds that box, and it is then
 * shifted so it is relative to its node's center, or to the source node's center for ports. The
 * boxes go into edge and node maps registered on the graph under DataKeys. The listener then moves
 * nodes and bends, and each stored box is fed back through its style's createParameter and
 * createBox to get a valid parameter and box for the new geometry. Maps created here are removed
 * and disposed afterwards, so the three steps must run in that order.
 */
package app.layout;

import java.util.ArrayList;
import java.util.List;

import y.geom.OrientedBox;
import y.geom.Point;
import y.graph.DataValue;
import y.graph.Describable;
import y.graph.Edge;
import y.graph.EdgeCursor;
import y.graph.EdgeMap;
import y.graph.Node;
import y.graph.NodeCursor;

/**
 * Layouter that keeps the placements of edge ports and node labels.
 * Before the registered {@link LayoutListener} is invoked, the current
 * placements are stored relative to the node centers. Afterwards the
 * <code>LabelStyle</code> and <code>PortStyle</code> instances assigned
 * to these items are used to provide valid positions again.
 */
public class LabelPortLayouter implements Layouter {
  private boolean rotatePorts;
  private boolean centerEdgePorts;
  private boolean flipEdgeLabels;
  private boolean edgeLabelsEnabled;
  private boolean centerNodeLabels;
  private boolean nodeLabelsEnabled;
  private boolean portLabelsEnabled;
  private boolean edgeLabelsRelocated;
  private boolean flipNodeLabels;

  /**
   * Set by placeEdgeLabels only when this class creates the map. They are non-null from then until
   * releaseMaps, which uses that to know what to remove.
   */
  private EdgeMap edgeLabelMap;
  private Describable nodeLabelMap;
  /**
   * When no listener is set, applyLayout does nothing at all.
   */
  private LayoutListener listener;

  /**
   * By default only edge ports are recorded and restored. Node labels also need
   * setNodeLabelsEnabled and setEdgeLabelsRelocated.
   */
  public LabelPortLayouter() {
    nodeLabelsEnabled = false;
    edgeLabelsEnabled = true;
    edgeLabelsRelocated = false;
    centerNodeLabels = false;

    portLabelsEnabled = true;
    centerEdgePorts = false;

    flipNodeLabels = false;
    flipEdgeLabels = true;
    rotatePorts = true;
  }

  /**
   * Registers listener.
   * @param listener the new listener
   */
  public void setListener(final LayoutListener listener) {
    this.listener = listener;
  }

  /**
   * Applies a layout to given graph.
   * @param graph  the graph.
   */
  public void applyLayout(final LayoutGraph graph) {
    if (listener != null) {

      // determine label placements
      if (isEdgeLabelsEnabled() || isNodeLabelsEnabled()) {
        placeEdgeLabels(graph);
      }

      listener.doLayout(graph);
      // Restoration reads the providers from the graph, so it also uses maps a caller registered
      // under the same keys.
      applyLabelPositions(graph);
      // Only maps created in this run are removed and disposed; providers supplied by a caller
      // stay on the graph.
      releaseMaps(graph);
    }
    // else nothing to do
  }

  public boolean isRotatePorts() {
    return rotatePorts;
  }

  private void placeEdgeLabels(final LayoutGraph graph) {
    final boolean breakLoops = LayoutGraph.breakLoops;
    DataValue labels = graph.getDataProvider(DataKeys.EDGE_LABELS_KEY);
    final DataValue ignoredItems = graph.getDataProvider(DataKeys.IGNORED_ITEMS_KEY);
    // If a provider already exists under this key, nothing is recorded and the caller's placements
    // are used on restore.
    if (labels == null &&
            isEdgeLabelsEnabled()) {
      edgeLabelMap = graph.createEdgeMap();
      graph.addDataProvider(DataKeys.EDGE_LABELS_KEY, edgeLabelMap);

      for (final EdgeCursor ee = graph.edges(); ee.ok();) {
        final Edge e = ee.edge();
        final NodeBounds sourceBounds = graph.getBounds(e.source());
        final NodeBounds targetBounds = graph.getBounds(e.target());
        final EdgeBends bends = graph.getBends(e);
        final PortItem[] ports = graph.getPorts(e);

        // Ignored ports are skipped, so the stored array can be shorter than the port array.
        // Restoration pairs them up again using the same ignored flags.
        final List bag = new ArrayList(ports.length);
        for (int i = 0; i < ports.length; ++i) {
          if (ignoredItems != null && ignoredItems.getBool(ports[i])) {
            continue;
          }
          PortStyle style = ports[i].getStyle();

          // The style turns the port's current box and parameter into its box for the edge's
          // present bends and end node bounds.
          OrientedBox cloneLabel =
              style.createBox(ports[i].getLayout().getBox(),
                          bends,
                          sourceBounds,
                          targetBounds,
                          ports[i].getParameter());
          // The center is saved and set again around setUpVector, so the box keeps its position
          // while its orientation is reset.
          if (flipEdgeLabels) {
            Point t = cloneLabel.getCenter();
            cloneLabel.setUpVector(0.0, -1.0);
            cloneLabel.setCenter(t);
          }
          // Makes the box relative to the source node's center. For source bounds x=10, y=20,
          // width 40, height 60 the center is (30,50), so a box centered at (35,45) is stored
          // centered at (5,-5).
          cloneLabel = cloneLabel.createTranslated(-(sourceBounds.getX() + sourceBounds.getWidth() * 0.5),
                                                           -(sourceBounds.getY() + sourceBounds.getHeight() * 0.5));

          bag.add(new LabelPlacement(cloneLabel, ports[i].getPosition()));
          if (breakLoops) break;
        }

        // Every edge gets an entry, and the entry is an empty array when all its ports are
        // ignored.
        edgeLabelMap.set(e, bag.toArray(new LabelPlacement[bag.size()]));
        ee.next();
        if (breakLoops) break;
      }
    }

    // The provider is looked up again under the node key, so an existing edge map does not stop
    // node labels from being recorded.
    if ((labels = graph.getDataProvider(DataKeys.NODE_LABELS_KEY)) == null &&
            isNodeLabelsEnabled()) {
      nodeLabelMap = graph.createNodeMap();
      graph.addDataProvider(DataKeys.NODE_LABELS_KEY, nodeLabelMap);

      for (final NodeCursor nn = graph.nodes(); nn.ok();) {
        final Node n = nn.node();
        final NodeBounds bounds = graph.getBounds(n);

        final LabelItem[] nodeLabels = graph.getLabels(n);
        final List bag = new ArrayList(nodeLabels.length);
        for (int i = 0; i < nodeLabels.length; ++i) {
          if (ignoredItems != null && ignoredItems.getBool(nodeLabels[i])) {
            continue;
          }
          final LabelStyle style = nodeLabels[i].getStyle();
          OrientedBox cloneLabel =
              style.createBox(nodeLabels[i].getLayout().getBox(), bounds,
                          nodeLabels[i].getParameter());
          if (flipNodeLabels) {
            Point t = cloneLabel.getCenter();
            cloneLabel.setUpVector(0.0, -1.0);
            cloneLabel.setCenter(t);
          }
          // Node labels are stored relative to their own node's center, using the same translation
          // as for ports.
          bag.add(new LabelPlacement(cloneLabel.createTranslated(-(bounds.getX() + bounds.getWidth() * 0.5),
                                                                             -(bounds.getY() + bounds.getHeight() * 0.5))));
          if (breakLoops) break;
        }
        nodeLabelMap.set(n, bag.toArray(new LabelPlacement[bag.size()]));
        nn.next();
        if (breakLoops) return;
      }
    }
  }

  private void releaseMaps(final LayoutGraph graph) {
    if (edgeLabelMap != null) {
      graph.removeDataProvider(DataKeys.EDGE_LABELS_KEY);
      graph.disposeEdgeMap(edgeLabelMap);
      edgeLabelMap = null;
    }
    if (nodeLabelMap != null) {
      graph.removeDataProvider(DataKeys.NODE_LABELS_KEY);
      graph.disposeNodeMap(nodeLabelMap);
      nodeLabelMap = null;
    }
  }

  private void applyLabelPositions(final LayoutGraph graph) {
    final boolean breakLoops = LayoutGraph.breakLoops;
    final DataValue edgeLabels = graph.getDataProvider(DataKeys.EDGE_LABELS_KEY);
    final DataValue nodeLabels = graph.getDataProvider(DataKeys.NODE_LABELS_KEY);
    final DataValue suppressLabels = graph.getDataProvider(DataKeys.IGNORED_ITEMS_KEY);

    if (edgeLabels == null && nodeLabels == null) return;
    // When both restore flags are off there is nothing to write back, even though placements were
    // recorded.
    if (!portLabelsEnabled && !edgeLabelsRelocated) return;

    for (final NodeCursor nn = graph.nodes(); nn.ok();) {
      final Node n = nn.node();

      // Node labels are restored only when edgeLabelsRelocated is set, whatever the node map
      // holds.
      if (nodeLabels != null && edgeLabelsRelocated) {
        final LabelPlacement[] nodeLabelPositions = (LabelPlacement[])nodeLabels.get(n);
        final LabelItem[] nodeLabelItems = graph.getLabels(n);

        // when there is nothing to do go to edge labels
        if (nodeLabelPositions != null &&
                nodeLabelItems != null) {
          if (suppressLabels == null) {
            // Without an ignored-items provider, positions pair with labels by index, and a length
            // mismatch skips the node's labels entirely.
            if (nodeLabelPositions.length == nodeLabelItems.length) {
              for (int i = 0; i < nodeLabelItems.length; ++i) {
                placeLabel(graph, n, nodeLabelItems[i], nodeLabelPositions[i]);
                if (breakLoops) break;
              }
            }
          } else {
            // idx in nodeLabelPositions
            int idx = 0;
            // Stored positions exclude ignored labels, so idx advances only for labels that are
            // not suppressed. This keeps each label paired with the position recorded for it.
            for (int i = 0; i < nodeLabelItems.length; ++i) {
              if (suppressLabels.getBool(nodeLabelItems[i])) {
                continue;
              }
              placeLabel(graph, n, nodeLabelItems[i], nodeLabelPositions[idx++]);
              if (breakLoops) break;
            }
          }
        }
      }

      //==================================================
      //      now take care of all edges at this node
      //==================================================

      if (edgeLabels != null && portLabelsEnabled) {
        // Walking only out-edges visits each edge once, from its source node. That is also the
        // node its stored port boxes are relative to.
        for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge()) {
          LabelPlacement[] portPositions = (LabelPlacement[])edgeLabels.get(e);
          PortItem[] ports = graph.getPorts(e);
          // Edges with no stored entry, such as those added during the layout, keep whatever the
          // listener gave them.
          if (portPositions == null || ports == null) continue;

          if (suppressLabels == null) {
            if (portPositions.length != ports.length) {
              continue;
            }
            for (int i = 0; i < ports.length; ++i) {
              placePort(graph, e, ports[i], portPositions[i]);
              if (breakLoops) break;
            }
            continue;
          }

          // Same skipping as for node labels: idx counts only non-suppressed ports, matching how
          // they were stored.
          int idx = 0;
          for (int i = 0; i < ports.length; ++i) {
            if (suppressLabels.getBool(ports[i])) {
              continue;
            }
            placePort(graph, e, ports[i], portPositions[idx++]);
            if (breakLoops) break;
          }
        }
      }

      nn.next();
      if (breakLoops) return;
    }

  }

  private void placePort(final LayoutGraph graph,
                         final Edge e,
                         final PortItem port,
                         final LabelPlacement labelPlacement) {

    final PortStyle style = port.getStyle();
    // The stored box is still relative to the source node's center at this point.
    OrientedBox cloneLabel = labelPlacement.getBox();

    if (isRotatePorts()) {
      LayoutUtils.normalizeOrientation(cloneLabel);
    }

    final EdgeBends bends = graph.getBends(e);
    final NodeBounds sourceBounds = graph.getBounds(e.source());
    final NodeBounds targetBounds = graph.getBounds(e.target());

    // Only when centerEdgePorts is set is the box shifted back to absolute coordinates by adding
    // the new source center. Otherwise the style receives the relative box.
    if (isCenterEdgePorts()) {
      cloneLabel = cloneLabel.createTranslated(sourceBounds.getX() + sourceBounds.getWidth() * 0.5,
                                                       sourceBounds.getY() + sourceBounds.getHeight() * 0.5);
    }

    // The parameter is derived from the box first, and the box is then rebuilt from a copy with
    // that parameter. This makes the box and parameter agree with the new bends and node bounds.
    final Object portData = style.createParameter(cloneLabel, bends, sourceBounds, targetBounds);

    cloneLabel = style.createBox(cloneLabel.createCopy(), bends, sourceBounds, targetBounds, portData);

    // The parameter and the box are written together so the port's stored state stays consistent.
    port.setParameter(portData);
    port.getLayout().setBox(cloneLabel);
  }

  private void placeLabel(final LayoutGraph graph,
                          final Node n, final LabelItem label,
                          final LabelPlacement labelPlacement) {

    final LabelStyle style = label.getStyle();

    final NodeBounds bounds = graph.getBounds(n);
    OrientedBox cloneLabel = labelPlacement.getBox();

    // Mirrors placePort: the relative box becomes absolute only when centerNodeLabels is set,
    // using the node's new center.
    if (isCenterNodeLabels()) {
      cloneLabel = cloneLabel.createTranslated(bounds.getX() + bounds.getWidth() * 0.5,
                                                       bounds.getY() + bounds.getHeight() * 0.5);
    }

    // As for ports, the parameter comes first and the box is then rebuilt from it against the
    // node's new bounds.
    final Object parameter = style.createParameter(cloneLabel, bounds);

    cloneLabel = style.createBox(cloneLabel.createCopy(), bounds, parameter);

    label.setParameter(parameter);
    label.getLayout().setBox(cloneLabel);
  }

  //
  // configuration interface
  //

  /**
   * Specifies whether to set the position of edge ports to a valid
   * location.
   */
  public void setPortLabelsEnabled(final boolean enabled) {
    // When this is false, stored port boxes are not written back to the ports.
    this.portLabelsEnabled = enabled;
  }

  public boolean isCenterEdgePorts() {
    return centerEdgePorts;
  }

  /**
   * Specifies whether to reset the positions of node labels as well.
   */
  public void setEdgeLabelsRelocated(final boolean relocate) {
    // This flag gates restoring node labels in applyLabelPositions; it has no effect on ports.
    this.edgeLabelsRelocated = relocate;
  }

  public boolean isCenterNodeLabels() {
    return centerNodeLabels;
  }

  /**
   * Returns whether the current placements of node labels are stored
   * before the layout is calculated.
   */
  public boolean isNodeLabelsEnabled() {
    return nodeLabelsEnabled;
  }

  public void setNodeLabelsEnabled(final boolean enabled) {
    // Controls only recording. Restoring node labels additionally needs setEdgeLabelsRelocated.
    this.nodeLabelsEnabled = enabled;
  }

  public boolean isEdgeLabelsEnabled() {
    return edgeLabelsEnabled;
  }

  public void setEdgeLabelsEnabled(final boolean enabled) {
    // Controls recording port placements. Writing them back is governed by setPortLabelsEnabled.
    this.edgeLabelsEnabled = enabled;
  }
}
