/*
 * Holds an ordered list of grids and runs edits on them. edit hands a layer to the delegate
 * ModelEditor when one is set. Otherwise process snapshots the layer's grid, applies layer.update
 * and saves the result for undo, and notifyEdited then flags the model and grid as changed and
 * informs listeners. The model also creates grids, rows, cells, node refs and overrides, and reads
 * and writes the grid-set XML. Built with onlyEnforced, it keeps only enforced grids and refuses
 * to save.
 */
package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import com.miretra.common.progress.BasicProgress;
import com.miretra.common.progress.Progress;
import com.miretra.common.progress.ProgressTask;
import com.miretra.common.xml.XmlUtils;
import com.miretra.foundation.partition.Partitioner;

public class LayeringModel extends LayeringElement implements ModelEditor, GridCollection {


    protected final List grids = new ArrayList();
    private final List listeners = new ArrayList();

    private ModelEditor editor = null;
    private boolean edited = false;

    private final boolean onlyEnforced;
    private char separator;
    
    /**
     * When false, process applies edits without taking any undo snapshots.
     */
    protected boolean refreshOnEdit = true;

    public LayeringModel(char separator, boolean onlyEnforced) {
        super();
        this. separator = separator;
        this.onlyEnforced = onlyEnforced;
    }

     public LayeringModel(char separator) {
         this(separator, false);
    }

    public LayeringModel(Element el, boolean onlyEnforced) {
        super();
        
        // Assigned before load runs, because load reads it to decide which grids to drop.
        this.onlyEnforced = onlyEnforced;
        
        String separatorString = el.getAttributeValue("sep");
        // The separator must be exactly one character; null or any other length, such as "::",
        // falls back to '.'.
        this.separator = (separatorString == null || separatorString.length() != 1 ? '.' : separatorString.charAt(0));
        
        load(el);
    }

    public final int getCount() {
        return grids.size();
    }

    public final Grid getGrid(int index) {
        return (Grid)grids.get(index);
    }

    public final boolean isEdited() {
        return edited;
    }

    public final boolean isOnlyEnforced() {
        return onlyEnforced;
    }
  
    public void clearModels(boolean clearTransientProps) {
        for (int i = 0; i < getCount(); i++) {
            getGrid(i).clear();
        }
        grids.clear();
    }

    public final char getSeparator() {
        return separator;
    }

    public final void setSeparator(char separator) {
        this.separator = separator;
    }
    
    public boolean isTransient() {
        return false;
    }

    public Partitioner getGraphInfo() {
        return null;
    }

    public final Grid addGrid() {
        Grid diagram = newGrid();
        grids.add(diagram);

        return diagram;
    }

    /**
     * For a grid in the list, moving up is possible unless it is first, and moving down unless it
     * is last.
     */
    public final boolean canMove(Grid diagram, boolean up) {
        int idx = grids.indexOf(diagram);

        if (idx > 0 && up) {
            return true;
        }
        if (idx < grids.size()-1 && !up) {
            return true;
        }
        return false;
    }

    /**
     * Works by removing and reinserting. Moving B down in [A, B, C] removes it to give [A, C],
     * then inserts it at index 2 to give [A, C, B]. Moving up inserts at idx - 1, before the
     * former predecessor.
     */
    public final void moveGrid(Grid diagram, boolean up) {
        if (up && canMove(diagram, up)) {
            int idx = grids.indexOf(diagram);
            grids.remove(diagram);
            grids.add(idx-1, diagram);
        } else if (!up && canMove(diagram, up)) {
            int idx = grids.indexOf(diagram);
            grids.remove(diagram);
            grids.add(idx+1, diagram);
        }
    }

    /**
     * Factory hooks through which subclasses can supply their own Grid, row, cell, NodeRef or
     * Override types.
     */
    protected Grid newGrid() {
        return new Grid(this);
    }

    protected LayerGroup2 newGridGroup(Table table) {
        return new LayerGroup2(table);
    }

    protected Cell newNode(LayerGroup2 row) {
        return new Cell(this, row);
    }

    protected NodeRef newNodeRef(Cell node) {
        return new NodeRef(node);
    }

    protected Override newOverride(Cell source, Cell target) {
        return new Override(source, target);
    }

    /**
     * The root cell has no row; each grid takes one from here to hold its excludes.
     */
    protected Cell newRoot() {
        return new Cell(this, null);
    }    

    protected void rebuildAll() {
        for (int i = 0; i < getCount(); i++) {
           getGrid(i).refresh();
        }
    }

    /**
     * With no delegate set, the change is applied and announced here; otherwise the layer goes to
     * the delegate editor.
     */
    public final void edit(AbstractLayer layer) {
        if (editor == null)
            editAndNotify(layer);
        else
            editor.edit(layer);
    }

    public final void editAndNotify(AbstractLayer layer) {
        process(new BasicProgress("Editing model", false, false), layer);
        notifyEdited(layer);
    }

    public final void notifyEdited(AbstractLayer layer) {

        // Set before listeners run, so each listener sees isEdited as true; only clearEdited
        // resets it.
        edited = true;
        
        // records which grids have changed
        if (layer.getModel() != null) layer.getModel().changed = true;
      
        for (int i = 0; i < listeners.size(); i++)
            ((EditListener)listeners.get(i)).editPerformed(layer);
    }

    public void setEditor(ModelEditor editor) {
        this.editor = editor;
    }

    public ModelEditor getEditor() {
        return (editor != null ? editor : this);
    }

    /**
     * Only a layer that can move yields a grid. initialize runs before update, so the first
     * snapshot holds the state from before any edit. saveState afterwards pushes the edited state,
     * giving undo a step to return to.
     */
    public void process(Progress progress, AbstractLayer layer) {
        ProgressTask task = new ProgressTask(progress, "Updating model");
        progress.begin(task);

        Grid grid = null;
        
        if (refreshOnEdit) {         
            grid = (layer.canMove() ? layer.getModel() : null);
            if (grid != null) grid.initialize();            
        }
        
        layer.update();

        if (refreshOnEdit && grid != null && layer.canEdit()) grid.saveState();
       
        progress.end(task);
    }

    public void clearEdited() {
        edited = false;
        
        for (int i = 0; i < getCount(); i++) {
            getGrid(i).changed = false;
        }        
    }

    public void addListener(EditListener listener) {
        // A listener already registered is not added again, so it is notified once per edit.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(EditListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void load(Element el) {
        // Each grid is added before its rows load, then removed again if onlyEnforced is set and
        // the grid is not enforced. Because a missing enforce attribute reads as false, grids
        // without one are dropped as well.
        for (Iterator i = el.getChildren(GRID_TAG).iterator(); i.hasNext();) {
            Grid grid = addGrid();
            grid.loadRows((Element)i.next());
            if (onlyEnforced && !grid.isEnforced()) grids.remove(grid);
        }
    }

    public Element toElement(int version) {
        return toElement(version, null);
    }
    
    public Element toElement(int version, String formatTag) {
        // Throws for onlyEnforced models, whose grid list may lack the non-enforced grids that
        // load dropped.
        if (onlyEnforced) throw new RuntimeException("Cannot save a layering system loaded as onlyEnforced");
        
        Element layeringEl = new Element(GRID_SET_TAG);
        XmlUtils.setAttribute(layeringEl, "sep", String.valueOf(this.separator));
        if (formatTag != null) {
            XmlUtils.setAttribute(layeringEl, "version", formatTag);
        } else {
            XmlUtils.setAttribute(layeringEl, "version", "unknown"); 
        }            
        
        for (int i = 0; i < getCount(); i++) {
            Grid grid = getGrid(i);
            Element gridEl = grid.toElement(version);
            layeringEl.getChildren().add(gridEl);
        }
        return layeringEl;
    }

    public final void removeGrid(Grid m) {
        grids.remove(m);
    }

    public String nextDiagramName() {
        return uniqueName(null);
    }

    /**
     * Tries base + 1, base + 2 and so on, returning the first name no grid has. With grids named
     * "Diagram 1" and "Diagram 3", the null base yields "Diagram 2". The loop ends because there
     * are only finitely many grids.
     */
    public String uniqueName(String base) {
        if (base == null) base = "Diagram ";

        for (int i=1; ; i++) {
            String currName = base + i;
            boolean unique = true;

            for (int j=0; j < getCount(); j++) {
                if (currName.equals(getGrid(j).getName())) {
                    unique = false;
                    break;
                }
            }

            if (unique) return currName;
        }
    }

    public boolean canAddGrid() {
        return true;
    }

    public boolean canRemoveGrid() {
        return true;
    }

}
