package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.seaview.browser.BrowserEvent;

/**
 * Event about a grid, with an optional array of elements. A null array and an empty array both
 * count as having no nodes.
 */
public class CodemapLayerEvent extends BrowserEvent {

  private final Grid layering;
  private final LayeringElement[] nodes;

  public CodemapLayerEvent(Object source, Grid layering) {
    this(source, layering, null);
  }

  public CodemapLayerEvent(
    Object source, Grid layering, LayeringElement[] nodes
    ) {

    super(source, null, null, null);

    this.layering = layering;
    this.nodes = nodes;

  }

  /**
   * Returns the <code>Grid</code> this event refers to.
   */
  public Grid getLayering() { return layering; }

  /**
   * Returns whether this event contains any nodes.
   */
  public boolean hasNodes() {
    return nodes != null && nodes.length > 0;
  }

  /**
   * Returns the nodes associated with this event (can be <code>null</code>)
   */
  public LayeringElement[] getNodes() {
    return nodes;
  }

  /**
   * Convenience method for returning the first node, or <code>null</code>
   * if there is none.
   */
  public LayeringElement getFirstNode() {
    // hasNodes guards against both a null array and an empty array.
    return hasNodes() ? nodes[0] : null;
  }

  /**
   * Convenience method for returning the only <code>Cell</code> in the
   * nodes array - if the nodes array contains more than one <code>Cell</code>
   * this method returns <code>null</code>.
   */
  public Cell getSingleUnit() {

    // Elements that are not cells are skipped, so {cell, diagram} gives the cell, while {cell,
    // cell} or an array with no cells gives null.
    Cell result = null;
    if (hasNodes()) {
      for (int n = 0; n < nodes.length; n++) {
        LayeringElement node = nodes[n];
        if (node instanceof Cell) {
          if (result != null) {
            return null;
          } else {
            result = (Cell)node;
          }
        }
      }
    }

    return result;
  }

  /**
   * Convenience method for returning the only <code>Diagram</code> in the
   * nodes array - if the nodes array contains more than one <code>Diagram</code>
   * this method returns <code>null</code>.
   */
  public Diagram getSingleDiagram() {

    // Works like getSingleUnit but keeps only Diagram elements.
    Diagram result = null;
    if (hasNodes()) {
      for (int n = 0; n < nodes.length; n++) {
        LayeringElement node = nodes[n];
        if (node instanceof Diagram) {
          if (result != null) {
            return null;
          } else {
            result = (Diagram)node;
          }
        }
      }
    }

    return result;
  }

}
