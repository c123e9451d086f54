/*
 * Describes one problem found while validating a layering system, and holds the static validators
 * that find such problems. checkSystem walks each grid, and checkModel creates a fresh pair of
 * name maps for each grid. checkTable, checkRow and checkCell then descend depth first into nested
 * tables, sharing those maps, so cell names and filter texts must be unique across one whole
 * model. Validation stops at the first problem and returns it, and null means nothing was found.
 */
package com.miretra.foundation.layering;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a problem identified by the 'check' operation on a layering
 * structure/profile. 
 */
 
public class LSProblem {

  /**
   * The object that has the problem
   */
  public final LayeringElement source;

  /**
   * A human readable description of the problem
   */
  public final String message;
  
  /**
   * May contain a related object affected by the problem.
   */
  public final LayeringElement related;
  
  /**
   * Creates a problem with no related element, so related stays null.
   */
  public LSProblem(LayeringElement source, String message) {
    this(source, message, null);
  }

  public LSProblem(LayeringElement source, String message, LayeringElement related) {
    this.source  = source;
    this.message = message;
    this.related = related;
  }
  
  public String toString() {
    return "LSProblem on " + source + ": " + message;
  }
  
  /**
   * Grids are checked in index order, and only the first failing grid's problem is returned. A
   * system with zero grids is a problem in itself.
   */
  public static LSProblem checkSystem(LayeringModel system) {
    if(system.getCount() == 0) 
      return new LSProblem(system, "System has no models");
    
    for(int t = 0 ; t < system.getCount() ; ++t) {
      LSProblem p = checkModel(system.getGrid(t));
      if(p != null)
        return p;
    }
    
    return null;
  }

  public static LSProblem checkModel(Grid model) {    
    if(! isValidName(model.getName())) {
      return new LSProblem(
          model, 
          "Invalid model name"
          );
    }
    // The new maps limit uniqueness to this one model, so two different grids may each have a cell
    // named "A".
    return checkTable(
        model, 
        "Model has no rows", 
        new HashMap(), 
        new HashMap()
        );
  }

  /**
   * The message is the text for an empty table, which lets top-level models and nested tables
   * report emptiness differently.
   */
  private static LSProblem checkTable(
      Table table, 
      String message, 
      Map cellsByName, 
      Map filtersByName) {
        
    if(table.getRowCount() == 0) 
      return new LSProblem(table, message);
    
    for(int t = 0 ; t < table.getRowCount() ; ++t) {
      LSProblem p = checkRow(table.getRow(t), cellsByName, filtersByName);
      if(p != null)
        return p;
    }
    
    return null;
  }

  private static LSProblem checkRow(
      Row row, 
      Map cellsByName, 
      Map filtersByName) {
        
    if(row.getCellCount() == 0) 
      return new LSProblem(row, "Row has no cells");
    
    for(int t = 0 ; t < row.getCellCount() ; ++t) {
      LSProblem p = checkCell(row.getCell(t), cellsByName, filtersByName);
      if(p != null)
        return p;
    }
    
    return null;
  }

  private static LSProblem checkCell(
      Cell cell,
      Map cellsByName, 
      Map filtersByName) {
    
    if(! isValidName(cell.getName()))
      return new LSProblem(cell, "Invalid cell name");
    
    if(cell.hasInvalidPattern())
      return new LSProblem(
          cell, 
          "Invalid pattern '" + cell.getPatternText() + "'"
          );
    
    // This is the place where we enforce uniqueness of cell names.
    Cell p = (Cell)cellsByName.put(cell.getName(), cell);
    // Map.put returns the value it replaced. For a second cell named "A", the first "A" cell comes
    // back and is reported as the related element.
    if(p != null)
      return new LSProblem(cell, "Cell name not unique", p);
    
    for(int t = 0 ; t < cell.getFilterCount() ; ++t) {
      // Filters are compared by their text and keyed across the whole model, so a text repeated
      // within a single cell is also reported.
      p = (Cell)filtersByName.put(cell.getFilter(t).toString(), cell);
      if(p != null)
        return new LSProblem(cell, "Filter not unique", p);
    }
    
    for(int t = 0 ; t < cell.getOverrideCount() ; ++t) {
      LSProblem ex = checkOverride(cell.getOverride(t));
      if(ex != null)
        return ex;
    }
    
    // The nested table gets the same maps, so a nested cell cannot reuse a name or filter text
    // already seen elsewhere in the model.
    if(cell.isNested()) {
      LSProblem problem = checkTable(
          cell.getNestedTable(), 
          "Nested model is empty", 
          cellsByName, 
          filtersByName
          );
      if(problem != null)
        return problem;
    }
    
    return null;
  }

  /**
   * The checks run in order and the first one that matches decides the message.
   */
  private static LSProblem checkOverride(Override ex) {
    if(ex.getSource().contains(ex.getTarget()))
      return new LSProblem(
          ex, 
          "Source cell of override contains target cell",
          ex.getSource()
      );
 
    if(ex.getTarget().contains(ex.getSource()))
      return new LSProblem(
          ex, 
          "Target cell of override contains source cell",
          ex.getTarget()
      );
 
    if(ex.getTarget().equals(ex.getSource()))
      return new LSProblem(
          ex, 
          "Source cell of override the same as target cell",
          ex.getSource()
      );
    
    return null;
  }

  /**
   * Null names and whitespace-only names are rejected: "  " trims to length 0.
   */
  private static boolean isValidName(String name) {
    return name != null && name.trim().length() > 0;
  }

}
