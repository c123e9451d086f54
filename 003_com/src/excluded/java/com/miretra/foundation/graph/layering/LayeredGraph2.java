package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.DerivedEdge;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.EdgeSelector;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphCopy;
import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A copy of a graph with each node assigned to a layer.
 * <p/>The edges chosen by an {@link EdgeSelector} are cut while the
 * layers are built: a node is placed once every node it points to has
 * been placed, and each new layer is put in front of the earlier ones.
 */

public class LayeredGraph2 extends GraphCopy {

  /**
   * The target sits in a layer with a higher index than the source.
   */
  public static final int   FORWARD  = 1;
  /**
   * The arrow is neutral. The from and to nodes sit in the
   * same layer.
   */
  public static final int   NEUTRAL  = 2;
  /**
   * The target sits in a layer with a lower index than the source.
   */
  public static final int   BACKWARD = 4;

  /**
   * Array of layers of this layered graph, the last built first.
   */
  protected Layer   layers[];

  protected LayeredGraph2(final Graph copied) {
    super(copied);
  }

  /**
   * @param g the graph to layer.
   * @param f the feedback edge set calculator.
   * @throws IllegalStateException the graph has not been made acyclic
   * by breaking feedback edges (used during topological sort).
   */
  public LayeredGraph2(final Graph g, final EdgeSelector f) {
    this(g);
    // The selector runs on this copy, so the returned edges belong to it. They are detached from
    // their sources so that isReadyToPlace no longer follows them.
    final Edge fes[] = f.selectEdges(this);
    for (int i = 0; i < fes.length; i++) {
      fes[i].removeFromFrom();
    }

    boolean isCyclic = false;
    final List layerNodes = new ArrayList();

    // Each pass collects every unplaced node whose successors are all placed. The loop stops at
    // the first pass that finds nothing ready, which is at most one pass per node plus one.
    while (true) {
      isCyclic = false;
      final List lnodes = new ArrayList();

      for (final NodeIterator ni = nodeIterator(); ni.hasNext();) {
        final LayeredNode n = (LayeredNode)ni.next();
        if (!n.isPlaced()) {
          isCyclic = true;
          // Nodes chosen in this pass are placed only when their Layer is built below, so nodes
          // chosen together never depend on each other.
          if (n.isReadyToPlace()) {
            lnodes.add(n);
          }
        }
      }

      if (lnodes.size() > 0) {
        // The index is the number of layers built so far, so sinks get index 0. Inserting at the
        // front reverses the array: with three layers, slot 0 holds index 2 and slot 2 holds the
        // sinks.
        layerNodes.add(0, new Layer(layerNodes.size(), lnodes));
      } else {
        break;
      }

    }

    // isCyclic is still true only if the last pass saw unplaced nodes and none was ready. An empty
    // graph yields zero layers and no exception.
    if (isCyclic) { throw new IllegalStateException("Graph appears to be cyclic (FES failed)"); }

    layers = new Layer[layerNodes.size()];
    layerNodes.toArray(layers);

    // Fix up the copy
    for (int i = 0; i < fes.length; i++) {
      // The feedback edges stayed attached at their targets during layering and are now detached
      // there too.
      fes[i].removeFromTo();
    }

  }

  public int getLayerCount() {
    return layers.length;
  }

  /**
   * depth indexes the array, not Layer.getIndex(); the two run in opposite order.
   */
  public Layer getLayer(final int depth) {
    return layers[depth];
  } // of getLayer

  @Override
  public GraphElement createNode(final GraphCopy copy, final Node source) {
    return new LayeredNode(source);
  } // of createNode

  @Override
  public DerivedEdge createEdge(final GraphElement from,
      final GraphElement to,
      final Edge sourceArc) {
    return new LayeredArc(from, to, sourceArc);
  } // of createEdge

  public class LayeredNode extends GraphElement implements Comparable {

    private Layer layer        = null;
    /**
     * Index in layer.
     */
    private int   indexInLayer = -1;

    LayeredNode(final Node copied) {
      super(LayeredGraph2.this, copied);
    }

    /**
     * A node with no edge from edgeIterator(0) is ready on the first pass. A remaining self-loop
     * keeps its node unready forever.
     */
    private boolean isReadyToPlace() {
      for (final EdgeIterator ei = edgeIterator(0); ei.hasNext();) {
        final LayeredNode ln = (LayeredNode)ei.next().to;
        if (!ln.isPlaced()) { return false; }
      }
      return true;
    }

    private boolean isPlaced() {
      return layer != null;
    }

    public Layer getLayer() {
      return layer;
    }

    /**
     * @return the index of this node in the containing layer
     */
    public int getIndexInLayer() {
      return indexInLayer;
    }

    /**
     * Labels are compared after toLowerCase, so labels differing only in case tie. Any other type
     * of object gives -1.
     */
    public int compareTo(final Object obj) {
      if (obj instanceof LayeredNode) {
        return getBaseNode().getLabel().toLowerCase().compareTo(
            ((LayeredNode)obj).getBaseNode().getLabel().toLowerCase()
            );
      } else {
        return -1;
      }
    } // of compareTo

  }

  /**
   * An edge of the layered graph that knows the layers of its endpoints.
   */
  public class LayeredArc extends DerivedEdge {

    LayeredArc(final Node from, final Node to, final Edge sourceArc) {
      super(from, to, sourceArc);
    }

    public int getLevelDifference() {
      // Target index minus source index: an edge from index 3 to index 1 gives -2.
      return ((LayeredNode)to).layer.index - ((LayeredNode)from).layer.index;
    }

    /**
     * @return {@link #FORWARD}, {@link #NEUTRAL} or {@link #BACKWARD} as
     * appropriate
     */
    public int getDirection() {
      final int ld = getLevelDifference();
      if (ld > 0) {
        return FORWARD;
      } else if (ld < 0) {
        return BACKWARD;
      } else {
        return NEUTRAL;
      }
    } // of getDirection

  }

  /**
   * A set of layered nodes that are isolated from one another.
   * The nodes are sorted by label, ignoring case.
   */
  public class Layer {

    private final int         index;
    private final LayeredNode nodes[];

    protected Layer(final int index, final Collection inputNodes) {
      this.index = index;
      nodes = new LayeredNode[inputNodes.size()];
      inputNodes.toArray(nodes);

      // Arrays.sort on objects is stable, so nodes whose labels tie keep their input order.
      Arrays.sort(nodes);

      for (int i = 0; i < nodes.length; i++) {
        nodes[i].layer = this;
        nodes[i].indexInLayer = i;
      }
    } // of constructor

    public int getIndex() {
      return index;
    }

    public int size() {
      return nodes.length;
    }

    public LayeredNode getNode(final int i) {
      return nodes[i];
    }

  }

  public Statistics getStatistics() {
    return new Statistics();
  } // of getStatistics

  public class Statistics {

    private int backward;
    private int neutral;
    private int forward;

    private int weightedTotal = 0;

    /**
     * Direction totals sum edge weights, not edge counts. Only neutral and backward edges add to
     * weightedTotal, at weight times (span + 1): weight 3 over ld -2 adds 9, and a neutral edge of
     * weight 2 adds 2.
     */
    private Statistics() {
      for (final EdgeIterator ei = edgeIterator(); ei.hasNext();) {
        final LayeredArc a = (LayeredArc)ei.next();
        final int ld = a.getLevelDifference();

        if (ld > 0) {
          forward += a.getWeight();
        } else if (ld < 0) {
          backward += a.getWeight();
        } else {
          neutral += a.getWeight();
        }

        if (ld <= 0) {
          final int dist = Math.abs(ld) + 1;
          weightedTotal += a.getWeight() * dist;
        }
      }
    } // of constructor

    public int getWeightedTotal() {
      return weightedTotal;
    }

    public double getNonForwardRatio() {
      final int t = getTotal();
      // A zero total gives 0 instead of dividing by zero; forward 6 out of a total of 8 gives
      // 0.25.
      return t == 0 ? 0d : (double)(t - forward) / (double)t;
    }

    public int getNonForwardCount() {
      return backward + neutral;
    }

    public int getTotal() {
      return backward + neutral + forward;
    }

  }

}
