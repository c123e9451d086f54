package com.miretra.foundation.layering;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.stream.JsonGenerator;

import org.jdom2.Element;

import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;
import com.miretra.util.ColorParser;
import com.miretra.util.SequenceCounter;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.util.pattern.PatternBaseException;
import com.miretra.util.xml.XmlUtils;

/**
 * A layering cell: a named bucket whose pattern selects model items, placed in a row of a grid and
 * optionally holding its own grid of child cells.
 */
public class Cell extends LayeringItem {

	/**
	 * Directives this cell created, keyed by their target cell, so there is at most one link from
	 * this cell to any other cell.
	 */
	protected final HashMap<Cell, Override> directiveMap = new HashMap();

	/**
	 * Directives held by this cell as the other end of a link; linkTo adds each new link to the
	 * target's list.
	 */
	protected final List<Override> directives = new ArrayList();

	// the grid holding the cells below this cell
	protected LayerProxy grid = null;
	/**
	 * Used to resolve the pattern, for the base colour, and for the separator in qualified names.
	 */
	private final LayeringModel model;

	/**
	 * The parent row in which this cell lies; a null value here indicates an "untethered" or
	 * "excluded" cell.
	 */
	protected Row position;

	/**
	 * The name - to be displayed in the title bar
	 */
	protected String name;

	protected String description;
	/**
	 * The associated pattern
	 */
	protected Pattern pattern;

	/** whether the cell is opened or closed in the view */
	protected boolean expanded = false;
	protected boolean illegal = false;

	/**
	 * The list of items that match the pattern of this cell.
	 */
	protected List<PatternMatch> items = new ArrayList();

	/**
	 * set if the pattern is in an error state, i.e. it could not be resolved successfully. The
	 * pattern is re-resolved whenever it is set, and if it resolves successfully then the error is
	 * set to null. If there is no pattern then the error will always be null.
	 */
	protected PatternBaseException patternError;

	/**
	 * Compared against "private" in isPrivate; loadFromXml keeps this default when the attribute
	 * is absent.
	 */
	protected String visibility = "public";
	protected boolean drillable = true;

	protected Color background = null;
	protected Color foreground = null;

	/**
	 * A null position creates an excluded cell.
	 */
	public Cell(LayeringModel model, Row position) {
		this.model = model;
		this.position = position;
	}

	/**
	 * Copies specific properties from the prototype to this cell.
	 * 
	 * @param proto
	 */
	@java.lang.Override
	public void copyFrom(LayeringItem proto) {
		// Throws ClassCastException if proto is not a Cell. Position, grid, directives and id are
		// not copied. The pattern is set last so that its items are resolved against this cell's
		// own model.
		Cell prototype = (Cell) proto;
		this.name = prototype.name;
		this.description = prototype.description;
		this.expanded = prototype.expanded;
		this.illegal = prototype.illegal;
		this.visibility = prototype.visibility;
		this.drillable = prototype.drillable;
		this.background = prototype.background;
		this.foreground = prototype.foreground;
		setPattern(prototype.pattern);
	}

	public final boolean isExcluded() {
		return position == null;
	}

	/** get the row in which the cell lies */
	public final Row getPosition() {
		return position;
	}

	/** get the index of this cell within its row */
	public int getIndex() {
		// Requires a position.
		return position.indexOfCell(this);
	}

	public final String getName() {
		if (isExcluded()) {
			// An excluded cell reports this fixed name whatever name is stored, so hasName,
			// getQualifiedName and toXml see it too.
			return "(excludes)";
		} else {
			return name;
		}
	}

	/**
	 * Retrieve the description.
	 * 
	 * @return java.lang.String
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * @return false if the name is null or empty, else true
	 */
	public final boolean hasName() {
		// A name made only of whitespace counts as no name.
		return ((getName() == null) || (getName().trim().length() == 0)) ? false : true;
	}

	/**
	 * @return !hasName() ? "<untitled>" : getName()
	 */
	public final String getDisplayName() {
		return !hasName() ? "<untitled>" : getName();
	}

	/**
	 * True if and only if the cell has an associated non-null and non-empty pattern
	 */
	public final boolean hasPattern() {
		return ((pattern == null) || (pattern.isEmpty())) ? false : true;
	}

	public final Pattern getPattern() {
		return pattern;
	}

	public final int getItemCount() {
		return items.size();
	}

	public final PatternMatch getItem(int i) {
		return items.get(i);
	}

	/**
	 * Get the list of directives
	 * 
	 * @return the directives
	 */
	public final List<Override> getDirectives() {
		return directives;
	}

	/**
	 * @return directives.size()
	 */
	public final int getDirectiveCount() {
		return directives.size();
	}

	/**
	 * @return directives.get(i)
	 */
	public final Override getDirective(int i) {
		return directives.get(i);
	}

	/**
	 * the number of links on this cell
	 */
	public final int getLinkedCount() {
		return directiveMap.size();
	}

	/**
	 * Get an iterator over the directives to all linked cells.
	 */
	public final Iterator<Override> iterateDirectives() {
		// Iterates a snapshot, so the caller may remove directives while iterating.
		return new ArrayList<Override>(directiveMap.values()).iterator();
	}

	/**
	 * Get a textual representation of this cell.
	 */
	@java.lang.Override
	public String toString() {
		StringBuffer str = new StringBuffer(getDisplayName());
		str.append(": ");
		if (!hasPattern()) {
			str.append("{no pattern}");
		} else {
			str.append(getPattern());
		}
		return str.toString();
	}

	/**
	 * @return null != grid && grid.getRowCount() > 0
	 */
	public final boolean hasChildren() {
		return grid != null && grid.getRowCount() > 0;
	}

	/**
	 * Get the grid that defines which cells are below this item in the tree view. If this cell is
	 * an "excluded" cell or leaf cell this method will nevertheless return a Grid to the caller.
	 */
	public final LayerProxy getGrid() {
		if (grid == null) {
			// Created on first use by the cell's model and kept until reset, so an excluded cell
			// (no position) gets one too.
			grid = model.createGridFor(this);
		}
		return grid;
	}

	/**
	 * Entirely resets this cell and all sub rows and cells. The expanded property is restored to
	 * its default.
	 */
	public void reset() {
		reset(false);
	}

	public final void reset(boolean clearView) {
		// Runs before the grid is dropped, so subclasses still see the old grid.
		onReset(clearView);
		// The next getGrid creates a fresh, empty grid, and hasChildren is false until then.
		grid = null;
		expanded = false;
	}

	@SuppressWarnings("unused")
	protected void onReset(boolean clearView) { // Allow subclasses to participate
		// hook method...
	}

	/**
	 * @return the parent cell in which this cell resides, null if the cell is a root cell
	 *         (diagram level) or an orphaned cell
	 */
	public final Cell getParent() {
		if (position == null) {
			return null;
		} else if (position.getGrid() instanceof LayerProxy) {
			// Only a LayerProxy grid has an owner cell; any other grid is top level.
			return ((LayerProxy) (position.getGrid())).getOwnerCell();
		}
		return null;
	}

	/**
	 * @return getParent() == null ? this : getParent().getRoot()
	 */
	public final Cell getRoot() {
		return getParent() == null ? this : getParent().getRoot();
	}

	/**
	 * A special "path segment" string that uniquely identifies the cell within its parent.
	 * 
	 * @return "$GP" + getPosition().getIndex() + "." + getIndex();
	 */
	public final String getPathSegment() {
		// For example, cell 1 in row 2 gives "$GP2.1"; an excluded cell gives null.
		return getPosition() == null ? null : "$GP" + getPosition().getIndex() + "." + getIndex();
	}

	/**
	 * A special identifier string that uniquely identifies the cell within its layering set. The
	 * id includes segments for each parent cell.
	 */
	public final String getPath() {
		// Segments are joined from the root down, for example "$GP0.3$GP2.1".
		return getParent() == null ? getPathSegment() : getParent().getPath() + getPathSegment();

	}

	/**
	 * A separator-joined identifier string built from the names of this cell and its parents.
	 */
	public final String getQualifiedName() {
		// Unnamed cells add no segment: named parent "A", an unnamed cell, then its child "B"
		// gives "A", separator, "B". A root returns its own name, which may be null.
		String name = null;

		if (getParent() == null) {
			name = getName();
			return name;
		}

		if (getName() == null || getName().trim().equals("")) {

			String parentQName = getParent().getQualifiedName();

			return parentQName;
		} else {

			String parentQName = getParent().getQualifiedName();

			if (parentQName == null || parentQName.equals("")) {
				name = getName();
			}

			else {

				name = parentQName + getModel().getSeparator() + getName();
			}
		}

		return name;
	}

	/**
	 * a value of zero or more indicating the depth of this cell within its parent hierarchy
	 */
	public final int getDepth() {
		Cell parent = getParent();
		// The parent == this check stops the recursion if a cell owns the grid it lies in.
		return parent == null || parent == this ? 0 : parent.getDepth() + 1;
	}

	public final Grid getCommonParent(Cell other) {
		return findCommonGrid(other)[0].getGrid();
	}

	public final boolean isAtOrAfter(Cell other) {
		Row[] row = findCommonGrid(other);
		// Compares row indices inside the nearest grid the two cells share; throws
		// RuntimeException if there is none.
		return row[0].getIndex() >= row[1].getIndex();
	}

	// returns the rows in the common grid, one for this cell and one for other
	private Row[] findCommonGrid(Cell other) {
		// Climbs from this cell's row; at each level, searches the other cell's ancestors for one
		// whose row lies in that same grid. Both cells need a position.
		Row row1 = this.getPosition();
		Row row2 = other.getPosition();
		boolean match = false;
		while (row1.getGrid() != row2.getGrid()) {
			if (row2.getGrid() instanceof LayerProxy) {
				Grid grid2 = row2.getGrid();
				while (grid2 instanceof LayerProxy && !match) {
					if (((LayerProxy) grid2).getOwnerCell().getPosition().getGrid() == row1.getGrid()) {
						// found matching parents, grab the row for that grid
						row2 = ((LayerProxy) grid2).getOwnerCell().getPosition();
						match = true;
					} else if (grid2 instanceof LayerProxy) {
						grid2 = ((LayerProxy) grid2).getOwnerCell().getPosition().getGrid();
					} else {// no match, avoid the inf loop
						break;
					}
				}
			}
			if (!match && row1.getGrid() instanceof LayerProxy) {
				row1 = ((LayerProxy) row1.getGrid()).getOwnerCell().getPosition();
			} else {
				break;
			}
		}

		if (row1 == null || row2 == null) {
			throw new RuntimeException("Could not find common parent grid for cells");
		} else if (row1.getGrid() != row2.getGrid()) {
			throw new RuntimeException("Attempting to setAllowed on rows in different grids");
		}
		return new Row[] { row1, row2 };
	}

	/**
	 * @return this.expanded;
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * @return this.illegal;
	 */
	public boolean isIllegal() {
		return illegal;
	}

	public int getBaseSize() {
		return 0;
	}

	public int getWeight() {
		return 0;
	}

	/**
	 * @param illegal
	 *            The illegal to set.
	 */
	public boolean setIllegal(boolean illegal) {
		this.illegal = illegal;
		return illegal;
	}

	/**
	 * True iff the view part of this cell's pattern has state flag 2 set to 1. False if the view
	 * is null.
	 */
	public boolean isFixedSize() {
		if (pattern == null || pattern.getView() == null) {
			return false;
		}
		// Only view state 1 counts as fixed size.
		return pattern.getView().getStateFlag(2) == 1;
	}

	/**
	 * like isFixedSize, but also true for state 3.
	 */
	public boolean isSpecial() {
		return isSpecial(false);
	}

	public boolean isSpecial(boolean isIgnoreOpenClosed) {
		boolean res = false;
		if (pattern != null && pattern.getView() != null) {
			int state = pattern.getView().getStateFlag(2);
			res = state == 3 || state == 1;
		}
		// When not special itself and isIgnoreOpenClosed is set, the answer comes from the
		// enforced cells of the child grid.
		if (!res && isIgnoreOpenClosed && hasChildren()) {
			return getGrid().hasEnforcedCells(isIgnoreOpenClosed);
		}
		return res;
	}

	/**
	 * True if the associated pattern is an instance of LayerKey. A cell that has no pattern (null)
	 * will return false. This method does <em>not</em> check if the result of the pattern resolves
	 * to some meta-element from the source.
	 * 
	 */
	public boolean isGroup() {
		return pattern instanceof LayerKey;
	}

	public String getGroupType() {
		if (pattern instanceof LayerKey) {
			return ((LayerKey) pattern).getName();
		} else {
			return null;
		}
	}

	public LayeringModel getModel() {
		return model;
	}

	/**
	 * Checks if all the ancestors of the cell are expanded. True if there are no ancestors.
	 * 
	 */
	public final boolean isAllAncestorsExpanded() {
		Cell current = getParent();

		while (current != null) {
			if (!current.isExpanded()) {
				return false;
			}
			current = current.getParent();
		}

		return true;
	}

	public final boolean hasAncestorOfType(String type) {
		Cell current = getParent();

		while (current != null) {
			if (current.isGroup() && ((LayerKey) current.getPattern()).getName().equals(type)) {
				return true;
			}
			current = current.getParent();
		}
		return false;
	}

	public final void expandAncestors() {
		Cell current = getParent();
		while (current != null) {
			if (!current.isExpanded()) {
				current.setExpanded(true);
			}
			current = current.getParent();
		}
	}

	public final String getVisibility() {
		return visibility;
	}

	public final boolean isDrillable() {
		return drillable;
	}

	public final boolean isPrivate() {
		return visibility.equals("private");
	}

	/**
	 * The parent's background (or the model's base color), darkened according to the depth.
	 * 
	 * @return java.awt.Color
	 */
	public final Color getDefaultBackground() {
		// Top-level cells start from the model's base colour; others start from the parent's
		// background, including any override, so shading builds up with depth.
		Color color = new Color(model.getBaseColor().getRGB());
		if (getParent() != null) {
			color = getParent().getBackground(false);
		}
		int shade;
		// Depth 0 gives -5 and depth 5 gives -30; depth 6 gives -7 and depth 10 gives -11; depth
		// 11 gives -6.
		if (getDepth() <= 5) {
			shade = 0 - (getDepth() + 1) * 5;
		} else if (getDepth() <= 10) {
			shade = 0 - (getDepth() + 1);
		} else {
			shade = 0 - (getDepth() + 1) / 2;
		}
		return ColorParser.tint(color, shade, shade, shade);
	}

	/**
	 * @return java.awt.Color
	 */
	public final Color getBackground(boolean alt) {
		Color bg = background;
		if (bg == null) {
			bg = getDefaultBackground();
		}
		// The alternate shade lowers only the blue channel, by 8.
		return alt ? ColorParser.tint(bg, 0, 0, -8) : bg;
	}

	/**
	 * @param newColor
	 *            java.awt.Color
	 */
	public final void setBackground(Color newColor) {
		// Storing null when the colour equals the default keeps the cell following its parent
		// later and leaves bgcolor out of the XML. newColor must not be null.
		if (newColor.equals(getDefaultBackground())) {
			background = null;
		} else {
			background = newColor;
		}
	}

	/**
	 * @return java.awt.Color
	 */
	public final Color getDefaultForeground() {
		return Color.BLACK;
	}

	/**
	 * @return java.awt.Color
	 */
	public final Color getForeground(boolean alt) {
		Color fg = foreground;
		if (fg == null) {
			fg = getDefaultForeground();
		}
		return alt ? fg : fg;
	}

	/**
	 * @param newColor
	 *            java.awt.Color
	 */
	public final void setForeground(Color newColor) {
		if (newColor.equals(getDefaultForeground())) {
			foreground = null;
		} else {
			foreground = newColor;
		}
	}

	/**
	 * Method for internal use only: note this has a side effect of detaching the cell from the
	 * layering.
	 */
	public void detach() {
		// Directives to and from linked cells are removed from their lists too.
		this.items.clear();
		this.removeAllDirectives();
		this.directiveMap.clear();
		this.directives.clear();
		this.position = null;
	}

	/**
	 * Set this cell's drillable property.
	 */
	public final void setDrillable(boolean n) {
		drillable = n;
	}

	/**
	 * Set this cell's visibility condition.
	 */
	public final void setVisibility(String m) {
		visibility = m;
	}

	public final void setName(String f) {
		name = f;
	}

	public final void setDescription(String g) {
		description = g;
	}

	public final void clearPattern() {
		this.pattern = null;
	}

	public final void setPattern(String pName, HiViewNode base) {
		setPattern(new NamePattern(pName, base));
	}

	public final void setPattern(String pName) {
		setPattern(new NamePattern(pName, null));
	}

	/**
	 * The pattern is resolved at once. On failure the items are empty and the error is kept;
	 * success clears the error. A null pattern gives no items and no error.
	 */
	public final void setPattern(Pattern pattern) {
		this.pattern = pattern;
		try {
			items = loadItems();
			patternError = null;
		} catch (PatternBaseException e) {
			items = new ArrayList<PatternMatch>();
			patternError = e;
		}
	}

	private ArrayList<PatternMatch> loadItems() throws PatternBaseException {
		if (pattern != null) {
			return pattern.resolve(model);
		} else {
			return new ArrayList<PatternMatch>();
		}
	}

	/**
	 * Set the grid position of this cell. This can be set to null to exclude this cell from the
	 * layering.
	 * 
	 * @param position
	 */
	public final void setPosition(Row position) {
		this.position = position;
	}

	/**
	 * True iff the pattern is null, is empty or could not be resolved
	 */
	public boolean isPatternReady() {
		return pattern == null || pattern.isEmpty() || patternError != null;
	}

	/**
	 * @param isExpanded
	 *            whether the cell should be opened or closed in the view
	 */
	public void setExpanded(boolean isExpanded) {
		this.expanded = isExpanded;
		if (this.expanded && !hasChildren()) {
		}
	}

	// ---------------- source/target item directives ------------------

	public final void addDirective(Override directive) {
		// The directive is stored in this map under its target and added to the list of whichever
		// end is not this cell.
		directiveMap.put(directive.target, directive);
		(directive.getSource() == this ? directive.getTarget() : directive.getSource()).directives.add(directive);
	}

	/**
	 * Link this cell to another cell to aid in layout. A cell may be linked only once to any other
	 * cell.
	 * 
	 * @param target
	 *            the cell to link to
	 * @return the link to the other cell
	 * @throws IllegalArgumentException
	 *             on cell that is child or a parent or in different models/diagrams
	 */
	public final Override linkTo(Cell target) {
		// containsCell(Cell) checks visible cells only, so a hidden descendant does not stop a
		// link.
		if (containsCell(target)) {
			throw new IllegalArgumentException("Cannot link cells in the same hierarchy!");
		}
		if (target.containsCell(this)) {
			throw new IllegalArgumentException("Cannot link cells in the same hierarchy!");
		}

		if (findDirective(target) != null) {
			throw new IllegalArgumentException("Cannot add a duplicate directive!");
		}

		// Both cells need a position.
		if (getPosition().getGrid().getDiagram() != target.getPosition().getGrid().getDiagram()) {
			throw new IllegalArgumentException("Cannot link cells in different models!");
		}
		Override override = getPosition().getGrid().getDiagram().getModel().createLink(this, target);

		// Recorded at both ends: in this cell's map and in the target's directive list.
		directiveMap.put(override.target, override);
		target.directives.add(override);

		return override;
	}

	public final Override findDirective(Cell target) {
		return directiveMap.get(target);
	}

	public void removeDirective(Override directive) {
		directiveMap.remove(directive.target);
		(directive.getSource() == this ? directive.getTarget() : directive.getSource()).directives.remove(directive);
	}

	public void removeAllDirectives() {
		// Iterates a copy because removeDirective changes directiveMap.
		for (Iterator directives = new ArrayList<Override>(directiveMap.values()).iterator(); directives.hasNext();) {
			Override directive = (Override) directives.next();
			removeDirective(directive);
		}
		for (Iterator directives = new ArrayList<Override>(this.directives).iterator(); directives.hasNext();) {
			Override directive = (Override) directives.next();
			(directive.getSource() == this ? directive.getTarget() : directive.getSource()).removeDirective(directive);
		}
		directiveMap.clear();
		directives.clear();
	}

	/**
	 * true if the grid of this cell contains the given cell (same as containsCell(cell, true))
	 */
	public final boolean containsCell(LayeringItem cell) {
		return containsCell(cell, true);
	}

	/**
	 * true if the grid of this cell contains the given cell
	 * 
	 * @param onlyVisible
	 *            true if the search is for visible cells only
	 * 
	 */

	public boolean containsCell(LayeringItem cell, boolean onlyVisible) {
		// This does not create a grid; a cell without one contains nothing.
		if (null == grid || null == cell) {
			return false;
		} else {
			return grid.containsItem(cell, onlyVisible);
		}
	}

	/**
	 * true if a cell in the grid of this cell with the given name is found
	 */

	public final boolean searchGrid(boolean excludeChildren, String cellName, boolean onlyVisible) {
		if (grid != null) {
			return grid.hasCellNamed(excludeChildren, cellName, onlyVisible);
		} else {
			return false;
		}
	}

	protected void loadFromXml(Element element) {
		String n = element.getAttributeValue("name");
		// Empty attributes are stored as null.
		name = n == null || n.equals("") ? null : n;
		String d = element.getAttributeValue("desc");
		description = d == null || d.equals("") ? null : d;
		String p = element.getAttributeValue("pattern");
		setPattern(p == null || p.equals("") ? null : new NamePattern(p));
		// Defaults to expanded when the attribute is absent, unlike the field default.
		expanded = new ElementPropertyMap(element).getProperty("vexpanded", true);
		illegal = new ElementPropertyMap(element).getProperty("illegal", false);

		if (element.getAttributeValue("visibility") != null) {
			visibility = element.getAttributeValue("visibility");
		}

		if (element.getAttributeValue("drill") != null) {
			// Read only when present, so the field default stays otherwise.
			drillable = new ElementPropertyMap(element).getProperty("drill", false);
		}
		if (element.getAttributeValue("bgcolor") != null) {
			background = ColorParser.parseColor(element.getAttributeValue("bgcolor"));
		}
		if (element.getAttributeValue("fgcolor") != null) {
			foreground = ColorParser.parseColor(element.getAttributeValue("fgcolor"));
		}

		Element childGrid = element.getChild("grid");
		// Goes through getGrid, which an excluded cell (no position) can use too.
		if (childGrid != null)
			getGrid().loadRows(childGrid);

	}

	public Element toXml(int mode) {
		Element cell = new Element("cell");
		XmlUtils.setAttribute(cell, "name", getName());
		if (getDescription() != null)
			XmlUtils.setAttribute(cell, "desc", getDescription());
		// A null pattern is written as "", which loadFromXml reads back as null.
		XmlUtils.setAttribute(cell, "pattern", pattern != null ? pattern.toString() : "");
		XmlUtils.setAttribute(cell, "vexpanded", expanded);
		XmlUtils.setAttribute(cell, "illegal", illegal);

		XmlUtils.setAttribute(cell, "visibility", visibility);
		XmlUtils.setAttribute(cell, "drill", drillable);

		// Only explicit overrides are written, as "r,g,b".
		if (background != null)
			XmlUtils.setAttribute(cell, "bgcolor",
					background.getRed() + "," + background.getGreen() + "," + background.getBlue());
		if (foreground != null)
			XmlUtils.setAttribute(cell, "fgcolor",
					foreground.getRed() + "," + foreground.getGreen() + "," + foreground.getBlue());
		if (hasChildren()) {
			cell.getChildren().add(grid.toElement(mode));
		}
		return cell;
	}

	/**
	 * The cell's id: the stamp of the pattern's view if there is one, else an id cached by path.
	 * The id is not saved.
	 */
	public long getId() {
		// -1 means no id yet. The view's stamp is preferred, else a path-based id. The result is
		// kept, so a later pattern change does not change it.
		if (uniqueId == -1) {
			if (getPattern() != null && getPattern().getView() != null) {
				uniqueId = getPattern().getView().getStamp();
			} else
				assignId();
		}
		return uniqueId;
	}

	protected long uniqueId = -1;

	/**
	 * Static, so shared by all cells: the same path in any model gets the same id.
	 */
	private static HashMap<String, Long> idCache = new HashMap<String, Long>();

	protected void assignId() {
		// using the path means the same cell always gets the same id
		String path = getPath();
		Long id = path != null ? idCache.get(path) : null;
		if (id != null) {
			uniqueId = id;
		} else {
			// A cell with no path gets a fresh number each time and is not cached.
			uniqueId = SequenceCounter.next();
			if (path != null) {
				idCache.put(path, uniqueId);
			}
		}
	}

	/**
	 * The argument is ignored when the pattern has a view.
	 */
	public void setId(long uniqueId) {
		if (getPattern() != null && getPattern().getView() != null) {
			this.uniqueId = getPattern().getView().getStamp();
		} else
			this.uniqueId = uniqueId;
	}

	protected HiViewNode createGrid(Pattern activePattern) {
		return null;
	}

	public void writeJson(JsonGenerator gen, final Map<Long, Cell> cellMap, boolean blocked) {
		// With blocked false the caller must already have an object open. A "children" array is
		// always written; it is empty unless the cell is expanded, has children and cellMap is
		// non-null.
		if (blocked) {
			gen.writeStartObject();
		}
		gen.write("id", getId());
		writeJsonExtra(gen, getId());

		if (getName() != null) {
			gen.write("name", getName());
		} else {
			gen.write("name", "");
		}
		if (getDescription() != null) {
			gen.write("description", getDescription());
		}

		gen.write("illegal", illegal);
		gen.write("visibility", visibility);
		gen.write("drill", drillable);

		Color bgColor = getBackground(false);

		if (bgColor != null) {

			gen.write("bgcolor", bgColor.getRed() + "," + bgColor.getGreen() + "," + bgColor.getBlue());
		} else {
			gen.write("bgcolor", "");
		}

		if (isGroup()) {
			gen.write("type", getJsonType());
			// For a group with children this is the sum of their sizes.
			gen.write("size", getSize());

			gen.write("leafNode", false);

			gen.write("attributes", "");
			gen.write("newness", "off");
			gen.write("longname", "");
			gen.write("stub", "");
			gen.write("isMeta", "false");
			gen.write("lm_pattern", "");

			if (getQualifiedName() != null) {
				gen.write("pattern", getQualifiedName());
			} else {
				gen.write("pattern", "");
			}
		} else if (getPattern() != null) {

			HiViewNode child = getPattern().getView();

			if (child == null) {
				child = createGrid(pattern);
			}

			String patternTitle = (getPattern() != null && getPattern().getText() != null
					&& !getPattern().getText().trim().equals("")) ? getPattern().getText() : null;

			if (child != null) {

				int size;
				// A "jar" node reports one less than the base size.
				if (child.getType().toLowerCase().equals("jar"))
					size = getBaseSize() - 1;
				else
					size = getBaseSize();

				gen.write("size", size);
				child.writeNode(gen, patternTitle);

			} else {
				gen.write("leafNode", !hasChildren());

				gen.write("attributes", "");
				gen.write("newness", "off");
				gen.write("longname", "");
				gen.write("stub", "");
				gen.write("isMeta", "false");
				gen.write("lm_pattern", "");

			}

			String key = "pattern";

			// For other node kinds, "pattern" falls back from the pattern text to the qualified
			// name, then to "".
			if (!(child instanceof HiNodeBase) && !(child instanceof ItemNode))
			{
				if (patternTitle != null) {
					gen.write(key, patternTitle);
				} else if (getQualifiedName() != null) {
					gen.write(key, getQualifiedName());
				} else {
					gen.write(key, "");
				}
			} else {
				child.writeAttribute(gen, key);
			}
		}

		if (hasChildren() && isExpanded() && cellMap != null) {
			getGrid().writeJson(gen, cellMap, null);
		} else {
			gen.writeStartArray("children");
			gen.writeEnd();
		}

		if (blocked) {
			gen.writeEnd();
		}

	}

	protected void writeJsonExtra(JsonGenerator gen, long id) {
	}

	/**
	 * True when there are no child cells or at least one child's view is included. Each child
	 * needs a pattern with a view.
	 */
	public boolean isChildrenVisible() {
		if (hasChildren()) {
			List<Cell> inCells = getGrid().getCells(false);
			for (int j = 0; j < inCells.size(); j++) {
				if (inCells.get(j).getPattern().getView().isIncluded())
					return true;
			}
			if (inCells.size() > 0) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Results are lower case. A "Tangle" with no visible child becomes "tangle-amber"; a "Cluster"
	 * or "OrphanGroup" whose grid holds a cell named "Tangle" becomes "clustertangle".
	 */
	protected String getJsonType() {
		if (isGroup()) {
			if (getGroupType().equals("Tangle")) {
				if (!isChildrenVisible()) {
					return "Tangle-Amber".toLowerCase();
				} else {
					return "Tangle".toLowerCase();
				}
			} else if (getGroupType().equals("Cluster")) {
				if (searchGrid(true, "Tangle", false)) {
					return "ClusterTangle".toLowerCase();
				}
			} else if (getGroupType().equals("OrphanGroup")) {
				if (searchGrid(true, "Tangle", false)) {
					return "ClusterTangle".toLowerCase();
				}
			}
			return getGroupType().toLowerCase();
		}
		return "";

	}

	/**
	 * Group sizes add up recursively from the base sizes, which are 0 here unless a subclass
	 * overrides them.
	 */
	protected int getSize() {
		int size;
		if (isGroup() && hasChildren()) {
			size = countLeaves(getGrid());
		} else {
			size = getBaseSize();
		}
		return size;

	}

	private int countLeaves(Grid grid) {
		int count = 0;
		for (int j = 0; j < grid.getRowCount(); j++) {

			Row row = grid.getRow(j);
			for (int i = 0; i < row.getCellCount(); i++) {
				count += row.getCell(i).getSize();
			}
		}
		return count;

	}
}
