package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.CellContainer;

import edu.umd.cs.piccolo.PNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Lays out a grid as a vertical stack of gap rows and cell rows, drawn upward from a bottom
 * origin, and creates the edges for the links between cells.
 */
public class LayerLayout
{
  /**
   * The canvas upon which this diagram layout is drawn. 
   */
  DiagramCanvas view = null;

  /**
   * The layer contain structure for this layered drawing.
   */
  Grid layers = null;
  
  /**
   * The registry of objects on the canvas.
   */
  CellSelection canvas;

  /**
   * Indicates how deep this layout is in the diagram nesting hierarchy.
   */
  int baseDepth;

  /**
   * The node whose sub grid this layout shows, if any.
   */
  private RowNode selected = null;

  /**
   * The grid rows children under this layout object.
   */
  private ArrayList items = new ArrayList();
  
  private PNode parentNode = null;

  /**
   * The x position of the top left origin for this layout.
   */
  int originX = 0;

  /**
   * This constructor leaves view and parentNode null. centerX then returns 0, topY aligns to the
   * top, and refreshLater refreshes at once.
   */
  public LayerLayout(CellSelection ths, Grid layers, boolean refresh)
  {
    canvas = ths;
    setLayers(layers, refresh);
  }

  /**
   * Creates a new layout for the layered designs.
   * 
   * @param ths The canvas view.
   * @param layers The layer container structure.
   * @param parentNode The containing node for this diagram.
   */
  public LayerLayout(DiagramCanvas ths, Grid layers, PNode parentNode,
      boolean refresh)
  {
    this.parentNode = parentNode;

    //remember the view object
    view = ths;

    canvas = ths.diagramController;
    setLayers(layers, refresh);
  }


  /**
   * Secondary constructor for a layout of the sub grid of the given node.
   * 
   * @param ths The canvas for this diagram.
   * @param ref The node whose sub grid is laid out.
   */
  LayerLayout(DiagramCanvas ths, CellSelection canvas, RowNode ref, int depth,
      PNode parentNode)
  {
    // This constructor does not rebuild. Nothing is cleared, no edges are collected and nothing is
    // laid out, so the caller has to call layoutItems.
    this.parentNode = parentNode;

    //set private element
    view = ths;

    this.canvas = canvas;
    
    baseDepth = depth;
    // This must be set before buildItems, which reads it to decide on the cap row.
    selected = ref;

    //pull in the layers
    buildItems(((LayeringCell) ref.getModel()).getSubGrid());
  }


  /**
   * This method sets the layers for this layout.
   * 
   * @param layers The container object.
   * @param reset Whether to reset the internal structure or just swap layers.
   */
  public final boolean setLayers(Grid layers, boolean reset)
  {
    //decide if the layers changed
    boolean changed = (this.layers != layers);

    //decide to reset
    if (reset)
      rebuild(layers);
    else
      this.layers = layers;

    // changed compares against the grid held before this call. With reset true the layout is
    // rebuilt even when the same grid is passed in.
    return changed;
  }


  /**
   * Rebuilds the diagram structure.
   */
  private final void rebuild(Grid layers)
  {
    if (layers == null)
      canvas.removeStale();

    canvas.clearAll();

    if (parentNode != null)
      parentNode.removeAllChildren();

    // A rebuild always lays out a top-level grid, so no cap row is added.
    baseDepth = 0;
    selected = null;

    //build from scratch
    buildItems(layers);

    //update the links too
    ArrayList newEdges = new ArrayList();
    // Must run after buildItems. getOrCreateLink looks up both end nodes in canvas.cellMap and
    // gives no edge to a link that has an end missing.
    collectLinks(newEdges, layers);

    canvas.removeOld();
    //call up the layout
    Dimension size = getPreferredSize();
    Rectangle bounds = new Rectangle(size);

    //set the top origin
    bounds.y = topY(size);
    //set the left origin
    originX = centerX(size);

    //place the items
    layoutItems(originX, bounds);

    //refresh the links - wait if the diagram is busy
    refreshLater(newEdges);

    if (parentNode != null)
      parentNode.signalBoundsChanged();
  }
  
  public int centerX(Dimension childSize)
  {
    int originX;
    // Example: parent width 800 and content width 600 give 100. The result is negative when the
    // content is wider than the parent.
    if (canvas.visible && view != null && view.getParent() != null)
      originX = ((view.getParent().getSize().width - childSize.width) / 2);
    else
      originX = 0;

    return originX;
  }
  
  /**
   * Returns the bottom edge, because layoutItems moves bounds.y upward by each item's height.
   * Example: view height 500 and content 300 give 500 - 100 = 400, which leaves 100 above and 100
   * below.
   */
  public int topY(Dimension childSize)
  {
    int originY;
    if (canvas.visible && view != null && view.getParent() != null)
    {
      Dimension viewSize = view.getParent().getSize();
      if (viewSize.height > childSize.height)
        //center it
        originY = viewSize.height - (viewSize.height - childSize.height) / 2;
      else
        //top align
        originY = childSize.height;
    }
    else
      originY = childSize.height;
   
    return originY;
  }


  /**
   * Builds all enclosed LayerItem objects for the given container object.
   * 
   * @param layers The container object.
   */
  private synchronized void buildItems(Grid layers)
  {
    // Set even when the grid is null, so that layoutItems then returns early. N rows give 2N+1
    // items: a gap before each row, plus a closing gap.
    this.layers = layers;
    //clear out the old items
    items.clear();

    //remember the last row, for reference
    Row lastRow = null;

    //check for null
    if (layers == null)
      return;

    //add a gap row and a layer item for each row
    for (int row = layers.getRowCount() - 1; row >= 0; row--)
    {
      Row nextRow = layers.getRow(row);
      // The gap sits between this row and the row added before it, which has the next higher
      // index. That row is null for the first gap.
      items.add(new RowGap(this, canvas, nextRow, lastRow, baseDepth, parentNode));
      items.add(new CellRow(this, nextRow, parentNode, canvas.multiSelect));
      lastRow = nextRow;
    }

    //add an end gap row
    items.add(new RowGap(this, canvas, null, lastRow, baseDepth, parentNode));
    
    // The cap gap is added only for a sub grid layout whose cell has a name or a pattern.
    if (this.selected != null
        && (selected.getCell().getName() != null || selected.getCell().getPattern() != null))
    {
      //add a cap row
      items.add(new RowGap(this, canvas, null, null, baseDepth, parentNode));
    }
  }


  /**
   * Creates edges for all relations between the leaf cells of
   * the given container. This recursively dips into sub containers.
   * 
   * @param list The list to receive any new edges.
   * @param layers The container object.
   */
  private void collectLinks(List list, Grid layers)
  {
    if (layers == null)
      return;

    //reverse, for ordered addition to the diagram canvas
    for (int row = layers.getRowCount() - 1; row >= 0; row--)
    {
      Row nextRow = layers.getRow(row);

      //we reverse for the addition to the canvas
      for (int col = nextRow.getCellCount() - 1; col >= 0; col--)
      {
        //cycle through relations
        LayeringCell cell = nextRow.getCell(col);
        Iterator i = cell.linkIterator();
        while (i.hasNext())
        {
          Override o = (Override) i.next();
          // Every link, including links in nested sub grids, gets the same level of baseDepth +
          // 1000.
          getOrCreateLink(list, o, baseDepth + 1000);
        }
        
        //drill down in reverse order
        if (cell.hasSubGrid())
          collectLinks(list, cell.getSubGrid());
      }
    }
  }


  /**
   * Returns the registered edge for the given link, creating and registering
   * it if needed.
   * 
   * @param list The list to receive any new edge.
   * @param link The link information.
   * @param level The level to place the new elements.
   * @return The edge, or null if either end has no node.
   */
  private OverrideEdge getOrCreateLink(List list, Override link, int level)
  {
    //check if we have an existing edge
    OverrideEdge edge = (OverrideEdge) canvas.cellMap.get(link);

    //try again
    if (edge == null)
    {
      //get the source and destination items
      RowNode source = (RowNode) canvas.cellMap.get(link.getSource2());
      RowNode dest = (RowNode) canvas.cellMap.get(link.getTarget());

      // Nothing is registered here, so a later call can still create the edge once both ends
      // exist.
      if (source == null || dest == null)
        return null;

      edge = new OverrideEdge(canvas.view, source, dest,
          link, level, parentNode);

      //register this node
      canvas.register(edge);

      // Only newly created edges go into the list. Existing edges are reused and are not refreshed
      // through it.
      list.add(edge);
    }

    return edge;
  }


  /**
   * This lays out all the grid cells and rows in a logical sequence.
   * 
   * @param origin The left (x) origin for the diagram.
   * @param bounds The rectangle providing a width and the bottom origin.
   */
  public void layoutItems(int origin, Rectangle bounds)
  {
    if (layers == null)
      return;

    //remove margins
    int width = bounds.width - (getHorizontalMargin() * 2);
    // Only cell rows are scaled; gaps keep a fixed height. Three rows have 4 gap items, and 2 + (3
    // - 1) = 4 gaps are removed from both totals. Example: height 400 and gap 20 leave 320 for the
    // rows.
    int totalSpace = bounds.height - (2 * getVerticalGap());
    int totalDrawn = getTotalHeight() - (2 * getVerticalGap());

    //reduce for the number of gaps
    if (layers.getRowCount() > 0)
    {
      //reduce the calculation space for gaps
      totalDrawn -= (getVerticalGap() * (layers.getRowCount() - 1));
      totalSpace -= (getVerticalGap() * (layers.getRowCount() - 1));
    }

    //loop through the items
    for (int i = 0; i < items.size(); i++)
    {
      //get the next
      CellContainer item = (CellContainer) items.get(i);

      //cycle spacing
      if (item instanceof CellRow)
        //calculate the height to provide, relative to the item's height %-age of
        // the grid
        bounds.height = (int) (totalSpace * ((double) item.getWidth() / (double) totalDrawn));
      else
        //set to gap spacing
        bounds.height = getVerticalGap();

      //reduce the height out of the overall
      bounds.y = bounds.y - bounds.height;
      // bounds.y only decreases, so the first item sits lowest. Because the items start from the
      // last grid row, row 0 ends up on top.
      bounds.x = origin;

      // width has already had the horizontal margin removed on both sides.
      item.layout(bounds, width);
    }
  }


  /**
   * Refreshes the given links now, or later on the event thread if the
   * diagram is still running activities.
   */
  public void refreshLater(List list)
  {
    // While any Piccolo activity is running, the refresh is queued on the event thread, where
    // DeferredRefresh waits for idle. With no view it always runs at once.
    if (view != null
        && view.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
    {
      //wait for updates to stop
      SwingUtilities.invokeLater(new DeferredRefresh(this, list));
    }
    else
    {
      refreshLinks(list);
    }
  }

  /**
   * This method refreshes only the links between the nodes.
   * 
   * @param list The links to refresh.
   */
  void refreshLinks(List list)
  {
    //loop through 
    for (int i = 0; list != null && i < list.size(); i++)
    {
      //get the next
      OverrideEdge edge = (OverrideEdge) list.get(i);

      // Null entries and edges without a graph node are skipped.
      if (edge != null && edge.graphNode != null)
      {
        //call the node
        edge.graphNode.refresh();
      }
    }
  }

  public RowNode getSelected()
  {
    return selected;
  }

  public Dimension getPreferredSize()
  {
    return new Dimension(getMaxWidth(), getTotalHeight());
  }

  public int getMaxWidth()
  {
    int maxWidth = 0;

    for (int i = 0; i < items.size(); i++)
    {
      int nextHeight = ((CellContainer) items.get(i)).getHeight();
      if (nextHeight > maxWidth)
        maxWidth = nextHeight;
    }

    return maxWidth;
  }

  public int getTotalHeight()
  {
    if (items.size() > 0)
    {
      int height = 0;
      for (int i = 0; i < items.size(); i++)
      {
        height += ((CellContainer) items.get(i)).getWidth();
      }
      return height;
    }
    else
    {
      int width = 0;
      return width;
    }
  }

  public int getVerticalGap()
  {
    // Compact mode narrows every gap by 2 px.
    if (canvas.compact)
      return getRowSpacing() - 2;
    else
      return getRowSpacing();
  }

  public int getHorizontalMargin()
  {
    if (canvas.compact)
      return getMargin() - 2;
    else
      return getMargin();
  }

  /**
   * Returns the internal list itself, so a later rebuild changes what the caller sees.
   */
  public List<CellContainer> getItems()
  {
    return items;
  }

  public int getMargin()
  {
    if (canvas.compact)
      return 5;
    else
      return 10;
  }

  public int getRowSpacing()
  {
    // getVerticalGap then gives 3 or 13 in compact mode and 10 or 20 otherwise.
    // getHorizontalMargin gives 3 or 10.
    if (canvas.compact)
      return canvas.view.getController() ? 5 : 15;
    else
      return canvas.view.getController() ? 10 : 20;
  }
}
