/*
 * Holds the ordered cells of one row in a Grid2 hierarchy and reads and writes them as JDOM "row"
 * elements. A cell's row index and path segment come from its position in cells and this row's
 * position in the hierarchy.
 */
package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class Row extends Component2 {

  private final Grid2 hierarchy;
  protected final java.util.List cells = new ArrayList();

  protected Row(Grid2 g) {
    this.hierarchy = g;
  }

  public Grid2 getHierarchy() {
    return hierarchy;
  }

  public final int getCellCount() {
    return cells.size();
  }

  public final Cell getCell(int ind) {
    return (Cell) cells.get(ind);
  }

  public final int indexOfCell(Cell c) {
    return cells.indexOf(c);
  }

  public int getIndex() {
    return hierarchy.indexOfRow(this);
  }

  @java.lang.Override
  public String toString() {
    return "Row:" + getIndex();
  }

  public void clearCells() {

    for (int i = 0; i < getCellCount(); i++) {
      // Each cell drops its links, children and row before the list is emptied.
      getCell(i).clear();
    }

    cells.clear();

  }

  public final Cell addCell() {
    // The factory receives this row, and the new cell goes at the end of the list.
    Cell c = hierarchy.getModel().getFactory().createCell(this);
    cells.add(c);
    return c;
  }

  public final Cell insertCell(int index, Cell c) {
    cells.add(index, c);
    // Unlike addCell, this places an existing cell at index and repoints its row; the cell is not
    // removed from any previous row.
    c.setRow(this);
    return c;
  }

  public final Cell removeCell(Cell cell2) {
    cells.remove(cell2);
    // The removed cell has a null row afterward, so it now counts as a root.
    cell2.setRow(null);
    return cell2;
  }

  protected void readCells(Element elem) {

    for (Iterator it = elem.getChildren("cell").iterator(); it.hasNext(); ) {

      Element c = (Element) it.next();

      // Cell elements are appended in document order, so cell indexes match their XML order.
      this.addCell().readXml(c);
    }

  }

  @java.lang.Override
  public Element toXml(int format) {

    Element elem = new Element("row");

    for (int i = 0; i < getCellCount(); i++) {
      elem.getChildren().add(getCell(i).toXml(format));
    }

    return elem;

  }

}
