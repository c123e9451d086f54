package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.ColorParser;
import com.miretra.util.IdGenerator;
import com.miretra.util.TriMask;
import com.miretra.util.pattern.PatternBaseException;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.util.xml.XmlUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.JsonObjectBuilder;
import javax.json.stream.JsonGenerator;

import org.jdom.Element;

/**
 * Can hold a layering filter
 */
public class LayeringCell extends LayeringItem {

    /**
     * Links
     */
    protected final HashMap<LayeringCell, Override> links = new HashMap<>();

    /**
     * Directives
     */
    protected final List<Override> directives = new ArrayList<>();

    /**
     * The grid in this cell
     */
    protected ModelNode subGrid;

    /**
     * The grid row containing us
     */
    protected Row row;

    /**
     * Cell name
     */
    protected String name;

    /**
     * Cell description
     */
    protected String description;

    /**
     * Cell pattern
     */
    protected LayerSource pattern;

    /**
     * Is expanded
     */
    protected boolean expanded = false;

    /**
     * Set on a cell that the runtime added for items the spec does not include.
     */
    protected boolean illegal = false;

    /**
     * Set on the cells that a structure map reveals or expands, cleared when they collapse.
     */
    protected boolean highlighted = false;

    /**
     * Filters generated from the pattern
     */
    protected List<Filter> filters = new ArrayList<>();

    /**
     * Failed filter error
     */
    protected PatternBaseException patternError;

    /**
     * Cell visibility
     */
    protected String visibility = "public";

    /**
     * Is drill through
     */
    protected boolean drill = false;

    /**
     * Background color
     */
    protected Color backgroundColor = null;

    /**
     * Foreground color
     */
    protected Color foregroundColor = null;
    
    private final LayeringModel layering;

    /**
     * Create a layering cell as part of a grid
     */
    public LayeringCell(LayeringModel layering, Row row) {
    	// A null row makes this the root cell, which always reports the name "(excludes)".
    	this.layering = layering;
        this.row = row;
    }

    /**
     * Copy properties from another cell
     */
    public void copyFrom(LayeringItem base) {
        // The base must be a LayeringCell or the cast fails. Links, directives and the subgrid are
        // not copied.
        LayeringCell other = (LayeringCell) base;
        name = other.name;
        description = other.description;
        expanded = other.expanded;
        visibility = other.visibility;
        drill = other.drill;
        backgroundColor = other.backgroundColor;
        foregroundColor = other.foregroundColor;

        // set the pattern (this creates the filter and validates it)
        setPattern(other.pattern);
    }

    /**
     * Return <code>true</code> if this cell is the root cell
     */
    public final boolean isRoot() {
        // Only the root cell has no containing row.
        return row == null;
    }

    /**
     * Return the row containing the cell
     */
    public final Row getRow() {
        return row;
    }

    /**
     * Get our index in the containing row
     */
    public int getIndex() {
        return row.indexOfCell(this);
    }

    /**
     * Return the name or a substitute root name
     */
    public final String getName() {
        if (isRoot()) return "(excludes)";
        return name;
    }

    /**
     * Return the description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Returns true if
     * <ul>
     * <li>this cell has a non-null name which is not zero string length
     * </ul>
     */
    public final boolean hasName() {
        // getName is used rather than the field, so the root cell always has a name.
        return getName() != null && getName().trim().length() != 0;
    }

    /**
     * Returns this cell's <code>getName()</code> if it has a name or
     * <code>&lt;untitled&gt;</code> otherwise.
     */
    public final String getDisplayName() {
        return !hasName() ? "<untitled>" : getName();
    }

    /**
     * Returns <code>true</code> if this cell is concrete
     */
    public final boolean hasPattern() {
        // Only a non-empty pattern counts as concrete; an empty one is treated as no
        // pattern.
        return pattern != null && !pattern.isEmpty();
    }

    /**
     * Returns this cell's <code>LayerSource</code> or null if the cell
     * is not concrete
     */
    public final LayerSource getPattern() {
        return pattern;
    }

    /**
     * Returns the number of filters generated from the pattern
     */
    public final int getFilterCount() {
        return filters.size();
    }

    /**
     * Returns the filter at the index value
     */
    public final Filter getFilter(int ix) {
        return filters.get(ix);
    }

    /**
     * @return The directives targeting this cell (never null)
     */
    public final List<Override> getDirectives() {
        return directives;
    }

    /**
     * Returns the number of directives
     */
    public final int getDirectiveCount() {
        return directives.size();
    }

    /**
     * Returns the directive at the index
     */
    public final Override getDirective(int ix) {
        return directives.get(ix);
    }

    /**
     * Returns the number of links
     */
    public final int getLinkCount() {
        return links.size();
    }

    /**
     * Returns an iterator to the links
     */
    public final Iterator<Override> linkIterator() {
        // A copy of the links is iterated, so links can be removed while iterating.
        return new ArrayList<>(links.values()).iterator();
    }

    /**
     * Dumps this cell as a string
     */
    public String toString() {
        StringBuffer result = new StringBuffer(getDisplayName());
        result.append(": ");
        if (!hasPattern()) result.append("{no pattern}");
        else
            result.append(getPattern());
        return result.toString();
    }

    /**
     * Returns true if
     * <ul>
     * <li>this cell has a non-null nested grid which has at least 1 row
     * </ul>
     */
    public final boolean hasSubGrid() {
        return subGrid != null && subGrid.getRowCount() > 0;
    }

    /**
     * Return the subgrid in this cell
     */
    public final ModelNode getSubGrid() {
        if (subGrid == null) {
            // The subgrid is created on first use through the owning model. This needs a
            // containing row, so calling it on the root cell fails.
            subGrid = row.getGrid().getDiagram().getModel().createSubGrid(this);
        }
        return subGrid;
    }

    /**
     * Clear the subgrid
     */
    public final void clearSubGrid() {
        subGrid = null;
        expanded = false;
    }

    /**
     * Get the parent cell
     */
    public final LayeringCell getParentCell() {
        if (row == null) return null;
        else {
            // Only cells inside a subgrid have a parent cell; cells in a top-level grid return
            // null.
            if (row.getGrid() instanceof ModelNode) return ((ModelNode) row.getGrid()).getElement();
            else
                return null;
        }
    }

    /**
     * Returns the path segment denoting our location in the dataset.
     */
    public final String getPathSegment() {
        if (getRow() == null) return null;
        else
            return "$GP" + getRow().getIndex() + "." + getIndex();
    }

    /**
     * Returns the full path to the cell from a particular root node
     */
    public final String getPath() {
        if (getParentCell() == null) return getPathSegment();
        else
            return getParentCell().getPath() + getPathSegment();
    }

    /**
     * Returns the names of the parent cells and of this cell joined with the model's separator.
     * Unnamed cells add no segment; a root cell returns its own name, which may be null.
     */
    public final String getQualifiedName() {
        LayeringCell pc = getParentCell();
        if (pc == null) return getName();
        String parentName = pc.getQualifiedName();
        if (getName() == null || getName().trim().equals("")) return parentName;
        else if (parentName == null || parentName.equals("")) return getName();
        else
            return parentName + getLayering().getSeparator() + getName();
    }

    /**
     * Get the depth in the hierarchy
     */
    public final int getDepth() {
        LayeringCell pc = getParentCell();
        // The pc == this guard stops the recursion on a cell that is its own parent.
        return pc == null || pc == this ? 0 : pc.getDepth() + 1;
    }

    /**
     * Returns the grid in which both cells lie once each is raised through its parent cells; the
     * climb is the one isAbove makes.
     */
    public final Grid getCommonGrid(LayeringCell other) {
        Row row1 = this.getRow();
        Row row2 = other.getRow();

        boolean foundMatch = false;
        while (row1.getGrid() != row2.getGrid()) {
            if (row2.getGrid() instanceof ModelNode) {
                Grid missGrid = row2.getGrid();
                while (missGrid instanceof ModelNode && !foundMatch) {
                    if (((ModelNode) missGrid).getElement().getRow().getGrid() == row1.getGrid()) {
                        row2 = ((ModelNode) missGrid).getElement().getRow();
                        foundMatch = true;
                    } else if (missGrid instanceof ModelNode)
                        missGrid = ((ModelNode) missGrid).getElement().getRow().getGrid();
                    else
                        break;
                }
            }
            if (foundMatch == false && row1.getGrid() instanceof ModelNode) {
                row1 = ((ModelNode) row1.getGrid()).getElement().getRow();
            } else
                break;
        }

        if (row1 == null || row2 == null)
            throw new RuntimeException("Could not find common parent grid for cells");

        if (row1.getGrid() != row2.getGrid())
            throw new RuntimeException("Attempting to setAllowed on rows in different grids");

        return row1.getGrid();
    }

    /**
     * Return <code>true</code> if, once both cells are raised to a common
     * grid, this cell's row index is not less than the other cell's
     */
    public final boolean isAbove(LayeringCell other) {
        Row row1 = this.getRow();
        Row row2 = other.getRow();

        // round up to the same level
        boolean foundMatch = false;
        // Climbs until both rows sit in the same grid. Row 2 is raised only to a level just under
        // row 1's grid; otherwise row 1 climbs a level and the loop tries again.
        while (row1.getGrid() != row2.getGrid()) {
            if (row2.getGrid() instanceof ModelNode) {
                Grid missGrid = row2.getGrid();
                while (missGrid instanceof ModelNode && !foundMatch) {
                    if (((ModelNode) missGrid).getElement().getRow().getGrid() == row1.getGrid()) {
                        row2 = ((ModelNode) missGrid).getElement().getRow();
                        foundMatch = true;
                    } else if (missGrid instanceof ModelNode)
                        missGrid = ((ModelNode) missGrid).getElement().getRow().getGrid();
                    else
                        break;
                }
            }
            // When no match was found and row 1 cannot climb any higher, the loop ends and the
            // same-grid check below throws.
            if (foundMatch == false && row1.getGrid() instanceof ModelNode) {
                row1 = ((ModelNode) row1.getGrid()).getElement().getRow();
            } else
                break;
        }

        // if they havent a common parent complain
        if (row1 == null || row2 == null)
            throw new RuntimeException("Could not find common parent grid for cells");

        // make sure they're in the same grid
        if (row1.getGrid() != row2.getGrid())
            throw new RuntimeException("Attempting to setAllowed on rows in different grids");

        // true if this row's index is not less than the other's
        return row1.getIndex() >= row2.getIndex();
    }

    /**
     * Return <code>true</code> if the cell is expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Return <code>true</code> if the cell holds items that the spec does not include
     */
    public boolean isIllegal() {
        return illegal;
    }

    public boolean setIllegal(boolean illegal) {
        this.illegal = illegal;
        return illegal;
    }

    /**
     * Return <code>true</code> if the cell is highlighted
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Return <code>true</code> if the cell is forced
     */
    public boolean isForced() {
        if (pattern == null) return false;
        if (pattern.getModel() == null) return false;
        // State slot 2 holds the force setting; 1 means forced.
        return pattern.getModel().getState(2) == 1;
    }

    /**
     * Returns <code>true</code> if this cell's model is forced to display
     */
    public boolean isDisplayed() {
        return isShown(false);
    }

    /**
     * Returns <code>true</code> if this cell's model is forced to show,
     * or, if <code>check</code> is set, if its subgrid holds such a cell.
     */
    public boolean isShown(boolean check) {
        if (pattern != null && pattern.getModel() != null) {
            int force = pattern.getModel().getState(2);
            // Values 1 and 3 of state slot 2 both count as forced to show.
            if (force == 3 || force == 1) return true;
        }
        if (check && hasSubGrid()) {
            return getSubGrid().hasEnforcedCell(check);
        }
        return false;
    }

    /**
     * Returns <code>true</code> if this cell has a literal pattern
     */
    public boolean hasLiteralPattern() {
        return pattern instanceof LiteralPattern;
    }

    /**
     * Returns the text if this cell has a literal pattern
     */
    public String getLiteralText() {
        return pattern instanceof LiteralPattern ? ((LiteralPattern) pattern).getName() : null;
    }

    /**
     * Returns the layering model this cell belongs to
     */
    public LayeringModel getLayering() {
        return layering;
    }

    /**
     * All ancestors expanded
     */
    public final boolean hasAllAncestorsExpanded() {
        LayeringCell pc = getParentCell();
        while (pc != null) {
            if (!pc.isExpanded()) return false;
            pc = pc.getParentCell();
        }
        return true;
    }

    /**
     * Has our ancestor pattern the same name
     */
    public final boolean hasAncestorPattern(String sPath) {
        LayeringCell pc = getParentCell();
        while (pc != null) {
            if (pc.hasLiteralPattern() && ((LiteralPattern) pc.getPattern()).getName().equals(sPath)) return true;
            pc = pc.getParentCell();
        }
        return false;
    }

    /**
     * Expand all ancestor cells
     */
    public final void expandAncestors() {
        LayeringCell pc = getParentCell();
        while (pc != null) {
            if (!pc.isExpanded()) {
                pc.setExpanded(true);
            }
            pc = pc.getParentCell();
        }
    }

    /**
     * Visiblity accessor
     */
    public final String getVisibility() {
        return visibility;
    }

    /**
     * Drill through accessor
     */
    public final boolean isDrill() {
        return drill;
    }

    /**
     * Return <code>true</code> if this cell is the source of a private pattern
     */
    public final boolean isPrivate() {
        return visibility.equals("private");
    }

    /**
     * Return the color for this row on a cell stripe
     */
    public final Color getStripeColor() {
        // Cells at odd depths get noteColor and even depths cellColor, so nested levels alternate.
        return getDepth() % 2 == 1 ? noteColor : cellColor;
    }

    /**
     * Get the background color if set
     */
    public final Color getBackground(boolean selected) {
        Color bg = backgroundColor == null ? getStripeColor() : backgroundColor;
        // A selected cell is drawn with the colour adjusted by -8 in the last component.
        return selected ? ColorParser.tint(bg, 0, 0, -8) : bg;
    }

    /**
     * Get the default foreground color
     */
    public final Color getDefaultForeground() {
        return Color.BLACK;
    }

    /**
     * Return the color to use for the text
     */
    public final Color getForeground(boolean selected) {
        Color c = foregroundColor == null ? getDefaultForeground() : foregroundColor;
        return selected ? cSelectedForeground : c;
    }

    /**
     * Set the foreground color
     */
    public final void setForeground(Color fg) {
        // Choosing the default colour stores null, so the cell follows the default again. A null
        // argument throws.
        if (fg.equals(getDefaultForeground())) this.foregroundColor = null;
        else
            this.foregroundColor = fg;
    }

    /**
     * Set the background color
     */
    public final void setBackground(Color bg) {
        // As with the foreground, choosing the stripe colour clears the override; since the stripe
        // depends on depth, moving the cell can change how it looks.
        if (bg.equals(getStripeColor())) this.backgroundColor = null;
        else
            this.backgroundColor = bg;
    }

    /**
     * Prepare the object for GC
     */
    public void clear() {

        // clear the parent collections
        filters.clear();
        // Only this cell's own maps are cleared; the other cell in each link still keeps the
        // directive.
        links.clear();
        directives.clear();

        // clear the row
        row = null;
    }

    /**
     * Drill through accessor
     */
    public final void setDrill(boolean drill) {
        this.drill = drill;
    }

    /**
     * Visibility accessor
     */
    public final void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * Cell name accessor
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Cell description accessor
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Clear the pattern
     */
    public final void clearPattern() {
        pattern = null;
    }

    /**
     * Uses a nodepattern to set the pattern
     */
    public final void setPatternFor(String layerName, HiNode node) {
        setPattern(new NamedLayerSource(layerName, node));
    }

    /**
     * Sets a node pattern from text
     */
    public final void setPatternText(String text) {
        setPattern(new NamedLayerSource(text, null));
    }

    /**
     * Sets the pattern directly
     */
    public final void setPattern(LayerSource pattern) {

        // Accept the pattern even if its filters fail to load
        this.pattern = pattern;

        // Try to update the filters based on the pattern
        try {
            this.filters = loadFilters();
            this.patternError = null;

            // Failed filter created
        } catch (PatternBaseException me) {
            // After a failure the filters are empty but not null, so the filter accessors still
            // work.
            filters = new ArrayList();
            this.patternError = me;
        }
    }

    private ArrayList<Filter> loadFilters() throws PatternBaseException {
    	
        if (pattern != null)
            return pattern.resolveElements(layering);
        else
            return new ArrayList<>();

    }

    /**
     * Sets the row containing the cell
     */
    public final void setRow(Row row) {
        this.row = row;
    }

    /**
     * Returns <code>true</code> if this cell is valid
     */
    public boolean isValid() {
        // A concrete pattern with no error counts as invalid here.
        if (pattern != null && !pattern.isEmpty() && patternError == null) return false;
        return true;
    }

    /**
     * Set expanded
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Calling hasSubGrid here has no effect on state; it never creates the subgrid.
        if (this.expanded) hasSubGrid();
    }

    /**
     * Add a link directive
     */
    public final void addLink(Override d) {

        // add to our links
        links.put(d.target, d);

        // add to converse directives
        (d.getSource2() == this ? d.getTarget() : d.getSource2()).directives.add(d);
    }

    /**
     * Link this cell to another cell with a new directive
     */
    public final Override linkTo(LayeringCell other) {

        // if we overlap not acceptable
        if (this.overlapsWith(other))
            throw new IllegalArgumentException("Cannot link cells in the same hierarchy!");

        if (other.overlapsWith(this))
            throw new IllegalArgumentException("Cannot link cells in the same hierarchy!");

        // reject a duplicate link
        if (getLink(other) != null) throw new IllegalArgumentException("Cannot add a duplicate directive!");

        // make sure we're both in the same model
        if (getRow().getGrid().getDiagram() != other.getRow().getGrid().getDiagram())
            throw new IllegalArgumentException("Cannot link cells in different models!");

        // we're good to go
        Override d = row.getGrid().getDiagram().getModel().createOverride(this, other);

        // store and return
        links.put(d.target, d);
        other.directives.add(d);
        return d;
    }

    /**
     * Returns the directive linked to the layering item if any
     */
    public final Override getLink(LayeringCell sourceItem) {
        // Links are keyed by target cell, so this finds only links that this cell started.
        return links.get(sourceItem);
    }

    /**
     * Remove a link
     */
    public void removeLink(Override link) {
        links.remove(link.target);
        (link.getSource2() == this ? link.getTarget() : link.getSource2()).directives.remove(link);
    }

    /**
     * Remove all links
     */
    public void clearLinks() {
        // The values are copied because removeLink changes the links map.
        List ll = new ArrayList(links.values());
        for (Iterator it = ll.iterator(); it.hasNext(); ) {
            Override dir = (Override) it.next();
            removeLink(dir);
        }
        links.clear();
        directives.clear();
    }

    /**
     * Returns <code>true</code> if this cell overlaps i.e. <b>contains <b>
     * the cell structure defined by <code>grid</code> in the scope of
     * <b>all</b> cells, rows and grids.
     */
    public final boolean overlapsWith(LayeringItem lowerGrid) {
        return overlaps(lowerGrid, true);
    }

    /**
     * Returns <code>true</code> if this cell overlaps i.e. <b>contains <b>
     * the cell structure defined by <code>grid</code> in this cells subgrid
     */
    public boolean overlaps(LayeringItem lowerGrid, boolean full) {
        // A cell without a subgrid overlaps nothing.
        if (subGrid == null || lowerGrid == null) return false;
        return subGrid.containsElement(lowerGrid, full);
    }

    /**
     * Returns <code>true</code> if this this item has a subgrid containing
     * a cell with a pattern that matches the suppplied name
     *
     * @param full  Search all subitems
     * @param name  The name to match to a pattern
     * @param exact <code>true</code> for exact match
     */
    public final boolean matchesSubGrid(boolean full, String name, boolean exact) {
        if (subGrid == null) return false;
        return subGrid.containsCellNamed(full, name, exact);
    }

    /**
     * Read attributes from the Jdom element
     */
    protected void readAttributes(Element e) {

        // the name
        String s = e.getAttributeValue("name");
        // Empty attributes become null, so toXml writing "" for a missing pattern reads back as no
        // pattern.
        this.name = s == null || s.equals("") ? null : s;

        // the description
        s = e.getAttributeValue("desc");
        this.description = s == null || s.equals("") ? null : s;

        // pattern
        s = e.getAttributeValue("pattern");
        this.setPattern(s == null || s.equals("") ? null : new NamedLayerSource(s));

        // expanded state
        expanded = new ElementPropertyMap(e).getBoolean("vexpanded", true);

        // visibility
        if (e.getAttributeValue("visibility") != null) visibility = e.getAttributeValue("visibility");

        // drill
        if (e.getAttributeValue("drill") != null) drill = new ElementPropertyMap(e).getBoolean("drill", false);

        // colors
        if (e.getAttributeValue("bgcolor") != null) backgroundColor = ColorParser.parseColor(e.getAttributeValue("bgcolor"));
        if (e.getAttributeValue("fgcolor") != null) foregroundColor = ColorParser.parseColor(e.getAttributeValue("fgcolor"));

        // load the subgrid
        Element esub = e.getChild("grid");
        if (esub != null) {
            // The subgrid is created only when a grid child element exists.
            getSubGrid().loadRows(esub);
        }
    }

    /**
     * Return a JDOM element for this cell
     *
     * @param depth The depth of the cell in the hierarchy
     */
    public Element toXml(int depth) {

        // create the element
        Element e = new Element("cell");

        // For the root cell this writes "(excludes)", not the stored name.
        XmlUtil.setAttribute(e, "name", getName());

        if (getDescription() != null) XmlUtil.setAttribute(e, "desc", getDescription());

        XmlUtil.setAttribute(e, "pattern", pattern != null ? pattern.toString() : "");

        XmlUtil.setBooleanAttribute(e, "vexpanded", expanded);

        XmlUtil.setAttribute(e, "visibility", visibility);

        XmlUtil.setBooleanAttribute(e, "drill", drill);

        if (backgroundColor != null)
            XmlUtil.setAttribute(e, "bgcolor", backgroundColor.getRed() + "," + backgroundColor.getGreen() + ","
                    + backgroundColor.getBlue());

        if (foregroundColor != null)
            XmlUtil.setAttribute(e, "fgcolor", foregroundColor.getRed() + "," + foregroundColor.getGreen() + ","
                    + foregroundColor.getBlue());

        // add the subgrid
        if (hasSubGrid()) e.getChildren().add(subGrid.toElement(depth));
        
        // all done!
        return e;

    }

    private long cachedId = -1;

    /**
     * Returns the id for this cell
     */
    public long getId() {
        // The id is taken once: the model's timestamp when there is a model, otherwise the next
        // IdSource value. Later pattern changes keep the first id.
        if (cachedId == -1)
        	if(getPattern() != null && getPattern().getModel() != null)
        		cachedId = getPattern().getModel().getTimestamp();
        	else
        		cachedId = IdGenerator.nextId();
        return cachedId;
    }

    /**
     * Gives the cell a fixed id, as when a map cell stands for the cell of another layering.
     */
    public void setId(long id) {
        cachedId = id;
    }

    public void writeJson(JsonObjectBuilder modelBuilder) {
        modelBuilder.add("id", getId());
        modelBuilder.add("name", getName());        
    }
    
    /**
     * Streams this cell as a json object: its id, the focus hook's fields, name, description,
     * flags and colour, then either the group fields (a literal cell) or its pattern node's fields,
     * then its "children". With blocked false the caller must already have an object open. The
     * "children" array is empty unless the cell is expanded, has a sub-grid and cellMap is non-null.
     */
    public void writeJson(JsonGenerator gen, final Map<Long, LayeringCell> cellMap, boolean blocked) {
        if (blocked) {
            gen.writeStartObject();
        }
        gen.write("id", getId());
        writeFocus(gen, getId());

        gen.write("name", getName() != null ? getName() : "");
        if (getDescription() != null) {
            gen.write("description", getDescription());
        }

        gen.write("illegal", illegal);
        gen.write("visibility", visibility);
        gen.write("drill", drill);

        Color bgColor = getBackground(false);
        if (bgColor != null) {
            gen.write("bgcolor", bgColor.getRed() + "," + bgColor.getGreen() + "," + bgColor.getBlue());
        } else {
            gen.write("bgcolor", "");
        }

        if (hasLiteralPattern()) {
            gen.write("type", getJsonType());
            // For a group with children this is the sum of their sizes.
            gen.write("size", getJsonSize());

            gen.write("leafNode", false);

            gen.write("attributes", "");
            gen.write("newness", "off");
            gen.write("longname", "");
            gen.write("stub", "");
            gen.write("isMeta", "false");
            gen.write("lm_pattern", "");

            gen.write("pattern", getQualifiedName() != null ? getQualifiedName() : "");
        } else if (getPattern() != null) {

            HiNode child = getPattern().getModel();
            if (child == null) {
                child = resolveModel(pattern);
            }

            String patternTitle = (getPattern().getName() != null && !getPattern().getName().trim().equals(""))
                    ? getPattern().getName() : null;

            if (child != null) {
                // A "jar" node reports one less than the base size.
                int size = getBaseSize();
                if ("jar".equals(child.getTypeName().toLowerCase()))
                    size = size - 1;

                gen.write("size", size);
                writeNode(gen, child);
            } else {
                gen.write("leafNode", !hasSubGrid());

                gen.write("attributes", "");
                gen.write("newness", "off");
                gen.write("longname", "");
                gen.write("stub", "");
                gen.write("isMeta", "false");
                gen.write("lm_pattern", "");
            }

            // A graph-backed node writes its full name; for other nodes "pattern" falls back from
            // the pattern text to the qualified name, then to "".
            if (child instanceof com.miretra.foundation.hinode.ModelNode) {
                gen.write("pattern", child.getName(true));
            } else if (patternTitle != null) {
                gen.write("pattern", patternTitle);
            } else if (getQualifiedName() != null) {
                gen.write("pattern", getQualifiedName());
            } else {
                gen.write("pattern", "");
            }
        }

        if (hasSubGrid() && isExpanded() && cellMap != null) {
            getSubGrid().writeJson(gen, cellMap, null);
        } else {
            gen.writeStartArray("children");
            gen.writeEnd();
        }

        if (blocked) {
            gen.writeEnd();
        }
    }

    /**
     * Writes the fields extra to a cell of a focused view (the focus flag of a map cell); nothing
     * by default.
     */
    protected void writeFocus(JsonGenerator gen, long id) {
    }

    /**
     * The view node a pattern stands for when the pattern carries none; null here, a runtime cell
     * resolves it in its view.
     */
    protected HiNode resolveModel(LayerSource p) {
        return null;
    }

    /**
     * The fields of a pattern node: its long name, type, meta and newness state, whether it is a
     * leaf, and how it changed (added, moved, renamed).
     */
    private static void writeNode(JsonGenerator gen, HiNode node) {
        String sn = node.getName(false);
        String n = node.getName(true);
        // longname is empty when the short and full names are the same.
        gen.write("longname", sn.equals(n) ? "" : n);

        gen.write("type", node.getTypeName().toLowerCase());
        gen.write("stub", "");

        // A node with no children also counts as meta, since all of its (no) children are
        // included.
        boolean allIncluded = true;
        for (HiNode kid : node.getChildNodes()) {
            if (!kid.isVisible())
                allIncluded = false;
        }
        gen.write("isMeta", node.isMixedChildren(true) || allIncluded);
        // Flag 3 is recomputed for the whole subtree on every write.
        gen.write("newness", TriMask.stateName(node.computeState(3, true)).toLowerCase());
        gen.write("leafNode", !node.hasChildNodes());

        boolean isMoved = node.isOriginalParentChanged(true);
        boolean isRenamed = node.hasNameChange(true);
        // Markers are joined with ';', e.g. "moved;renamed".
        if (isMoved || isRenamed) {
            String changed = isMoved ? "moved" : "";
            if (isRenamed)
                changed = changed.equals("") ? "renamed" : changed + ";" + "renamed";
            gen.write("changed", changed);
        }
        gen.write("lm_pattern", "");
        gen.write("attributes", "");
    }

    /**
     * Results are lower case. A "Tangle" group with no visible child becomes "tangle-amber"; a
     * "Cluster" or "OrphanGroup" whose grid holds a cell named "Tangle" becomes "clustertangle".
     */
    protected String getJsonType() {
        String type = getLiteralText();
        if (type == null)
            return "";
        if (type.equals("Tangle")) {
            return isChildrenVisible() ? "tangle" : "tangle-amber";
        } else if (type.equals("Cluster") || type.equals("OrphanGroup")) {
            if (matchesSubGrid(true, "Tangle", false))
                return "clustertangle";
        }
        return type.toLowerCase();
    }

    /**
     * True when there are no child cells or at least one child's pattern node is visible.
     */
    public boolean isChildrenVisible() {
        if (hasSubGrid()) {
            List<LayeringCell> inCells = getSubGrid().collectCells(false);
            for (LayeringCell cell : inCells) {
                if (cell.getPattern() != null && cell.getPattern().getModel() != null && cell.getPattern().getModel().isVisible())
                    return true;
            }
            return inCells.isEmpty();
        }
        return true;
    }

    /**
     * A group with children adds up the sizes of its child cells; any other cell gives its base
     * size.
     */
    protected int getJsonSize() {
        if (hasLiteralPattern() && hasSubGrid()) {
            int count = 0;
            for (LayeringCell cell : getSubGrid().collectCells(false))
                count += cell.getJsonSize();
            return count;
        }
        return getBaseSize();
    }

    /**
     * This cell's weight plus the weight of every cell in its sub-grid.
     */
    public int getBaseSize() {
        int total = getWeight();
        if (hasSubGrid()) {
            for (LayeringCell cell : getSubGrid().collectCells(true, false))
                total += cell.getWeight();
        }
        return total;
    }

    public int getWeight() {
    	// A literal cell with a subgrid weighs the sum of its nested cells; otherwise the model's
    	// weight is used, or 0 when there is none.
    	if(hasLiteralPattern() && hasSubGrid()) {
    		return countCells(getSubGrid());
    	} else if(getPattern() != null) {
    		HiNode model = getPattern().getModel();
    		if(model != null)
    			return model.getWeight();
    	}
    	return 0;
    }
    
    private int countCells(Grid grid) {
    	int result = 0;
    	for(int i=0; i<grid.getRowCount(); i++) {
    		Row row = grid.getRow(i);
    		for(int j=0; j<row.getCellCount(); j++) {
    			result += row.getCell(j).getWeight();
    		}
    	}
    	return result;
    }

}
