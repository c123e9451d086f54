/*
 * Holds a table's rows, in order, for a model or for a cell's nested model, and walks the tree of
 * rows, cells and nested tables. It collects cells, searches by identity or qualified name, and
 * serialises the rows to and from XML elements. applyOverride recomputes the disabled state of
 * every cell, relative to a source cell. New rows always come from the owning model's row factory.
 */
package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Tables represent the contents and structure of either a layering model or the
 * nested model in a cell.
 * <p>
 * Tables contain rows.
 * Rows contain cells.
 * Cells may be leaf cells or contain nested tables.
 */
public abstract class Table extends LayeringElement {

  protected final List rows = new ArrayList();
  public Table() {
    super();
  }
  
  public abstract Grid getModel();
  
  public final int getRowCount() {
    return rows.size();
  }
  
  public final Row getRow(int row) {
    return (Row)rows.get(row);
  }
  
  public final int indexOfRow(Row row) {
    return rows.indexOf(row);
  }
  
  public final void removeRow(Row row) {
    rows.remove(row);
  }
  
  public final void clearRows() {
    rows.clear();
  }
  
  public final List getAllCells() {
    return getCells(true);
  }
  
  public final List getCells(boolean nested) {
    return collectCells(nested, false);
  }
  
  /**
   * Cells are returned in pre-order, each cell before its nested cells. With viewOnly false every
   * cell is added, and with viewOnly true only visible ones are. Recursion into a nested table
   * happens even when its own cell is hidden.
   */
  public final List collectCells(boolean recurse, boolean viewOnly) {
    ArrayList cells = new ArrayList();
    
    for(int t = 0 ; t < getRowCount() ; ++t) {
      Row row = getRow(t);
      for(int j = 0 ; j < row.getCellCount() ; ++j) { 
        Cell cell = row.getCell(j);
        if(viewOnly && cell.isVisible() || (! viewOnly))
          cells.add(cell);
        if(recurse && cell.isNested()) {
          cells.addAll(cell.getNestedTable().collectCells(recurse, viewOnly));
        }
      }
    }
    
    return cells;
  }
  
  // Collects the overrides of all cells, including nested ones.
  public final List getNestedCells() {
    ArrayList cells = new ArrayList();
    List allCells = getAllCells();
    for(int t = 0 ; t < allCells.size() ; ++t) {
      Cell cell = (Cell)allCells.get(t);
      for(int j = 0 ; j < cell.getOverrideCount() ; ++j) {
        cells.add(cell.getOverride(j));
      }
    }
    return cells;
  }
  
  public final Row addRow() {
    return insertRow(rows.size());
  }
  
  /**
   * The index must lie between 0 and the row count; otherwise ArrayList.add throws.
   */
  public final Row insertRow(int index) {
    Row row = getModel().getRowFactory().createRow(this);
    rows.add(index, row);
    return row;
  }
  
  public final Cell addCell() {
    return addRow().addCell();
  }
  
  /**
   * Each row is cleared before the list itself is dropped.
   */
  public void clear() {
    for(int t = 0 ; t < getRowCount() ; ++t) {
      getRow(t).clear();
    }
    rows.clear();
  }
  
  /**
   * With recurse false, only cells directly in this table are checked for a pattern.
   */
  protected final boolean containsPattern(boolean recurse) {
    for(int t = 0 ; t < getRowCount() ; ++t) {
      Row row = getRow(t);
      for(int j = 0 ; j < row.getCellCount() ; ++j) {
        Cell cell = row.getCell(j);
        if(cell.hasPattern())
          return true;
        if(cell.isNested()) {
          if(recurse && cell.getNestedTable().containsPattern(recurse))
            return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Matches by identity against this table, its rows and its cells. Nested rows and cells are
   * searched only when recurse is true.
   */
  protected final boolean containsCell(LayeringElement item, boolean recurse) {
    if(this == item)
      return true;
    for(int t = 0 ; t < getRowCount() ; ++t) {
      Row row = getRow(t);
      if(row == item)
        return true;
      for(int j = 0 ; j < row.getCellCount() ; ++j) {
        Cell cell = row.getCell(j);
        if(cell == item)
          return true;
        if(cell.isNested()) {
          if(recurse && cell.getNestedTable().containsCell(item, recurse))
            return true;
        }
      }
    }
    return false;
  }
  
  /**
   * A cell counts as non-empty only if it is both enabled and visible.
   */
  public final boolean hasNonEmpty(boolean recurse) {
    for(int t = 0 ; t < getRowCount() ; ++t) {
      Row row = getRow(t);
      for(int j = 0 ; j < row.getCellCount() ; ++j) {
        Cell cell = row.getCell(j);
        if(cell.isEnabled() && cell.isVisible())
          return true;
        if(cell.isNested()) {
          if(recurse && cell.getNestedTable().hasNonEmpty(recurse))
            return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Always searches nested tables, whatever the recurse settings elsewhere, and returns the first
   * qualified-name match in depth-first order, or null.
   */
  protected final Cell findCell(String cellName) {
    for(int t = 0 ; t < getRowCount() ; ++t) {
      Row row = getRow(t);
      for(int j = 0 ; j < row.getCellCount() ; ++j) {
        Cell cell = row.getCell(j);
        if(cell.getQualifiedName().equals(cellName))
          return cell;
        if(cell.isNested()) {
          Cell c = cell.getNestedTable().findCell(cellName);
          if(c != null)
            return c;
        }
      }
    }
    return null;
  }
  
  /**
   * Each "row" child element is appended as a new row and then loads its own content.
   */
  protected void loadRows(Element grid) {
    for(Iterator r = grid.getChildren("row").iterator() ; r.hasNext() ; ) {
      addRow().load((Element)r.next());
    }
  }
  
  public Element toElement(int level) {
    Element e = new Element("grid");
    
    for(int t = 0 ; t < getRowCount() ; ++t) {
      e.getChildren().add(getRow(t).toElement(level));
    }
    
    return e;
  }
  
  public void applyOverride(Cell source, boolean enabled) {
    applyRecursive(this, source, enabled);    
  }
  
  /**
   * For the source cell, a nested source stays enabled only if nothing under it has a pattern, and
   * a leaf source is never disabled. For any other cell, a nested cell is disabled when it
   * contains the source or any pattern. With source null the containment test is skipped. Leaf
   * cells always end up enabled.
   */
  private static void applyRecursive(
      Table table, 
      Cell source, 
      boolean enabled) {
    
    for(int t = 0 ; t < table.getRowCount() ; ++t) {
      Row row = table.getRow(t);
      for(int j = 0 ; j < row.getCellCount() ; ++j) {
        Cell cell = row.getCell(j);

        if(cell == source) {
          if(enabled && cell.isNested()) {
            enabled = !cell.getNestedTable().containsPattern(true);
          }
          if((!enabled) && !cell.isNested()) {
            enabled = true;
          }
          cell.setDisabled( ! enabled);
          // setDisabled alone may leave the cell not enabled, so enable() is called when the
          // computed state says it should be enabled.
          if((!cell.isEnabled()) && enabled) {
            cell.enable();
          }
          if(cell.isNested())
            applyRecursive(cell.getNestedTable(), source, enabled);
        }
        else {
          boolean enable = true;
          if(source != null && cell.isNested()) {
            enable = ! cell.getNestedTable().containsCell(source, true);
          }
          if(enable) {
            if(cell.isNested()) {
              enable = ! cell.getNestedTable().containsPattern(true);
            }
          }
          if(! enable && ! cell.isNested()) {
            enable = true;
          }
          cell.setDisabled( ! enable);
          if((! cell.isEnabled()) && enable) {
            cell.enable();
          }
          if(cell.isNested())
            applyRecursive(cell.getNestedTable(), source, enabled);
        }
      }
    }
  }
}
