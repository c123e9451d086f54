/*
 * Turns the cells of one layer group into a row of alternating gap and cell elements and lays them
 * out left to right inside a column. The constructor builds the item list once: for n cells it
 * holds n+1 BetweenCells gaps interleaved with n UnitNodes, starting and ending with a gap. layout
 * walks that list in order. Each gap gets the owner's inner margin as its width, and each cell
 * either keeps its own width or is scaled to the space available. getTotalWidth sums the items'
 * own widths and getMaxHeight takes the largest of their heights.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.widgets.layering.LayerElement;
import com.miretra.widgets.layering.ScrollableView;

import edu.umd.cs.piccolo.PNode;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Pre-ordered list of {@link LayerElement}s being 
 * between-cell, cell or between-cell, cell, etc. This will span a row within
 * a layer group column.
 * 
 *
 */
public class CellRowLayout implements ScrollableView {

  final ColumnLayout owner;
  final PNode node;
  final LayerGroup2 cells;
  /**
   * Gaps and UnitNodes in display order; layout advances x through them in this order, so it must
   * not be re-sorted.
   */
  private final ArrayList items = new ArrayList();

  /**
   * Basic constructor.
   */
  public CellRowLayout(ColumnLayout owner, LayerGroup2 cells, PNode node, boolean expanded) {
    this.owner = owner;
    this.node = node;
    this.cells = cells;

    buildItems(expanded);
  }

  /**
   * For a group of two cells A and B the list becomes gap(null, A), A, gap(A, B), B, gap(B, null).
   * A cell node takes its bounds from a matching UnitNode already in the view's model; failing
   * that, it registers as a listener on the nearest ancestor that has one.
   */
  private void buildItems(boolean expanded) {

    Cell prev = null;
    for (int i = 0; i < cells.getCellCount(); i++) {
      Cell cell = cells.getCell(i);
      items.add(new BetweenCells(owner, prev, cell, node));

      UnitNode cellNode = new UnitNode(owner, cell, false, node, expanded);

      // see if there a node exists in the model
      Object modelNode = owner.view.model.getItemFor(cellNode.asNode());

      if (modelNode != null && modelNode instanceof UnitNode) {

        cellNode.copyBounds((UnitNode) modelNode);

      } else if (owner.getParentNode() != null) {
        UnitNode anc = owner.getParentNode();
        // Climbs parent views until an ancestor has a UnitNode in the model; if none does, the
        // cell node gets neither copied bounds nor a listener.
        while (anc != null) {
          // see if there a node exists in the model for the ancestor
          Object modelAnc = owner.view.model.getItemFor(anc.asNode());
          if (modelAnc != null && modelAnc instanceof UnitNode) {
            cellNode.addListener((UnitNode) modelAnc);
            break;
          }

          anc = (UnitNode) anc.getParentView();
        }
      }

      items.add(cellNode);

      prev = cell;
    }

    // The closing gap has no following cell; with zero cells it is the only item.
    items.add(new BetweenCells(owner, prev, null, node));

  }

  /**
   * @see com.miretra.widgets.layering.ScrollableView#layout(java.awt.Rectangle, int)
   */
  public void layout(Rectangle bounds, int totalWidth) {
    // tWidth starts from the items' own summed width less a margin on each side, then both widths
    // drop one inner margin per gap between cells; e.g. 3 cells, margin 5, items summing to 200
    // give tWidth 200 - 10 - 10 = 180.
    int tWidth = getTotalWidth() - 2 * owner.getInnerMarginX();

    if (cells != null && cells.getCellCount() > 0) {
      totalWidth = totalWidth - owner.getInnerMarginX() * (cells.getCellCount() - 1);
      tWidth = tWidth - owner.getInnerMarginX() * (cells.getCellCount() - 1);
    }

    // With updates suppressed cells keep their own widths, so the row is shifted to centre it:
    // totalWidth 300, tWidth 180, marginX 10 give dx 130, halved to 65; a negative dx is applied
    // in full.
    if (owner.view.suppressUpdates) {
      int dx = totalWidth - tWidth + owner.getMarginX();
      if (dx > 0) {
        dx = dx / 2;
      }
      bounds.x += dx;
    }

    int startY = bounds.y;

    for (int i = 0; i < items.size(); i++) {
      LayerElement e = (LayerElement) items.get(i);

      if (e instanceof UnitNode) {
        if (owner.view.suppressUpdates) {
          bounds.width = (e).getWidth();
          // Centres the cell vertically within the row height; startY keeps the row's top fixed
          // across cells.
          bounds.y = startY + (bounds.height - (e).getHeight()) / 2;
        } else {
          // Scales the cell by its share of tWidth: width 60 of 180 with totalWidth 270 gives 90,
          // truncated by the int cast.
          bounds.width = (int) (totalWidth * (((double) e.getWidth()) / ((double) tWidth)));
        }
      } else {
        bounds.width = owner.getInnerMarginX();
      }

      // The same Rectangle is passed to every item and then moved right by the width just used.
      e.layoutContents(bounds);
      bounds.x += bounds.width;
    }

    // Only y is restored; x and width are left at the values from the last item.
    bounds.y = startY;
  }

  /**
   * @see com.miretra.widgets.layering.ScrollableView#getTotalWidth()
   */
  public int getTotalWidth() {
    int width = 0;
    for (int i = 0; i < items.size(); i++) {
      width += ((LayerElement) items.get(i)).getWidth();
    }
    return width;
  }

  /**
   * @see com.miretra.widgets.layering.ScrollableView#getMaxHeight()
   */
  public int getMaxHeight() {
    int maxh = 0;
    for (int i = 0; i < items.size(); i++) {
      int h = ((LayerElement) items.get(i)).getHeight();
      if (h > maxh) {
        maxh = h;
      }
    }
    return maxh;
  }
}
