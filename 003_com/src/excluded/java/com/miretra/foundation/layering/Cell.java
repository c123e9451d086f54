package com.miretra.foundation.layering;

import com.miretra.util.ColorParser;
import com.miretra.util.props.ElementProperties;
import com.miretra.wildcard.PatternException;
import com.miretra.io.codec.XmlUtil;
import com.miretra.foundation.filter.HierarchyNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * <p>
 * A Cell
 * </p>
 */
public class Cell extends LayeringElement {

	/** The 'real' links from this to a similar node in another (distinct) TableNodeModel */
	protected final List links = new ArrayList(1);

	/** The 'incoming' (reversed) links */
	protected final List incomingLinks = new ArrayList(1);

	/** The optional sub-grid */
	protected NodeRef subGrid;

	/** The model at the very top of the row heirarchy */
	private final LayeringModel model;

	/** The containing row */
	protected LayerGroup2 row;

	/** The name */
	protected String name;

	/** The scope */
	protected Scope pattern;

	/** Is this expanded ... whether to show our subGrid */
	protected boolean expanded = false;

	/** Our children */
	protected List children = new ArrayList();

	/** A place to store a loading error */
	protected PatternException loadError;

	/** visibility is either "public", "protected" or "private" */
	protected String visibility = "public";

	/** color of BACKGROUND to differentiate different depth levels. */
	protected Color bgColor = null;

	/** color of FONT for display on a white background. */
	protected Color fgColor = null;

	/**
	 * Constructor
	 */
	public Cell(LayeringModel owner, LayerGroup2 row) {
		this.model = owner;
		this.row = row;
	}

	@java.lang.Override
	public void copyFrom(LayeringElement from) {
		// Throws ClassCastException for a non-Cell. Links, sub-grid and row are not copied.
		// setPattern runs last so that the children and load error are rebuilt from the copied
		// pattern.
		Cell cell = (Cell) from;
		this.name = cell.name;
		this.expanded = cell.expanded;
		this.visibility = cell.visibility;
		this.bgColor = cell.bgColor;
		this.fgColor = cell.fgColor;
		setPattern(cell.pattern);
	}

	public final boolean isExcluded() {
		// A cell with no row is the 'excludes' cell. clearContents and LayerGroup2.removeCell both
		// leave a cell in this state.
		return row == null;
	}

	/**
	 * Returns the parent row
	 */
	public final LayerGroup2 getRow() {
		return row;
	}

	/**
	 * Returns the index of this cell in the row.
	 */
	public int getIndexInRow() {
		// Returns -1 if the row does not list this cell.
		return row.indexOfCell(this);
	}

	/**
	 * Returns the name of the cell (may be 'null' for non-root cells)
	 */
	public final String getName() {
		if (isExcluded())
			return "(excludes)";

		return name;
	}

	public final boolean hasName() {
		// Whitespace-only names count as unnamed.
		return !(getName() == null || getName().trim().length() == 0);
	}

	/**
	 * Returns the display name of the cell - this has special handling in the case where cells do not have a name.
	 */
	public final String getDisplayName() {
		if (!hasName())
			return "<untitled>";

		return getName();
	}

	public final String getHtmlName() {
		if (!hasName())
			return "<i>untitled<i>";

		return getName();
	}

	/**
	 * Returns true if we have a non-null, non-empty scope
	 */
	public final boolean hasPattern() {
		return pattern != null && !pattern.isEmpty();
	}

	/**
	 * Returns a scope representing the pattern selecting the children of this cell
	 */
	public final Scope getPattern() {
		return this.pattern;
	}

	/** Return how many children we have. */
	public final int getChildCount() {
		return this.children.size();
	}

	/** Return our children (a List of Filters). */
	public final List getChildren() {
		return this.children;
	}

	/** Return the given child. */
	public final Filter getChild(int i) {
		return (Filter) this.children.get(i);
	}

	/** How many links we have */
	public final int getLinkCount() {
		return this.links.size();
	}

	/** Return the i-th link */
	public final Override getLink(int i) {
		return (Override) this.links.get(i);
	}

	public final int indexOfLink(Override link) {
		return this.links.indexOf(link);
	}

	/**
	 * The String representation includes both the cell's name (or '(excludes)' if it is an "excludes" cell) plus its pattern (or '{no
	 * pattern}').
	 */
	@java.lang.Override
	public String toString() {
		StringBuffer sb = new StringBuffer(getDisplayName());
		sb.append(": ");

		if (!hasPattern())
			sb.append("{no pattern}");
		else
			sb.append(getPattern());

		return sb.toString();
	}

	/**
	 * Returns true if we have a valid sub-grid.
	 */
	public final boolean hasSubGrid() {
		// A sub-grid object with no rows counts as absent. That is why getSubGrid can create one
		// without making this true, and why toElement skips it.
		return subGrid != null && subGrid.getRowCount() > 0;
	}

	/**
	 * Returns the sub-grid; note that this method will create the grid if require; call hasSubGrid() to find out if the grid exists.
	 */
	public final NodeRef getSubGrid() {
		// This is created lazily through the row's model factory, so it fails on an excluded cell
		// with no row.
		if (subGrid == null)
			subGrid = row.getGrid().getModel().getFactory().newNodeRef(this);

		return subGrid;
	}

	/**
	 * Returns us to a 'new' cell state - this sets the sub-grid to null.
	 */
	public final void reset() {
		subGrid = null;
		expanded = false;
	}

	/** Returns the parent cell (or null if there is no parent) */
	public final Cell getParentCell() {
		if (row == null)
			return null;
		else if (row.getGrid() instanceof NodeRef) {
			NodeRef parentRef = (NodeRef) row.getGrid();
			// Only a sub-grid (a NodeRef) has an owning cell. Cells in a top-level grid have no
			// parent.
			return parentRef.getNode();
		}

		return null;
	}

	/** Returns the root ancestor */
	public final Cell getRootCell() {
		if (getParentCell() == null)
			return this;

		return getParentCell().getRootCell();
	}

	/** Returns the (non-recursive) path segment, e.g., "$GP0.1" */
	public final String getPathSegment() {
		// A cell at index 1 in row 0 gives "$GP0.1". getFullPath joins segments from the root
		// down, e.g. "$GP0.1$GP2.0".
		return "$GP" + getRow().getIndex() + "." + getIndexInRow();
	}

	/** Returns the full path to this */
	public final String getFullPath() {
		if (getParentCell() == null)
			return getPathSegment();
		else
			return getParentCell().getFullPath() + getPathSegment();
	}

	/** Returns our 'level' in the grid */
	public final int getDepth() {
		Cell parent = getParentCell();
		// Top-level cells are depth 0. The parent == this test stops self-parented cells from
		// recursing forever.
		return parent == null || parent == this ? 0 : parent.getDepth() + 1;
	}

	/**
	 * Returns 'true' if we are higher up the hierarchy - we are above - the candidateLowerCell.
	 */
	public final boolean isAbove(Cell candidateLowerCell) {
		LayerGroup2 row1 = this.getRow();
		LayerGroup2 row2 = candidateLowerCell.getRow();

		// go up the ladder from row1, to determine if we can
		// find a level in common with candidateLowerCell ... if not,
		// an exception is thrown below
		boolean found = false;

		// Climbs from this cell's row toward the root until its grid is either row2's grid or the
		// grid of one of row2's ancestors. The inner walk is repeated after every climb because
		// row1's grid changes each time. When a match is found, row2 becomes that ancestor's row,
		// so both rows end up in one grid.
		while (row1.getGrid() != row2.getGrid()) {
			// check if row1's ancestors are above
			if (found == false && row2.getGrid() instanceof NodeRef) {
				Table grid = row2.getGrid();

				// while we still have a NodeRef ... we can go up to get
				// the parent row
				while (grid instanceof NodeRef && found == false) {
					NodeRef grid_p = (NodeRef) grid;
					Cell currentCell_p = grid_p.getNode();

					// get the parent and check if it matches our starting point ...
					if (currentCell_p.getRow().getGrid() == row1.getGrid()) {
						// yes ... we've found a common ancestor
						row2 = currentCell_p.getRow();
						found = true;

					}
					else if (grid instanceof NodeRef == false)
						break;
					else {
						// the current row's grid is the parent ... keep on going
						grid = currentCell_p.getRow().getGrid();
					}
				}
			}

			if (!found && row1.getGrid() instanceof NodeRef) {
				// we have to "go up" ...
				Cell parentCell = ((NodeRef) row1.getGrid()).getNode();
				row1 = parentCell.getRow();
			}
			else {
				break;
			}
		}

		if (row1 == null || row2 == null)
			throw new RuntimeException("Could not find common parent grid for cells");
		// Reached when row1 reaches a grid that is not a NodeRef before any common grid is found.
		if (row1.getGrid() != row2.getGrid())
			throw new RuntimeException("Attempting to setAllowed on rows in different grids");

		// A larger row index counts as higher, and cells in the same row count as above each
		// other.
		return row1.getIndex() >= row2.getIndex();
	}

	/** Are we displaying our sub-grid. */
	public boolean isExpanded() {
		return expanded;
	}

	public void setPatternEnabled(boolean val) {
		// Silently does nothing without a pattern or without a markable.
		if ((pattern != null) && (pattern.getMarkable() != null))
			pattern.getMarkable().setMarked(val);
	}

	public boolean isPatternValid() {
		return (pattern != null) && (pattern.getMarkable() != null) ? pattern.getMarkable().isMarked() : false;
	}

	/**
	 * isNamePattern returns true if the child filters are determined by a name.
	 */
	public boolean isNamePattern() {
		return pattern instanceof LayerGroup;
	}

	/**
	 * getNewName returns the name for the group implied by the pattern. This name cannot be edited.
	 */
	public String getNewName() {
		if (pattern instanceof LayerGroup)
			return ((LayerGroup) pattern).getName();

		return null;
	}

	public LayeringModel getModel() {
		return model;
	}

	/**
	 * Are all our cell ancestors expanded?
	 */
	public final boolean areAncestorsExpanded() {
		Cell cell = getParentCell();
		while (cell != null) {
			if (!cell.isExpanded())
				return false;

			cell = cell.getParentCell();
		}

		return true;
	}

	/**
	 * Does we have an ancestor cell with the given name?
	 */
	public final boolean hasAncestorNamed(String name) {
		Cell cell = getParentCell();
		while (cell != null) {
			if (cell.isNamePattern()) {
				LayerGroup groupScope = (LayerGroup) cell.getPattern();
				if (groupScope.getName().equals(name))
					return true;
			}
			cell = cell.getParentCell();
		}

		return false;
	}

	/**
	 * Expand our ancestors which are not yet expanded.
	 */
	public final void expandAncestors() {
		Cell cell = getParentCell();
		while (cell != null) {
			if (cell.isExpanded() == false)
				cell.setExpanded(true);

			cell = cell.getParentCell();
		}
	}

	public final String getVisibility() {
		return visibility;
	}

	public final boolean isPublic() {
		// The comparison is exact and case-sensitive. Any other string set through setVisibility
		// leaves isPublic, isPrivate and isProtected all false.
		return visibility.equals("public");
	}

	public final boolean isPrivate() {
		return visibility.equals("private");
	}

	public final boolean isProtected() {
		return visibility.equals("protected");
	}

	///////////////////// UI Color Attributes ///////////////////////

	/**
	 * getDefaultBgColor returns "light" or "yellow" depending on the cell's depth. Thus, by alternating colors we simply and visually
	 * differentiate different cell levels
	 */
	public final Color getDefaultBgColor() {
		// Depth 0 gives FILL_LIGHT, 1 gives FILL_YELLOW, 2 gives FILL_LIGHT again, and so on.
		return this.getDepth() % 2 == 1 ? LayeringElement.FILL_YELLOW : LayeringElement.FILL_LIGHT;
	}

	/**
	 * getBgColor varies from the default background color if override was present. If bg == true, a highlighted version of the color is
	 * returned.
	 */
	public final Color getBgColor(boolean bg) {
		// The highlight is derived from the effective color, so overridden colors are highlighted
		// too.
		Color bgColor = this.bgColor == null ? getDefaultBgColor() : this.bgColor;
		if (bg)
			return ColorParser.tint(bgColor, 0, 0, -8);

		return bgColor;
	}

	/**
	 * setBgColor only keeps the bgColor if it is different than the default. A bgColor of null indicates that the default for the
	 * current depth should be used.
	 */
	public final void setBgColor(Color bgColor) {
		// A color equal to the current default is stored as null, so it follows the depth. A cell
		// set to the depth-0 default and later moved to depth 1 shows FILL_YELLOW. A null argument
		// throws.
		if (bgColor.equals(this.getDefaultBgColor()))
			this.bgColor = null;
		else
			this.bgColor = bgColor;
	}

	public final Color getDefaultFgColor() {
		return Color.BLACK;
	}

	public final Color getFgColor(boolean selected) {
		Color fgColor = this.fgColor == null ? this.getDefaultFgColor() : this.fgColor;
		// Selection wins over any stored foreground override.
		if (selected)
			return LayeringElement.SELECTION_COLOR;

		return fgColor;
	}

	public final void setFgColor(Color fgColor) {
		if (fgColor.equals(this.getDefaultFgColor()))
			this.fgColor = null;
		else
			this.fgColor = fgColor;
	}

	// update methods

	/**
	 * Set us back to 'empty', removing our children and links, and detaching us from our row.
	 */
	public void clearContents() {
		// Name, pattern and sub-grid are kept. Clearing the row makes the cell report as excluded.
		this.children.clear();
		this.removeAllLinks();
		this.links.clear();
		this.incomingLinks.clear();
		this.row = null;
	}

	public final void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	/** Set the Cell's 'name' */
	public final void setName(String name) {
		this.name = name;
	}

	/** Clear our pattern */
	public final void clearPattern() {
		this.pattern = null;
	}

	/** Set the Cell's 'pattern' */
	public final void setPatternText(String pattern, HierarchyNode context) {
		setPattern(new PatternScope(pattern, context));
	}

	/** Set the Cell's 'pattern' without a context */
	public final void setPatternString(String pattern) {
		setPattern(new PatternScope(pattern, null));
	}

	/** Set the Cell's pattern and update our children filters. */
	public final void setPattern(Scope pattern) {
		// The field is set before computeChildren because that method reads it. A PatternException
		// is not rethrown: the pattern is kept, children become empty, and the error is kept for
		// getLoadError.
		this.pattern = pattern;

		try {
			this.children = computeChildren();
			this.loadError = null;
		}
		catch (PatternException pe) {
			//  do nothing, but record error
			this.children = new ArrayList();
			this.loadError = pe;
		}
	}

	/** Update our children filters based on our pattern. */
	private ArrayList computeChildren() throws PatternException {
		return pattern != null ? pattern.createFilters(this.model) : new ArrayList();
	}

	/** Internal - set the owning row */
	public final void setRow(LayerGroup2 row) {
		// Only the back-reference changes. LayerGroup2.insertCell and removeCell keep it in step
		// with the row's cell list.
		this.row = row;
	}

	/**
	 * Returns true if we have no scope, an empty scope, or a scope that failed to load
	 */
	public boolean isValid() {
		return pattern == null || pattern.isEmpty() || loadError != null;
	}

	/**
	 * Returns the cause of a load error.
	 */
	public PatternException getLoadError() {
		return loadError;
	}

	/** Remove the given Filter from our child set */
	public final void removeChild(Filter child) {
		children.remove(child);
	}

	///////////////////// Update methods /////////////////

	/** Set whether we display our sub-grid. */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;

		// nothing further is done when expanding a cell without a sub-grid
		if (this.expanded && !this.hasSubGrid()) {
		}

	}

	public final void addLink(Override linkNode) {
		this.links.add(linkNode);

		// The link is registered at whichever end is not this, so either cell may be the one
		// called. Unlike createLink, nothing is checked here.
		Cell otherCell = (linkNode.getSource() == this) ? linkNode.getTarget() : linkNode.getSource();
		otherCell.incomingLinks.add(linkNode);
	}

	/** Add a 'link' to other TableNodeModel node (which must be in a different TableNodeModel and so on)
	 * @throws IllegalArgumentException */
	public final Override createLink(Cell targetCell) {
		// Both directions are checked because isSameHierarchy only looks inside the receiver's own
		// sub-grid. The duplicate check covers only this-to-target, not a link going the other
		// way.
		if (this.isSameHierarchy(targetCell))
			throw new IllegalArgumentException("Cannot link cells in the same hierarchy!");
		if (targetCell.isSameHierarchy(this))
			throw new IllegalArgumentException("Cannot link cells in the same hierarchy!");
		if (findLink(targetCell) != null)
			throw new IllegalArgumentException("Cannot add a duplicate directive!");
		if (getRow().getGrid().getModel() != targetCell.getRow().getGrid().getModel())
			throw new IllegalArgumentException("Cannot link cells in different models!");

		Override linkNode = this.row.getGrid().getModel().getFactory().newOverride(this, targetCell);
		this.links.add(linkNode);
		// The link is recorded at both ends so that the successor walk in collectRelated can find
		// it from the target.
		targetCell.incomingLinks.add(linkNode);

		return linkNode;
	}

	/** Find the given link (if present). Returns null if not found */
	public final Override findLink(Cell target) {
		for (int i = 0; i < this.links.size(); i++) {
			Override link = this.getLink(i);

			// Matches by identity on the link's target field.
			if (link.target == target)
				return link;
		}

		return null;
	}

	/** Remove the given TableNodeModel link from this node */
	public void removeLink(Override link) {
		links.remove(link);

		Cell otherCell = link.getSource() == this ? link.getTarget() : link.getSource();
		otherCell.incomingLinks.remove(link);
	}

	/** Remove all TableNodeModel links */
	public void removeAllLinks() {
		// removeLink changes this.links, so the loop runs over a copy to avoid a
		// ConcurrentModificationException.
		List listCopy = new ArrayList(this.links);

		for (Iterator iter = listCopy.iterator(); iter.hasNext();) {
			Override link = (Override) iter.next();
			removeLink(link);
		}

		List incomingCopy = new ArrayList(this.incomingLinks);

		for (Iterator iter = incomingCopy.iterator(); iter.hasNext();) {
			Override link = (Override) iter.next();
			Cell otherCell = link.getSource() == this ? link.getTarget() : link.getSource();
			otherCell.removeLink(link);
		}

		this.links.clear();
		this.incomingLinks.clear();
	}

	/** Is this 'element' in our hierarchy? */
	public final boolean isSameHierarchy(LayeringElement testCell) {
		return this.isInHierarchyOf(testCell, true);
	}

	/**
	 * Does this cell 'own' the given element? By "own" means - does this element belong to the hierarchy of elements belonging to the
	 * sub grid?
	 *
	 * @param testCell
	 *            the hierarchy element to check ownership for
	 * @param resolveLinkGrids
	 *            whether link grids are to be considered
	 */
	public final boolean isInHierarchyOf(LayeringElement testCell, boolean resolveLinkGrids) {
		// False when there is no sub-grid, even when testCell is this cell.
		if (this.subGrid == null || testCell == null)
			return false;

		return this.subGrid.contains(testCell, resolveLinkGrids);
	}

	/**
	 * This assumes the cell itself is valid
	 */
	public final boolean isSubGridVisible(boolean checkAncestors) {
		return this.subGrid != null ? this.subGrid.isVisible(checkAncestors) : false;
	}

	public final List getAllRelated() {
		List results = new ArrayList();

		// Each direction gets its own visited map, so a cell already reached as a predecessor is
		// still traversed as a successor. The shared results list keeps each cell once. The start
		// cell appears only if a chain of links leads back to it.
		Map cachePrd = new HashMap();
		collectRelated(this, 0, cachePrd, results);

		Map cacheSuc = new HashMap();
		collectRelated(this, 1, cacheSuc, results);

		return results;
	}

	/**
	 * Collect all the 'related' cells which are connected to the given cell - and collect them in the results list. Set direction to 0
	 * for predecessors, 1 for successors
	 */
	private static void collectRelated(Cell cell, int direction, Map alreadyVisited, List results) {
		// The visited map stops endless recursion on cyclic links. Recursion depth still grows
		// with the length of a link chain.
		if (alreadyVisited.get(cell) != null) {
			// we've already dealt with this node ... no need to add it (again)
			return;
		}

		// mark the cell as known
		alreadyVisited.put(cell, cell);

		// the convention is that 0 means pre-decessor and 1 means successor
		if (direction == 0) {
			// for each link, check if we have a predecessor not visited
			for (int lndx = 0; lndx < cell.getLinkCount(); lndx++) {
				Override linkNode = cell.getLink(lndx);
				// Direction 0 follows this cell's own links and direction 1 follows incomingLinks.
				// Either way the other end is whichever of source and target is not this cell.
				Cell prodCell = (cell == linkNode.getSource() ? linkNode.getTarget() : linkNode.getSource());

				if (results.contains(prodCell) == false)
					results.add(prodCell);

				// follow that path also .. as it might have more cells
				Cell.collectRelated(prodCell, direction, alreadyVisited, results);
			}
		}
		else if (direction == 1) {
			// for each similar link - check if we have a follower not visited
			for (int lndx = 0; lndx < cell.incomingLinks.size(); lndx++) {
				Override linkNode = (Override) cell.incomingLinks.get(lndx);
				Cell succCell = (cell == linkNode.getSource() ? linkNode.getTarget() : linkNode.getSource());

				if (results.contains(succCell) == false)
					results.add(succCell);

				// follow that path also .. as it might have more cells
				Cell.collectRelated(succCell, direction, alreadyVisited, results);
			}
		}

	}

	////////////////////////////////////////////////////////////////
	/////////////////////////// IO /////////////////////////////////
	////////////////////////////////////////////////////////////////

	/**
	 * Read our state from an XML element; our 'subGrid' may be recursively loaded as appropriate
	 */
	protected void readXml(Element from) {
		this.name = from.getAttributeValue("name");

		String pattern = from.getAttributeValue("pattern");
		this.setPattern(new PatternScope(pattern));

		ElementProperties props = new ElementProperties(from);
		// When vexpanded is missing, the cell loads as expanded. Missing visibility or color
		// attributes keep their current values.
		this.expanded = props.getBoolean("vexpanded", true);

		if (from.getAttributeValue("visibility") != null)
			this.visibility = from.getAttributeValue("visibility");
		if (from.getAttributeValue("bgcolor") != null)
			this.bgColor = ColorParser.parseColor(from.getAttributeValue("bgcolor"));
		if (from.getAttributeValue("fgcolor") != null)
			this.fgColor = ColorParser.parseColor(from.getAttributeValue("fgcolor"));

		// load the sub-grid, if one was saved
		Element gridE = from.getChild("grid");
		// The sub-grid is loaded last. getSubGrid reaches the model through the row, which must
		// already be set.
		if (gridE != null)
			this.getSubGrid().loadRows(gridE);
	}

	/** Produce XML */
	@java.lang.Override
	public Element toElement(int level) {
		Element result = new Element("cell");

		// An excluded cell writes "(excludes)", not its stored name.
		XmlUtil.setAttribute(result, "name", getName());
		XmlUtil.setAttribute(result, "pattern", pattern != null ? pattern.toString() : "");
		XmlUtil.setAttribute(result, "vexpanded", expanded);
		XmlUtil.setAttribute(result, "visibility", this.visibility);
		if (bgColor != null)
			XmlUtil.setAttribute(result, "bgcolor", bgColor.getRed() + "," + bgColor.getGreen() + ","
					+ bgColor.getBlue());
		if (fgColor != null)
			XmlUtil.setAttribute(result, "fgcolor", fgColor.getRed() + "," + fgColor.getGreen() + ","
					+ fgColor.getBlue());

		if (hasSubGrid())
			result.getChildren().add(this.subGrid.toElement(level));

		return result;
	}
}
