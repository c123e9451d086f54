/*
 * Adapts the layering canvas for the codemap. Nodes can't be edited in place but can be dragged
 * and dropped, tooltips come from the hierarchy path of pattern-scoped cells, and zooming resets
 * the scale and centres the view on the whole layer. After each edit command, handleEdit uses the
 * command's type to choose what to select and whether to grab focus, and returns the anchor
 * element. Dropping a cell onto another cell or onto empty space builds a MoveCommand and executes
 * it through the browser's command stack.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.PatternScope;
import com.miretra.foundation.layering.Table;
import com.miretra.foundation.layering.commands.ColorCommand;
import com.miretra.foundation.layering.commands.DeselectCommand;
import com.miretra.foundation.layering.commands.FontCommand;
import com.miretra.foundation.layering.commands.HighlightCommand;
import com.miretra.foundation.layering.commands.LineStyleCommand;
import com.miretra.foundation.layering.commands.LineWidthCommand;
import com.miretra.foundation.layering.commands.MultiSelectCommand;
import com.miretra.foundation.layering.commands.RestoreColorCommand;
import com.miretra.foundation.layering.commands.RestoreFontCommand;
import com.miretra.foundation.layering.commands.RestoreHighlightCommand;
import com.miretra.foundation.layering.commands.RestoreLineStyleCommand;
import com.miretra.foundation.layering.commands.RestoreLineWidthCommand;
import com.miretra.foundation.layering.commands.RevealCommand;
import com.miretra.foundation.layering.commands.SelectCommand;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.windowlets.codemap.actions.DrillDownCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.MoveCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.NodeCommand;
import com.miretra.widgets.layering.GraphSettings;
import com.miretra.widgets.layering.canvas.CellNode;
import com.miretra.widgets.layering.canvas.IconProvider;
import com.miretra.widgets.layering.canvas.LayeringNode;
import com.miretra.widgets.layering.canvas.LayeringView;
import com.miretra.widgets.style.StyleProvider;

import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.SwingUtilities;

public class GraphView extends LayeringView {

  /**
   * Supplies the command stack that executes the moves built in handleDrop.
   */
  final Browser browser;

  public GraphView(Browser browser, Table table, IconProvider icp, StyleProvider sp,
                   GraphSettings gs, boolean override) {

    super(table, icp, sp, gs, override);
    // In-place node editing is off while drag and drop stay on, so cells are rearranged only
    // through handleDrop.
    nodeLayer.setEditable(false);
    dragEnabled = true;
    dropEnabled = true;

    this.browser = browser;

  }

  @Override
	public void zoomToFit(boolean animate){

    // The camera's bounds, layout and paint are invalidated first so the centring uses current
    // bounds. The scale then returns to 1.0 and the view centres on the layer's full bounds with a
    // zero-length animation.
    getCamera().invalidateFullBounds();
    getCamera().invalidateLayout();
    getCamera().invalidatePaint();

    getCamera().setViewScale(1.0);
    getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);
  }

  // ========================================================================================
  // Tool tips

  @Override
	protected String getToolTip(LayeringNode node) {

    String result = null;
    // A tooltip from the superclass takes precedence; otherwise only Cell elements get one. A cell
    // whose scope is a PatternScope with a hierarchy node shows that node's path, plus its name
    // value in brackets on a second line when it has a name. Any other cell shows its label, and
    // the html prefix makes Swing render the br tag.
    String tip = super.getToolTip(node);

    if (tip == null && node.getElement() != null && node.getElement() instanceof Cell) {
      Cell unit = (Cell)node.getElement();

      if (unit.getScope() instanceof PatternScope &&
          unit.getScope().getNode() != null) {

        HierarchyNode hNode = unit.getScope().getNode();

        StringBuffer sb = new StringBuffer("<html>");
        sb.append(unit.getScope().getNode().getPathString(true));

        if (hNode.hasName()) {
          sb.append("<br>[");
          sb.append(hNode.getNameValue());
          sb.append("]");
        }

        result = sb.toString();

      } else {
        result = "<html>" + unit.getLabel();
      }
    }

    return result;
  }

  // ========================================================================================
  // Selection handling

  /**
   * Overrides to position map such that <code>node</code> is visible.
   */
  @Override
	public void revealElement(final boolean ensureVisible,
                                         final LayeringElement node) {

    LayeringNode pn = null;
    // Nothing is looked up when ensureVisible is false or node is null, so the method then does
    // nothing.
    if (!ensureVisible || node == null) {
      pn = null;
    } else {
      pn = (LayeringNode)nodeLayer.findNode(node);
    }

    if (pn != null && pn.bounds != null) {
      final PBounds bounds = pn.bounds;
      Rectangle2D viewRect = getVisibleRect();
      // The camera moves only when the node's bounds, converted from view to local coordinates,
      // are not already inside the visible rectangle. The move is queued on the event thread, and
      // any running animation is stopped first.
      if (!viewRect.contains(getCamera().viewToLocal(new PBounds(bounds)))) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
					public void run() {
            GraphView.this.stopAnimation();
            getCamera().animateViewToCenterBounds(bounds, false, animationDuration);
          }
          });
      }
    }

  }

  @Override
  protected void afterLayout() {
    // don't do anything
  }

  @Override
	protected LayeringElement handleEdit(AbstractLayer layer, List list) {

    // The anchor is the returned element, except for a MultiSelectCommand without one: there the
    // first list element becomes the returned anchor when it is a Cell, and the whole list is
    // selected.
    LayeringElement anchor = layer.getAnchor();

    if (layer instanceof SelectCommand) {

      selectElement(anchor, true, true, true);
      grabFocus();

    } else if (layer instanceof DeselectCommand) {

      // Selecting a null element clears the selection.
      selectElement((LayeringElement)null, true, true, true);

    } else if (layer instanceof RevealCommand) {

      if (anchor != null) { selectElement(anchor, true, true, true); }
      grabFocus();

    } else if (layer instanceof MultiSelectCommand) {

      if (anchor != null) {
        selectElement(anchor, true, true, true);

      } else {

        if (list != null && list.get(0) instanceof Cell) {
          anchor = (Cell)list.get(0);
        }

        selectElements(list, true);
      }
      grabFocus();

    } else if (layer instanceof HighlightCommand &&
               ((HighlightCommand)layer).getHighlight() != null) {
      grabFocus();

    } else if (layer instanceof ColorCommand &&
               ((ColorCommand)layer).color != null) {

      // Colour, line style and line width changes pass false for the last two selectElement flags,
      // while font changes pass false only for the third.
      selectElement(anchor, true, false, false);
      grabFocus();

    } else if (layer instanceof LineStyleCommand &&
               ((LineStyleCommand)layer).lineStyle != null) {

      selectElement(anchor, true, false, false);
      grabFocus();

    } else if (layer instanceof LineWidthCommand &&
               ((LineWidthCommand)layer).lineWidth != null) {

      selectElement(anchor, true, false, false);
      grabFocus();

    } else if (layer instanceof FontCommand &&
               ((FontCommand)layer).getFont() != null) {

      selectElement(anchor, true, false, true);
      grabFocus();

    } else if (layer instanceof NodeCommand &&
               anchor != null) {    // make sure something was selected ...

      selectElement(anchor, true, true, true);
      grabFocus();

    } else if (list != null &&
               (layer instanceof RestoreColorCommand ||
                layer instanceof RestoreLineStyleCommand ||
                layer instanceof RestoreLineWidthCommand ||
                layer instanceof RestoreFontCommand ||
                layer instanceof RestoreHighlightCommand ||
                layer instanceof DrillDownCommand)
                ) {

      selectElements(list, true);
      grabFocus();
    }

    return anchor;
  }


  // =====================================================================================
  // Drag and drop

  /**
   * If the cell under <code>clickPoint</code> differs from <code>cell1</code>,
   * moves <code>cell1</code> to that cell; if there is no cell under the point,
   * moves <code>cell1</code> to the root cell of its grid.
   */

  @Override
	protected boolean handleDrop(Point clickPoint,
                      Cell cell1,
                      Grid graph,
                      boolean alt) throws Exception {

    // Get the cell under the mouse

    LayeringNode node = nodeLayer.getNodeAt(clickPoint.x, clickPoint.y);
    // The node under the point counts as a target only if it is a CellNode.
    CellNode overCell = null;
    if (node instanceof CellNode) { overCell = (CellNode)node; }

    Cell drg = cell1;
    Cell drp = null;

    if (overCell != null) {

      Cell cell2 = overCell.getCell();
      // A hidden target is replaced by its nearest visible ancestor; if the whole chain is hidden,
      // there is no target.
      while (cell2 != null && cell2.isHidden()) { cell2 = cell2.getParent(); }

      drp = cell2;
    }

    // We have a non-null dragger ...

    if (drg != null) {

      MoveCommand op = null;
      // Dropping onto the dragged cell itself, or onto its current parent, returns false without
      // building a command. For example, dragging cell A with parent P onto P does nothing, while
      // dropping it onto sibling B moves A under B.
      if (drp != null) {

        // sanity test

        if (drg == drp) { return false; }

        // Don't move if we are leaving it in the same location
        if (drg.getParent() == drp) { return false; }

        // we have a drop target ...
        op = new MoveCommand(
            browser, drg, drp
            );

      } else {

        // With no target cell, such as a drop on empty canvas, the cell moves to the root cell of
        // its owner's grid.
        op = new MoveCommand(
            browser, drg, cell1.getOwner().getGrid().getRootCell()
            );

      }

      // Returning true tells the caller that a move was issued.
      op.getBrowser().getCommandStack().execute(op);
      return true;

    } else {
      // A null dragged cell means there is nothing to move.
      return false;
    }

  }

}
