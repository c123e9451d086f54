package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * <p>
 * Represents a row of cells
 * </p>
 */
public class LayerGroup2 extends LayeringElement
{
  /** Our grid */
  private final Table grid;

  /** A List of Cell objects */
  protected final List cells = new ArrayList();

  /** Constructor */
  protected LayerGroup2(Table grid)
  {
    this.grid = grid;
  }

  /** Fetch our grid/table */
  public Table getGrid()
  {
    return grid;
  }

  /** Return the number of cells in this layer (row). */
  public final int getCellCount()
  {
    return cells.size();
  }

  /** Return the i-th cell in this layer (row). */
  public final Cell getCell(int i)
  {
    return (Cell) cells.get(i);
  }

  public final int indexOfCell(Cell cell)
  {
    return cells.indexOf(cell);
  }

  /** Returns the index in the grid */
  public int getIndex()
  {
    return grid.indexOfRow(this);
  }
  
  /** Returns a string for the index in the grid */
  @java.lang.Override
  public String toString()
  {
    return "Row:" + getIndex();
  }
  
  /**
   * Clear the cells
   */
  public void clearCells()
  {
    // clearContents does not touch this list, so index-based iteration stays valid until the
    // single clear below.
    for (int i = 0; i < getCellCount(); i++)
    {
      Cell cell = getCell(i);
      cell.clearContents();
    }

    cells.clear();
  }

  /**
   * Creates and adds a cell to the row
   */
  public final Cell addCell()
  {
    // The row is passed to the factory, and setRow is not called here, unlike insertCell.
    Cell cell = this.grid.getModel().getFactory().newNode(this);
    cells.add(cell);
    return cell;
  }

  /**
   * Adds a cell to the row
   */
  public final Cell insertCell(int index, Cell cell)
  {
    // An index out of range throws IndexOutOfBoundsException. The cell is not removed from any
    // earlier row.
    cells.add(index, cell);
    cell.setRow(this);
    return cell;
  }

  /**
   * Removes a cell from the row
   */
  public final Cell removeCell(Cell cell)
  {
    // Removes the first occurrence, and the cell becomes an excluded cell.
    cells.remove(cell);
    cell.setRow(null);
    return cell;
  }

  /** Load cells */
  protected void loadCells(Element fromE)
  {
    for (Iterator i = fromE.getChildren("cell").iterator(); i.hasNext();)
    {
      Element cellE = (Element) i.next();

      //
      // read the cell properties ...
      Cell cell = addCell();
      cell.readXml(cellE);
    }

  }

  /**
   * Produce XML
   */
  @java.lang.Override
  public Element toElement(int level)
  {
    Element result = new Element("row");

    // Cells are written in index order so that loadCells restores the same indices.
    for (int i = 0; i < getCellCount(); i++)
    {
      Cell cell = getCell(i);
      Element cellE = cell.toElement(level);
      result.getChildren().add(cellE);
    }

    return result;
  }

}
