/*
 * Models one cell in a layered grid. A cell sits in a Row and may own a nested Grid of further
 * rows; it also holds a name, a pattern compiled into child filters, display colors and visibility
 * flags, plus links to cells in other hierarchies. Parent, root, depth and path are all found by
 * climbing from the row's hierarchy to the owning cell of each enclosing Grid, so upward walks
 * depend on row being set. Each link is stored in one cell's outbound list and in the other end's
 * inbound list, and addLink, linkTo, removeLink and clearLinks keep the two lists in step. readXml
 * and toXml carry the cell state and its nested grid to and from JDOM elements.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.views.Item;
import com.miretra.util.ColorParser;
import com.miretra.util.pattern.PatternException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

public class Cell extends Component2 {

  /**
   * Outbound links; each entry is also placed in the inboundLinks list of the cell at its other
   * end.
   */
  protected final java.util.List links = new ArrayList();
  /**
   * Links added here by the cell at the other end through its addLink or linkTo.
   */
  protected final java.util.List inboundLinks = new ArrayList();

  /**
   * Nested grid, created lazily by getGrid; null before that and again after clearGrid.
   */
  protected Grid grid;

  private final Context model;

  protected Row row;

  protected String name; // can be null

  protected LayerNode pattern; //can be null

  protected boolean expanded = false; //default is false

  /**
   * Filters built from pattern by setPattern; replaced by an empty list when the pattern fails to
   * compile.
   */
  protected java.util.List children = new ArrayList();

  /**
   * Exception from the last setPattern call, or null when the filters were built.
   */
  protected PatternException error;

  /**
   * Compared as text by isPublic, isPrivate and isProtected; setVisibility stores any string
   * unchecked.
   */
  protected String visibility = "public";

  protected boolean drill = false; //drilling is off by default

  protected Color bgColor = null; //getBgColor() uses default color when null

  protected Color fgColor = null; //getFgColor() uses default color when null

  /**
   * A null row makes the cell a root, which is what isRoot tests.
   */
  public Cell(Context c, Row r) {
    this.model = c;
    this.row = r;
  }

  @java.lang.Override
  public void copyFrom(Component2 source) {
    Cell srcCell = (Cell) source;
    name = srcCell.name;
    expanded = srcCell.expanded;
    visibility = srcCell.visibility;
    drill = srcCell.drill;
    bgColor = srcCell.bgColor;
    fgColor = srcCell.fgColor;
    setPattern(srcCell.pattern);
  }

  public final boolean isRoot() {
    return row == null;
  }

  public final Row getRow() {
    return row;
  }

  /**
   * Position within the row, or -1 if the row no longer lists this cell; a root cell throws
   * NullPointerException here.
   */
  public int getRowIndex() {
    return row.indexOfCell(this);
  }

  public final String getName() {
    // A root cell reports the fixed label whatever the name field holds.
    if (isRoot()) {
      return "(excludes)";
    } else {
      return name;
    }
  }

  public final boolean hasName() {
    // Whitespace-only names count as no name, so a name of "  " shows the untitled placeholder.
    return !(getName() == null || getName().trim().length() == 0);
  }

  public final String getDisplayName() {
    return hasName() ? getName() : "<untitled>";
  }

  public final String getHtmlName() {
    return hasName() ? getName() : "<i>untitled</i>";
  }

  public final boolean hasPattern() {
    // A non-null pattern that reports itself empty counts as no pattern.
    return !(pattern == null || pattern.isEmpty());
  }

  public final LayerNode getPattern() {
    return pattern;
  }

  public final int getChildCount() {
    return children.size();
  }

  public final java.util.List getChildren() {
    return children;
  }

  public final Filter getChild(int ind) {
    return (Filter) children.get(ind);
  }

  /**
   * return inbound links.
   */
  public final java.util.List getInboundLinks() {
    return inboundLinks;
  }

  /**
   * return count of inbound links.
   */
  public final int getInboundLinkCount() {
    return inboundLinks.size();
  }

  /**
   * return specific inbound link.
   */
  public final Link getInboundLink(int ix) {
    return (Link) inboundLinks.get(ix);
  }

  public final int getOutboundLinkCount() {
    return links.size();
  }

  public final Link getOutboundLink(int ix) {
    return (Link) links.get(ix);
  }

  public final int indexOfLink(Link l) {
    return links.indexOf(l);
  }

  @java.lang.Override
  public String toString() {
    // For a cell named A with no pattern this yields "A: {no pattern}".
    StringBuffer sb = new StringBuffer(getDisplayName());
    sb.append(": ");
    if (!hasPattern()) {
      sb.append("{no pattern}");
    } else {
      sb.append(getPattern());
    }
    return sb.toString();
  }

  /**
   * returns true if a non-empty grid is linked
   */
  public final boolean hasGrid() {
    // Does not create the grid, so calling it has no side effect; a created grid with zero rows
    // still counts as absent.
    return (grid != null && grid.getRowCount() > 0);
  }

  public final Grid getGrid() {
    if (grid == null) {
      // Creation goes through the model's factory, reached from the row, so a root cell with a
      // null row throws NullPointerException here.
      grid = row.getHierarchy().getModel().getFactory().createGrid(this);
    }
    return grid;
  }

  /**
   * Drops the grid and collapses this cell.
   */
  public final void clearGrid() {
    grid = null;
    // Resetting expanded along with the grid leaves the cell collapsed once its grid is dropped.
    expanded = false;
  }

  /**
   * May return null if this is a root cell.
   */
  public final Cell getParentCell() {
    if (row == null) {
      return null;
    } else if (row.getHierarchy() instanceof Grid) {
      return ((Grid) row.getHierarchy()).getOwnerCell();
    } else {
      return null;
    }
  }

  public final Cell getRootCell() {
    if (getParentCell() == null) {
      return this;
    } else {
      // Recurses once per nesting level until it reaches a cell with no parent.
      return getParentCell().getRootCell();
    }
  }

  /**
   * contains such segments as $GP3.8
   */
  public final String getPathSegment() {
    // A cell at index 8 in row 3 gives "$GP3.8"; getFullPath joins these from the top level down,
    // for example "$GP0.1$GP3.8".
    return "$GP" + getRow().getIndex() + "." + getRowIndex();
  }

  public final String getFullPath() {
    if (getParentCell() == null) {
      return getPathSegment();
    } else {
      return getParentCell().getFullPath() + getPathSegment();
    }
  }

  /**
   * 0 for top-level cells
   */
  public final int getDepth() {
    Cell pc = getParentCell();
    // Returning 0 when the parent is this cell itself stops endless recursion through a self-owned
    // grid.
    if (pc == null || pc == this) {
      return 0;
    } else {
      return pc.getDepth() + 1;
    }
  }

  /**
   * Walks both cells up to a common grid and compares the indexes of the rows
   * reached there. Returns true if this cell's row index is not smaller.
   */
  public final boolean isLowerThan(Cell o) {
    Cell c1 = this;
    Cell c2 = o;

    // Each round first tries to lift c2 to an ancestor in c1's hierarchy. If that fails and c1 is
    // nested, c1 moves up one level and c2 is tried again from where it started.
    while (c1.getRow().getHierarchy() != c2.getRow().getHierarchy()) {
      boolean changed = false;

      if (c2.getRow().getHierarchy() instanceof Grid) {
        // climb the grids enclosing c2 until one lies in the same
        // hierarchy as c1
        Grid2 h = c2.getRow().getHierarchy();
        while ((h instanceof Grid) && !changed) {
          if (((Grid) h).getOwnerCell().getRow().getHierarchy()
              == c1.getRow().getHierarchy()) {

            //row hierarchy now matches
            c2 = ((Grid) h).getOwnerCell();

            changed = true;

          } else if (h instanceof Grid) {
            //check next level up
            h = ((Grid) h).getOwnerCell().getRow().getHierarchy();
          } else {
            break;
          }
        } //end while h instanceof Grid

      }

      // Stops once c2 was lifted, or when c1 has no enclosing grid left to climb; in that second
      // case the hierarchies still differ and the check below throws.
      if (changed || !(c1.getRow().getHierarchy() instanceof Grid)) {
        break;
      }

      //move c1 up to the cell owning its grid for the next round
      c1 = ((Grid) c1.getRow().getHierarchy()).getOwnerCell();
    }

    if (c1 == null || c2 == null) {
      throw new RuntimeException(
          "Could not find common parent grid for cells");
    } else if (c1.getRow().getHierarchy() != c2.getRow().getHierarchy()) {
      throw new RuntimeException(
          "Attempting to setAllowed on rows in different grids");
    } else if (c1.getRow().getIndex() >= c2.getRow().getIndex()) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * returns true if the pattern's filter reports type 1 for kind 2.
   */
  public boolean isPatternFlagged() {

    if ((pattern != null) && (pattern.getFilter() != null)) {
      return (pattern.getFilter().getType(2) == 1);
    } else {
      return false;
    }

  }

  /**
   * Same as checkVisible(false).
   */
  public boolean isVisible2() {
    return checkVisible(false);
  }

  /**
   * If there are any pattern flags or overrides, then return
   * true.
   */
  public boolean checkVisible(boolean checkOverride) {

    if ((pattern != null) && (pattern.getFilter() != null)) {
      // Filter types 1 and 3 for kind 2 make the cell visible without looking at overrides.
      int filterType = pattern.getFilter().getType(2);

      if ((filterType == 3)
          || (filterType == 1)) {
        return true;
      }
    }

    // Overrides are consulted only when asked and only for a non-empty grid, so getGrid here
    // returns the existing grid instead of creating one.
    if (checkOverride && hasGrid()) {
      return getGrid().hasOverrides(checkOverride);
    } else {
      return false;
    }
  }

  /**
   * true if this cell uses a named pattern
   */
  public boolean hasNamedPattern() {
    // An expression pattern that is not a NodeGroup does not count as named.
    return (pattern instanceof NodeGroup);
  }

  /**
   * If this cell uses a named pattern, will return that pattern's name.
   */
  public String getPatternName() {
    if (pattern instanceof NodeGroup) {
      return ((NodeGroup) pattern).getName();
    } else {
      return null;
    }
  }

  public Context getModel2() {
    return model;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public final boolean isAllExpanded() {
    // True when every ancestor is expanded, and also for a top-level cell that has no ancestors.
    Cell p = getParentCell();
    while (p != null) {
      if (!p.isExpanded()) {
        return false;
      }
      p = p.getParentCell();
    }
    return true;
  }

  public final boolean hasAncestorPattern(String name2) {
    // Checks the named patterns of ancestors only, not this cell's own pattern; name2 is the
    // equals argument, so a null name2 gives false.
    Cell p = getParentCell();
    while (p != null) {
      if (p.hasNamedPattern()) {
        if (((NodeGroup) p.getPattern()).getName().equals(name2)) {
          return true;
        }
      }
      p = p.getParentCell();
    }
    return false;
  }

  public final void expandAncestors() {
    // Calls setExpanded, which subclasses may override, only on ancestors that are collapsed.
    Cell p = getParentCell();
    while (p != null) {
      if (!p.isExpanded()) {
        p.setExpanded(true);
      }
      p = p.getParentCell();
    }
  }

  public final String getVisibility() {
    return visibility;
  }

  public final boolean isDrill() {
    return drill;
  }

  public final boolean isPublic() {
    return visibility.equals("public");
  }

  public final boolean isPrivate() {
    return visibility.equals("private");
  }

  public final boolean isProtected() {
    return visibility.equals("protected");
  }

  public final Color getDefaultBgColor() {
    // Shading alternates with nesting depth: depths 0 and 2 use the even color, depths 1 and 3 the
    // odd color.
    Color result = (getDepth() % 2 == 1) ? oddDepthBgColor : evenDepthBgColor;
    return result;
  }

  public final Color getBgColor(boolean selected) {
    Color result = bgColor == null ? getDefaultBgColor() : bgColor;
    if (selected) {
      // A selected cell gets the base color passed through ColorParser.tint with offsets 0, 0, -8;
      // the stored color is left unchanged.
      return ColorParser.tint(result, 0, 0, -8);
    } else {
      return result;
    }
  }

  public final void setBgColor(Color c) {
    // Storing null when c equals the depth default lets the color follow the default if the depth
    // later changes, and keeps toXml from writing a bgcolor attribute. A null c throws
    // NullPointerException.
    if (c.equals(getDefaultBgColor())) {
      bgColor = null;
    } else {
      bgColor = c;
    }
  }

  public final Color getDefaultFgColor() {
    return Color.BLACK;
  }

  public final Color getFgColor(boolean highlighted) {
    Color result = fgColor == null ? getDefaultFgColor() : fgColor;
    if (highlighted) {
      // Highlighting replaces any custom or default foreground with the shared highlight color.
      return highlightFgColor;
    } else {
      return result;
    }
  }

  public final void setFgColor(Color c) {
    // Black is stored as null, so it is not written to XML and reads back as the default.
    if (c.equals(getDefaultFgColor())) {
      fgColor = null;
    } else {
      fgColor = c;
    }
  }

  public void clear() {
    // Detaches the cell: clearLinks removes its links from the other cells' lists before the local
    // lists and the row are reset. The grid and pattern stay in place.
    children.clear();
    clearLinks();
    links.clear();
    inboundLinks.clear();
    row = null;
  }

  public final void setDrill(boolean drill) {
    this.drill = drill;
  }

  public final void setVisibility(String s) {
    this.visibility = s;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void clearPattern() {
    this.pattern = null;
  }

  public final void setPatternWithFilter(String expression, Item filter) {
    setPattern(new ExpressionPattern(expression, filter));
  }

  public final void setPatternText(String expression) {
    setPattern(new ExpressionPattern(expression, null));
  }

  public final void setPattern(LayerNode fu) {
    // The new pattern is kept even if compiling fails; children are then emptied and the exception
    // is held in error for getError.
    pattern = fu;
    try {
      children = createChildren();
      error = null;
    } catch (PatternException e) {
      children = new ArrayList();
      error = e;
    }
  }

  private ArrayList createChildren() throws PatternException {
    // A null pattern yields an empty filter list rather than an exception.
    return pattern != null ? pattern.createFilters(model) : new ArrayList();
  }

  public final void setRow(Row row) {
    this.row = row;
  }

  public boolean isValid2() {
    // True for a missing or empty pattern, and also whenever the last compile stored an error.
    return (pattern == null || pattern.isEmpty() || error != null);
  }

  public PatternException getError() {
    return error;
  }

  public final void removeChild(Filter filter) {
    children.remove(filter);
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
    if (this.expanded && !hasGrid()) {
    }

  }

  public final void addLink(Link d) {
    // The link may name this cell as either source or target; the inbound entry goes to whichever
    // end is not this cell.
    this.links.add(d);

    Cell c = (d.getFromCell() == this) ? d.getToCell() : d.getFromCell();

    c.inboundLinks.add(d);

  }

  public final Link linkTo(Cell c2) {
    // The test runs both ways because isInSameHierarchy only looks inside the receiver's own grid,
    // so c2 may not be nested under this cell and this cell may not be nested under c2.
    if (this.isInSameHierarchy(c2)) {
      throw new IllegalArgumentException(
          "Cannot link cells in the same hierarchy!");
    } else if (c2.isInSameHierarchy(this)) {
      throw new IllegalArgumentException(
          "Cannot link cells in the same hierarchy!");
    } else if (findLink(c2) != null) {
      throw new IllegalArgumentException(
          "Cannot add a duplicate directive!");
    } else if (getRow().getHierarchy().getModel()
        != c2.getRow().getHierarchy().getModel()) {
      throw new IllegalArgumentException(
          "Cannot link cells in different models!");
    } else {

      // The link comes from the shared model's factory; the model comparison above needs both
      // cells to have rows.
      Link d = row.getHierarchy().getModel().getFactory().createLink(this, c2);

      links.add(d);

      c2.inboundLinks.add(d);

      return d;

    }
  }

  /**
   * Searches through Links to locate the one between this and specified in
   * that order.
   *
   */
  public final Link findLink(Cell c2) {
    // Linear scan matching on the link's target field; returns the first match or null.
    for (int i = 0; i < links.size(); i++) {
      Link d = getOutboundLink(i);
      if (d.target == c2) {
        return d;
      }
    }
    return null;
  }

  public void removeLink(Link d) {
    links.remove(d);

    // Removes d from the inbound list at its other end, the reverse of addLink.
    Cell c = (d.getFromCell() == this) ? d.getToCell() : d.getFromCell();

    c.inboundLinks.remove(d);

  }

  public void clearLinks() {

    // Iterates a copy because removeLink changes links during the walk. Inbound links are removed
    // from the outbound lists of the cells at their other ends too.
    java.util.List lst = new ArrayList(links);

    for (Iterator it = lst.iterator(); it.hasNext(); ) {
      Link d = (Link) it.next();
      removeLink(d);
    }

    lst = new ArrayList(inboundLinks);

    for (Iterator it = lst.iterator(); it.hasNext(); ) {
      Link d = (Link) it.next();
      Cell c = (d.getFromCell() == this) ? d.getToCell() : d.getFromCell();
      c.removeLink(d);
    }

    links.clear();
    inboundLinks.clear();

  }

  public final boolean isInSameHierarchy(Component2 c2) {
    return checkHierarchy(c2, true);
  }

  /**
   * Asks this cell's grid whether it contains c2 (searching nested grids
   * if recursive).
   */
  public final boolean checkHierarchy(
      Component2 c2, boolean recursive
      ) {
    // A missing grid or a null c2 gives false without calling the grid.
    return (grid != null && c2 != null) ?
           grid.containsComponent(c2, recursive) : false;
  }

  /**
   * Asks this cell's grid whether it contains a cell with the specified
   * pattern name.
   */
  public final boolean checkGridPattern(
      boolean recursive, String patName, boolean isNamedPat
      ) {
    return (grid != null) ? grid.hasCell(recursive, patName, isNamedPat) :
           false;
  }

  public final java.util.List getRelatedCells() {
    // Collects cells reachable along outbound links first, then along inbound links, each pass
    // with its own visited map. A cell found by both passes is listed once, and this cell itself
    // is listed if a cycle leads back to it.
    java.util.List related = new ArrayList();

    collectRelated(this, 0, new HashMap(), related);

    collectRelated(this, 1, new HashMap(), related);

    return related;
  }

  private static void collectRelated(
      Cell cell, int dir, Map done,
      java.util.List related
      ) {
    // The visited map stops recursion on cycles; each cell is expanded once per pass, but it is
    // still added to related when it is first reached.
    if (done.get(cell) != null) {
      return;
    }
    done.put(cell, cell);

    // dir 0 follows outbound links and dir 1 follows inbound links; any other value only marks the
    // cell visited.
    if (dir == 0) {
      //outbound

      for (int i = 0; i < cell.getOutboundLinkCount(); i++) {
        Link dep = cell.getOutboundLink(i);
        Cell c2 = (cell == dep.getFromCell()) ? dep.getToCell() : dep.getFromCell();

        if (!related.contains(c2)) {
          related.add(c2);
        }

        collectRelated(c2, 0, done, related);
      }

    } else if (dir == 1) {

      for (int i = 0; i < cell.inboundLinks.size(); i++) {
        Link dep = (Link) cell.inboundLinks.get(i);
        Cell c2 = (cell == dep.getFromCell()) ? dep.getToCell() : dep.getFromCell();

        if (!related.contains(c2)) {
          related.add(c2);
        }

        collectRelated(c2, 1, done, related);

      }

    }
  }

  protected void readXml(Element elem) {
    String v = elem.getAttributeValue("name");

    // An empty name attribute reads back as null, which hasName treats as no name.
    name = (v == null || v.equals("")) ? null : v;

    v = elem.getAttributeValue("pattern");

    // Going through setPattern compiles the filters, so a bad expression is stored in error
    // instead of stopping the load.
    setPattern((v == null || v.equals("")) ? null : new ExpressionPattern(v));

    com.miretra.util.jdom.ElementReader xelem = new com.miretra.util.jdom.ElementReader(elem);

    // A missing vexpanded attribute reads as true, while a newly constructed cell starts
    // collapsed.
    expanded = xelem.getBoolean("vexpanded", true);

    if (elem.getAttributeValue("visibility") != null) {
      visibility = elem.getAttributeValue("visibility");
    }

    if (elem.getAttributeValue("drill") != null) {
      // drill changes only when the attribute is present.
      drill = xelem.getBoolean("drill", false);
    }

    if (elem.getAttributeValue("bgcolor") != null) {
      bgColor = ColorParser.parseColor(elem.getAttributeValue(
          "bgcolor"));
    }

    if (elem.getAttributeValue("fgcolor") != null) {
      fgColor = ColorParser.parseColor(elem.getAttributeValue(
          "fgcolor"));
    }

    Element c = elem.getChild("grid");

    if (c != null) {

      // getGrid creates the nested grid through the factory before its rows are read, which needs
      // a non-null row.
      getGrid().readRows(c);

    }

  }

  @java.lang.Override
  public Element toXml(int format) {

    Element elem = new Element("cell");

    // Uses getName rather than the field, so a root cell writes its fixed label.
    com.miretra.util.xml.XmlUtil.setAttribute(elem, "name", getName());

    com.miretra.util.xml.XmlUtil.setAttribute(elem, "pattern",
        pattern != null ? pattern.toString() : "");

    com.miretra.util.xml.XmlUtil.setAttribute(elem, "vexpanded", expanded);

    com.miretra.util.xml.XmlUtil.setAttribute(elem, "visibility", visibility);

    com.miretra.util.xml.XmlUtil.setAttribute(elem, "drill", drill);

    if (bgColor != null) {
      // Colors are written as "r,g,b", for example "255,200,0", and only when a custom color is
      // stored; alpha is not saved.
      com.miretra.util.xml.XmlUtil.setAttribute(elem, "bgcolor", bgColor.getRed() + "," +
          bgColor.getGreen() + "," + bgColor.getBlue());
    }

    if (fgColor != null) {
      com.miretra.util.xml.XmlUtil.setAttribute(elem, "fgcolor", fgColor.getRed() + "," +
          fgColor.getGreen() + "," + fgColor.getBlue());
    }

    // A grid with no rows is left out and so reads back as no grid.
    if (hasGrid()) {
      elem.getChildren().add(grid.toXml(format));
    }

    return elem;

  }

}
