/*
 * A top-level layered table that carries the diagram's name, description, enforced and strict
 * flags, a root cell holding the grid-wide excludes, and an undo history of XML snapshots.
 * toElement and loadRows form a matched pair: rows go through Table first, then overrides and grid
 * attributes, and overrides are resolved only after the rows exist. initialize records a baseline
 * snapshot once, saveState pushes later ones, and undo or redo clear the grid and reload a
 * snapshot. refresh walks the nested tables to gather excludes and drop the child tables of
 * collapsed cells.
 */
package com.miretra.foundation.layering;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import com.miretra.common.UndoStack;
import com.miretra.common.io.ElementReader;
import com.miretra.common.xml.XmlUtils;

public class Grid extends Table {


    private final LayeringModel model;
    private String name = null, description = null;
    /**
     * New grids start enforced, but loadRows reads a missing enforce attribute as false.
     */
    private boolean enforced = true;
    /**
     * Package-visible so LayeringModel can set it in notifyEdited and reset it in clearEdited.
     */
    boolean changed = false;

    /**
     * A row-less cell obtained from the model; within this class it serves only to hold the
     * grid-level excludes.
     */
    private final Cell root;
    /**
     * Holds elements produced by toElement(0), which undo and redo feed back into loadRows.
     */
    private final UndoStack history = new UndoStack(5);
    private boolean initialized = false;

    protected boolean strict = false;


    public Grid(LayeringModel model) {
        this.model = model;
        this.root = model.newRoot();        
    }

    /**
     * Copies only the grid-level settings and root excludes, not rows or overrides. An argument
     * that is not a Grid makes the cast throw ClassCastException.
     */
    public void copyFrom(LayeringElement k) {
        Grid g = (Grid)k;
        this.name = g.name;
        this.description = g.description;
        this.enforced = g.enforced;
        this.root.setExcludes(g.getRoot().getExcludes());
        this.strict = g.strict;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Initializes the grid by saving its initial state. If the grid is
     * already initialized, this method does nothing.
     */
    public void initialize() {
        // Only the first call pushes a snapshot, so the baseline taken before the first edit is
        // never replaced.
        if (!isInitialized()) {
            saveState();
            initialized = true;
        }
    }

    public void saveState() {
        if (history != null) {
            history.push(toElement(0));            
        }
    }

    public void undo() {
        if (history != null) {
            Element el = (Element)history.undo();
            // Emptied first so the current rows do not mix with the snapshot's rows when they are
            // reloaded.
            clear();
            loadRows(el);
        }
    }

    public void redo() {
        if (history != null) {
            Element el = (Element)history.redo();
            clear();
            loadRows(el);
        }
    }

    public boolean canUndo() {
        return (history != null ? history.canUndo() : false);  
    }

    public boolean canRedo() {
        return (history != null ? history.canRedo() : false);  
    }    

    /**
     * Every Table resolves its grid through getModel. A grid is its own top, while a NodeRef asks
     * its cell's row's table, climbing until a Grid answers.
     */
    public final Grid getModel() {
        return this;
    }

    /**
     * <p>Returns the model that owns this grid.
     */
    public final LayeringModel getModel2() {
        return model;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final boolean isEnforced() {
        return enforced;
    }

    public final void setEnforced(boolean enforced) {
        this.enforced = enforced;
    }
    
    public boolean isChanged() {
        return changed;
    }

    public final Cell getRoot() {
        return root;
    }

    public boolean isStrict() {
        return strict;
    }

    public final void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void refresh() {

        // collect the excludes for this diagram based on all the layers
        Table table = this;
        // Starts with no collecting cell, so top-level cells that are not layered add no excludes
        // but still have their collapsed child tables cleared.
        collectExcludes(null, table, false);
    }


    /**
     * <p>
     * Collects all the excludes for the specified cell based on the union
     * of cell membership along all rows of the table.
     * </p>
     *
     * @param cell
     *            The cell that is determining its excludes based on the rows of
     *            cells.
     * @param row
     *            The table whose rows hold the layer members.
     */
    private void collectExcludes(Cell cell, Table row, boolean override) {

        // A layered cell becomes the collector for its own child table, unless override mode is
        // on. Any other cell, or every cell once override is on, appends its excludes to the
        // current collector and passes that collector down with override on. A collector therefore
        // gathers the excludes of all descendants below its non-layered cells. Example: with
        // collector excludes "a", children holding "x" and "y" make it parse "a,x" and then
        // "a,x,y".
        for (int i = 0; i < row.getRowCount(); i++) {
            LayerGroup2 group = row.getRow(i);

            for (int j = 0; j < group.getCellCount(); j++) {
                Cell child = group.getCell(j);

                if (child.isLayered() && !override) {
                    if (child.hasChildTable())
                        collectExcludes(child, child.getChildTable(), false);

                } else if (cell != null) {

                    if (child.getExcludes() != null) {
                        if (cell.getExcludes() != null) {
                            cell.parseExcludes(cell.getExcludes() + ","+child.getExcludes());                            
                        } else {
                            cell.setExcludes(child.getExcludes());
                        }
                                                
                    }
                    
                    if (child.hasChildTable())
                        collectExcludes(cell, child.getChildTable(), true);

                }

                // Clearing happens after the recursion, so a collapsed cell's contents have their
                // excludes gathered before they are discarded.
                if (!child.isExpanded() && child.hasChildTable()) {
                    child.clearChildTable();
                }

            }
        }
    }

    protected void loadRows(Element gridElement) {
        // Rows must load first, because the overrides below are resolved with findCell against
        // them.
        super.loadRows(gridElement);

        this.name = gridElement.getAttributeValue("name");
        this.enforced = (new ElementReader(gridElement).getBoolean("enforce", false));
        this.strict = (new ElementReader(gridElement).getBoolean("strict", false));
        
        // Reset before parsing so that a reload such as undo does not keep the previous state's
        // excludes.
        root.clearExcludes();
        String excludes = new ElementReader(gridElement).getString("excludes");
        if (excludes != null) root.parseExcludes(excludes);

        this.description = null;
        Element descriptionEl = gridElement.getChild("description");
        if (descriptionEl != null) {
            String descText = descriptionEl.getTextTrim();
            // Whitespace-only text leaves the description null, matching toElement, which writes
            // no description element when it is null.
            if (descText.length() > 0) this.description = descText;
        }

        List overrideElements = gridElement.getChildren(OVERRIDE_TAG);

        for (Iterator j = overrideElements.iterator(); j.hasNext();) {

            Element overrideElement = (Element)j.next();
            String sourceId = overrideElement.getAttributeValue("source");
            String targetId = overrideElement.getAttributeValue("target");

            Cell source = findCell(sourceId);
            Cell target = findCell(targetId);

            if (source != null && target != null) {
                Override override = source.addOverride(target);

                try {
                    // Only "true" or "false", in any case, sets the status. Any other value, or a
                    // missing attribute, keeps what the Override constructor derived from
                    // source.canUse(target).
                    String allowed = overrideElement.getAttributeValue("allowed");
                    if (allowed != null && allowed.toLowerCase().equals("true")) {
                        override.allowed = true;
                    } else if (allowed != null && allowed.toLowerCase().equals("false")) {
                        override.allowed = false;
                    }
                } catch (Exception ex) {
                    // other values leave the override's default status
                }

                // Resolved overrides skip the warning printed below.
                continue;
            }

            // the override references a cell that does not exist in this grid
            System.err.println("[Warning] LayeringModel.init(Element) - unresolved override. Ignoring... ");
            System.err.println("  Override Source: " + source);
            System.err.println("  Override Target: " + target);

        }


    }

    /**
     * Writes Table's rows first, then one element per override of every cell, then the grid
     * attributes and an optional description child; loadRows reads this same layout back.
     */
    public Element toElement(int version) {
        Element gridElement = super.toElement(version);
        List cells = getAllCells();

        for (int i = 0; i < cells.size(); i++) {
            Cell cell = (Cell)cells.get(i);
            for (int j = 0; j < cell.getOverrideCount(); j++) {
                Override override = cell.getOverride(j);
                Element overrideElement = override.toElement(version);
                if (overrideElement != null) gridElement.getChildren().add(overrideElement);
            }
        }

        XmlUtils.setAttribute(gridElement, "name", name);
        XmlUtils.setAttribute(gridElement, "enforce", enforced);
        XmlUtils.setAttribute(gridElement, "strict", strict);
        XmlUtils.setAttribute(gridElement, "excludes", root.getExcludes());

        if (description != null) {
            Element descriptionEl = new Element("description");
            descriptionEl.setText(description);
            gridElement.getChildren().add(descriptionEl);
        }

        return gridElement;
    }


}
