/*
 * Grid nested inside a Cell, whose model is found through the cell's row and that row's hierarchy.
 */
package com.miretra.foundation.layering;

public class Grid extends Grid2 {

  private final Cell element;

  public Grid(Cell element) {
    this.element = element;
  }

  public final Cell getElement() {
    return element;
  }

  @java.lang.Override
  public final Container2 getModel() {
    return element.getRow().getHierarchy().getModel();
  }

}
