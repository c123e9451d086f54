/*
 * Keeps an ordered list of Container2 grids together with edit listeners and an optional delegate
 * editor. An edit enters through apply, goes to the delegate if one is set, and otherwise runs
 * through performEdit: process snapshots the target grid for undo around the action's execution,
 * then notifyEditPerformed raises the edited flags and informs listeners. Grids are loaded from
 * and saved to a grid-set XML element, and a context loaded with onlyEnforced refuses to save. The
 * protected create methods are factories that subclasses override to supply their own grids, rows,
 * cells, wrappers, links and root cells.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.views.FilterPair;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class Context
extends Component2
implements EditOperation, GridContainer {
  
  /**
   * Order matters: moveGrid reorders it, toXmlWithVersion writes grids in this order, and
   * uniqueGridName scans it.
   */
  protected final List grids;
  
  /** the edit listeners */
  private final List listeners;
  
  private EditOperation delegate = null;
  
  private boolean edited = false;
  
  /**
   * When true, loadGrids drops every grid that is not enforced, so the context holds only a subset
   * of the file; for that reason toXmlWithVersion throws instead of saving.
   */
  private final boolean onlyEnforced;

  private char separator;
  
  protected boolean trackSelection = true;
  
  public Context(char separator, boolean onlyEnforced) {
    this.grids = new ArrayList();
    this.listeners = new ArrayList();
    this.separator = separator;
    this.onlyEnforced = onlyEnforced;
  }

  public Context(char separator) {
    this(separator, true);
  }
  
  public Context(Element layeringDefEl, boolean onlyEnforced) {
    this.grids = new ArrayList();
    this.listeners = new ArrayList();
    
    // Set before loadGrids runs, because loadGrids reads it to decide which grids to keep.
    this.onlyEnforced = onlyEnforced;
    
    // figure out the separator
    String sep = layeringDefEl.getAttributeValue("sep");
    // Falls back to '.' when the attribute is absent or is not exactly one character, so "::"
    // gives '.' while "/" gives '/'.
    this.separator = (sep == null || sep.length() != 1) ? '.' : sep.charAt(0);
    
    loadGrids(layeringDefEl);
  }
  
  public final int getGridCount() {
    return grids.size();
  }
  
  /** @return the i'th grid in this Context  */
  public final Container2 getGrid(int i) {
    return (Container2) grids.get(i);
  }

  /** @return whether an edit has taken place since the last save */
  public final boolean isEdited() {
    return edited;
  } 
  
  /** @return whether this context is filtering only enforced grids */
  public final boolean isOnlyEnforced() {
    return onlyEnforced;
  }
  
  /**
   * resets and removes all grids
   */
  public void clearModels(boolean force) {
    // Each grid is reset before the list is cleared.
    for (int i=0;i<getGridCount();i++) {
      getGrid(i).reset();
    }
    grids.clear();    
  }

  /**
   *  @return the path separator character
   */
  public final char getSeparator() {
    return separator;
  }
  public final void setSeparator(char sep) {
    this.separator = sep;
  }

  public boolean isLocked() {
    return false;
  }

  public Partitioner getLayerMetadata() {
    return null;
  }

  public FilterPair getSourceModel() {
    return null;
  }
  
  public final Container2 addGrid() {
    Container2 grid = createGrid();
    grids.add(grid);
    return grid;
  }

  /**
   * Up is allowed for any grid that is not first, and down for any grid that is not last; with
   * three grids, the one at index 2 can move up but not down.
   */
  public final boolean canMove(Container2 grid, boolean up) {
    int index = grids.indexOf(grid);
    if (index > 0 && up) {
      return true;
    }
    if (index < grids.size() - 1 && !up) {
      return true;
    }
    return false; 
  }

  public final void moveGrid(Container2 grid, boolean up) {
    if (up && canMove(grid, up)) {
      int index = grids.indexOf(grid);
      // Removing first and then inserting at index - 1 swaps the grid with its upper neighbour, so
      // [A,B,C] with C moved up becomes [A,C,B].
      grids.remove(grid);
      grids.add(index - 1, grid);
    } else if (!up && canMove(grid, up)) {
      int index = grids.indexOf(grid);
      // After the removal the lower neighbour has shifted to index, so inserting at index + 1
      // places the grid after it; moving A down in [A,B,C] gives [B,A,C].
      grids.remove(grid);
      grids.add(index + 1, grid);
    }
  }
  
  /**
   * subclass hook to support domain specific grid
   */
  protected Container2 createGrid() {
    return new Container2(this);
  }
  
  /**
   * subclass hook to support domain specific rows
   */
  protected Row createRowSet(Grid2 grid) {
    return new Row(grid);
  }

  /**
   * subclass hook to support domain specific cell
   */
  protected Cell createCell(Row rs) {
    return new Cell(this, rs);
  }

  /**
   * subclass hook to support domain specific element wrapper
   */
  protected Grid createElementWrapper(Cell cell) {
    return new Grid(cell);
  }
  
  /** subclass hook to support domain specific overrides */
  protected Link createOverride(Cell source, Cell target) {
    return new Link(source, target);
  }
  
  /** subclass hook to support domain specific root cells */
  protected Cell createRoot() {
    return new Cell(this, null);
  }
  
  /**
   * Calls linkOverrides on every grid in list order.
   */
  protected void linkAllGrids() {
    for (int i=0; i<getGridCount(); i++) {
      getGrid(i).linkOverrides();  
    }    
  }
  
  public final void apply(LayerAction action) {
    // getEditor makes the same choice, so callers holding the editor and callers using apply both
    // reach the delegate when one is set.
    if (delegate == null) {	
      performEdit(action);
    } else {
      delegate.apply(action);
    }
  }	
  
  public final void performEdit(LayerAction action) {
    // The action runs first and listeners are notified afterwards, so they always see its effects.
    process(new PseudoJob("Editing model", false, false), action);
    notifyEditPerformed(action);
  }
  
  public final void notifyEditPerformed(LayerAction action) {
    edited = true;
    
    // An action with no model sets only the context-wide edited flag.
    if (action.getModel() != null) {
      action.getModel().modified = true;
    }
    
    for (int i=0; i<listeners.size(); i++) {
      ((EditListener) listeners.get(i)).editPerformed(action);  
    }
  }
  
  public void setDelegate(EditOperation eo) {
    this.delegate = eo;
  }
  
  public EditOperation getEditor() {
    return delegate != null ? delegate : this;
  }
  
  public void process(Job job, LayerAction action) {
    Task t = new Task(job, "Updating model");
    job.onTaskStart(t);
    
    Container2 model = null;
    // Undo snapshots are taken only while trackSelection is on and the action is recordable. build
    // pushes the grid's state once, before its first recorded edit, so undo has a starting point.
    // After execution, only a reversible action pushes the new state.
    if (trackSelection) {
      model = action.isRecordable() ? action.getModel() : null; 
      if (model!=null) model.build();
    }
    
    action.execute();
    
    if (trackSelection && model != null && action.isReversible()) {
      model.recordState();  
    }
    
    job.onTaskEnd(t);    
  }
  
  /** marks all grids in this context as not modified */
  public void clearEdited() {
    // Clears the context flag and the modified flag of every grid, so both must be reset together
    // after a save.
    edited = false;
    for (int i=0;i<getGridCount();i++) getGrid(i).modified = false;
  }
  
  public void addListener(EditListener cl) {
    // Duplicates, as judged by equals, are ignored. Listeners are then notified in registration
    // order.
    if (!listeners.contains(cl)) {
      listeners.add(cl);
    }
  }
  
  public void removeListener(EditListener cl) {
    listeners.remove(cl);
  }
  
  public void clearListeners() {
    listeners.clear();
  }

  /** loads the grids from the specified element */
  public void loadGrids(Element modelEl) {

    // Each grid element is appended and read before the enforced check. Container2.readRows treats
    // a missing enforce attribute as false, so with onlyEnforced such grids are removed again.
    for (Iterator it = modelEl.getChildren(Component2.gridTag).iterator(); it.hasNext();) {
      Container2 grid = addGrid();

      grid.readRows((Element) it.next());
      
      // remove the grid if it isn't enforced and we're only loading enforced grids
      if (isOnlyEnforced() && !grid.isEnforced()) {
        grids.remove(grid);
      }        
    }
  }

  @java.lang.Override
  public Element toXml(int version) {
    return toXmlWithVersion(version, null);
  }
  
  public Element toXmlWithVersion(int version, String metaVersion) {
    if (isOnlyEnforced()) 
      throw new RuntimeException("Cannot save a layering system loaded as onlyEnforced");
    
    Element gridSetEl = new Element(Component2.gridSetTag);

    XmlUtils.setAttribute(gridSetEl, "sep", String.valueOf(separator));

    // toXml always passes null, so its output carries version "unknown".
    if (metaVersion != null) {
      XmlUtils.setAttribute(gridSetEl, "version", metaVersion);
    } else {
      XmlUtils.setAttribute(gridSetEl, "version", "unknown");
    }
    
    // add the grids
    for (int i = 0; i < getGridCount(); i++) {
      gridSetEl.getChildren().add(getGrid(i).toXml(version));
    }
    
    return gridSetEl;
  }
  
  /**
   * Removes the specified grid from the list.
   */
  public final void removeGrid(Container2 grid) {    
    grids.remove(grid);
  }
  
  public String getDefaultGridName() {
    return uniqueGridName(null);
  }
  
  /**
   * Tries baseName followed by 1, 2, and so on, until no grid has that name. With grids named
   * "Diagram 1" and "Diagram 2", getDefaultGridName returns "Diagram 3". The loop ends because
   * there are only finitely many grids.
   */
  public String uniqueGridName(String baseName) {
    if (baseName == null) {
      baseName = "Diagram ";  
    }

    int counter = 1;
    
    while(true) {

      boolean unique = true;
      String gridName = baseName + (counter++);
      
      for (int i=0; i<getGridCount(); i++) {
        if (gridName.equals(getGrid(i).getName())) {
          unique = false;
          break;
        }
      }
      
      if (unique) return gridName;
      
    }
    
  }

  public boolean isSupportsUndo() {
    return true;
  }
  
  public boolean isSupportsRedo() {
    return true;
  }

}
