/*
 * Checks that ending a diagram tree drag, after CellDataTransferable's drag flag has been set,
 * leaves that flag off.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.miretra.widgets.layering.dnd.CellDataTransferable;
import com.miretra.widgets.table.DataTable;

import org.junit.jupiter.api.Test;

class DiagramTreeDragSourceTest {

  @Test
  void aFinishedDiagramDragLeavesNoDragOpen() {
    DiagramTreeDragSource source = new DiagramTreeDragSource(new DataTable(false), null);
    // what dragGestureRecognized opens once the drag has started
    CellDataTransferable.beginDrag(false);
    // The drop end is given a null event; only its effect on the shared drag flag is checked.
    source.dragDropEnd(null);
    assertFalse(CellDataTransferable.isDragging());
  }
}
