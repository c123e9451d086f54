package com.miretra.foundation.layering;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.UndoStack;
import com.miretra.util.options.ElementOptions;
import com.miretra.util.xml.XmlUtils;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A top-level grid of a Context. It holds a name, a description, enforce and strict flags, a root
 * cell whose pattern holds the excludes, and an undo history of XML snapshots.
 */
public class Container2 extends Grid2 {

  /** the containing model */
  private final Context model;

  /** the grid name */
  private String name = null;
  
  /** the grid description */
  private String description = null;
  
  /** whether grid is enforced */ 
  private boolean enforce = true;
  
  /** whether grid has been modified */
  boolean modified = false;
  
  /** the root cell; its pattern holds the grid's excludes */
  private final Cell root;
  /**
   * Created with capacity 5; each entry is a whole toXml element of this grid.
   */
  private final UndoStack undoStack = new UndoStack(5);
  
  private boolean built = false;  
  protected boolean strict = false;

  public Container2(Context model) {
    this.model = model;

    // Make the root element; it has a null parent
    this.root = model.createRoot();
  }
  
  @java.lang.Override
  public void copyFrom(Component2 componentTemplate) {
    
    // Throws ClassCastException unless the template is a Container2. Only the grid's own settings
    // and the excludes pattern are copied, not its rows, cells or links.
    Container2 grid = (Container2) componentTemplate;
    this.name = grid.name;
    this.description = grid.description;
    this.enforce = grid.enforce;
    this.root.setPattern(grid.getRoot().getPattern());
    this.strict=grid.strict;
  }

  /////////////////////////////////////////////////////////////////////////////////
  // -------------------------------- UNDO/REDO ----------------------------------
  /////////////////////////////////////////////////////////////////////////////////
  public boolean isBuilt() {
    return built;
  }
  
  public void build() {
    // Records the state once, before the first recorded edit, so that edit has something to undo
    // to.
    if (!built) {
      recordState();
      built = true;
    }
  }

  /** records the current state on the undo queue */
  public void recordState() {
    if (undoStack != null)
      undoStack.push(toXml(0));
  }

  public void undo() {
    if (undoStack != null) {
      Element undoValue = (Element) undoStack.undo();
      // Reset precedes readRows so the snapshot replaces the current rows, settings and overrides
      // rather than adding to them.
      reset();
      readRows(undoValue);
    }
  }

  public void redo() {
    if (undoStack != null) {
      Element redoValue = (Element) undoStack.redo();
      reset();
      readRows(redoValue);
    }
  }


  public boolean canUndo() {
    return undoStack != null ? undoStack.canUndo() : false;
  }


  public boolean canRedo() {
    return undoStack != null ? undoStack.canRedo() : false;
  }
  /////////////////////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////////

  @java.lang.Override
  public final Container2 getModel() {     return this;  }

  /** @return the associated model */
  public final Context getModel3() {
    return model;
  }
  
  /**  @return the name of the model */
  public final String getName() { return name; }
  public final void setName(String name) { this.name = name; }
  
  /**  @return the description of the model */
  public final String getDescription() { return description; }
  public final void setDescription(String description) { this.description = description; }

  public final boolean isEnforced() { return enforce; }

  public final void setEnforced(boolean enforce) { this.enforce = enforce; }

  /** @return whether grid has been modified */
  public boolean isModified() { return modified; }
  
  public final Cell getRoot() { return root; }

  
  /** @return whether or not this container should be rendered as a strict hierarchy */
  public boolean isStrict()  { return strict; }
  
  /** @param strict specifies whether or not this container should be rendered as a strict hierarchy */
  public final void setStrict(boolean strict) { this.strict = strict; }

  /**
   * Starts at the top level with no parent cell, so top-level patterns stay where they are.
   */
  public void linkOverrides() {
    propagateLinks(null,this,false);
  }
  
  // merges the patterns of nested cells into their enclosing all-expanded cell
  private void propagateLinks(Cell parentCell, Grid2 grid, boolean delayedRelease) {
    
    for (int rowInd=0; rowInd < grid.getRowCount(); rowInd++) {
      Row row = grid.getRow(rowInd);
      for (int cellInd=0; cellInd < row.getCellCount(); cellInd++) {
        Cell cell = row.getCell(cellInd);
        // A cell that is not all-expanded, or any cell inside one (delayedRelease), adds its
        // pattern to parentCell. A parent "a" and a cell "b" become "a,b". At the top level
        // parentCell is null, so such cells keep their pattern and their nested grids are not
        // visited.
        if (!cell.isAllExpanded() || delayedRelease) {
          if (parentCell!=null) {
            if (cell.getPattern()!=null) {
              if (parentCell.getPattern()!=null) {
                String pattern = parentCell.getPattern() + "," + cell.getPattern(); 
                parentCell.setPatternText(pattern);
              } else {
                parentCell.setPattern(cell.getPattern());
              }
            }
            if (cell.hasGrid()) {
              propagateLinks(parentCell,cell.getGrid(),true);
            }
          }
        } else {
          // An all-expanded cell collects the patterns of its own nested grid.
          if (cell.hasGrid()) {
            propagateLinks(cell,cell.getGrid(),false);
          }        
        }
        
        // a collapsed cell drops its nested grid
        if (!cell.isExpanded() && cell.hasGrid()) {
          cell.clearGrid();
        }
        
      }
    }
  }
  
  @java.lang.Override
  protected void readRows(Element modelEl) {

    super.readRows(modelEl);

    name = modelEl.getAttributeValue("name");

    // A missing enforce or strict attribute reads as false, although a new grid starts enforced.
    enforce = (new ElementOptions(modelEl)).getBoolean("enforce",false);
    
    strict = (new ElementOptions(modelEl)).getBoolean("strict",false);

    // read root's 'excludes' attribute
    root.clearPattern();
    
    // The root pattern was cleared just above, so a missing excludes attribute leaves no stale
    // excludes after an undo or redo.
    String excludes = (new ElementOptions(modelEl)).getString("excludes");
    
    if (excludes!=null) {
      root.setPatternText(excludes);
    }
    
    // read description
    description = null;
    // Only non-blank trimmed text is kept, so a whitespace-only description reads as null.
    Element desc = modelEl.getChild("description");
    if (desc!=null) {      
      String text = desc.getTextTrim();
      if (text.length()>0) {
        description = text;
      }
    }

    // Runs after super.readRows. An override whose source or target path does not resolve is
    // logged and dropped.
    for (Iterator it = modelEl.getChildren(Component2.overrideTag).iterator(); it.hasNext();) {
      Element overrideElement = (Element) it.next();
      String sourcePath = overrideElement.getAttributeValue("source");
      String targetPath = overrideElement.getAttributeValue("target");

      Cell source = findCell(sourcePath);
      Cell target = findCell(targetPath);
      if (source == null || target == null) {
        HeadwayLogger.info("[Warning] LayeringModel.init(Element) - unresolved override. Ignoring... ");
        HeadwayLogger.info("  Override Source: " + source);
        HeadwayLogger.info("  Override Target: "+ target);
      } else {
        // Keeps the default from linkTo unless the attribute is "true" or "false", ignoring case.
        Link newLink = source.linkTo(target);
        // load allowed
        try {
          String allowed = overrideElement.getAttributeValue("allowed");
          if (allowed!=null && allowed.toLowerCase().equals("true")) {
            newLink.allowed=true;
          } else if (allowed!=null && allowed.toLowerCase().equals("false")) {
            newLink.allowed=false;
          }
        } catch (Exception ex) {
        }
      }
    }
  }

  
  @java.lang.Override
  public Element toXml(int version) {

    // Overrides are stored as children of the grid element, one per outbound link of each cell.
    Element gridEl = super.toXml(version);

    // write overrides to element
    List cellSet = getAllCells();
    
    for (int cellInd = 0; cellInd<cellSet.size(); cellInd++){
      Cell cell = ((Cell) cellSet.get(cellInd));
        for (int linkInd=0; linkInd<cell.getOutboundLinkCount(); linkInd++) {
        Link link = cell.getOutboundLink(linkInd);
        Element linkEl = link.toXml(version);
        if (linkEl!=null) gridEl.getChildren().add(linkEl);
      }
    }

    // write the grid name
    XmlUtils.setAttribute(gridEl,"name",name);    
    
    // write whether the grid is enforced
    XmlUtils.setAttribute(gridEl,"enforce",enforce);

    // write whether the grid is strict
    XmlUtils.setAttribute(gridEl,"strict",strict);
    
    // write root's 'excludes' attribute
    XmlUtils.setAttribute(gridEl,"excludes",root.getPattern());
    
    // write description.. if not null
    if (description!=null) {
      Element desc = new Element("description");
      desc.setText(description);
      gridEl.getChildren().add(desc);
    }
    
    return gridEl;
  }
  
}
